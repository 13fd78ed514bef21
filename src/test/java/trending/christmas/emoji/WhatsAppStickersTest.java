/*
 * Tests the Decoder pack screens reached from the launcher. The entry screen loads packs from the
 * app's content provider and starts either the WhatsApp list or the third-party list. Each row
 * asks WhatsApp's whitelist provider whether its pack is already added. Paid rows open only after
 * BillingClient records the premium purchase. Premium rows unlock for about a day after a rewarded
 * video writes their PREMIUMSTICKERS, CHECHEDINDATE and CHECKEDINTIME keys. The third-party share
 * screen writes one sticker to storage and sends it. Two nested providers take the place of
 * WhatsApp's provider and the app's own.
 */
package trending.christmas.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import sticker.app.core.holder.StickerPackViewHolder;
import sticker.app.core.model.StickerPack;
import sticker.app.core.util.PurchaseManager;
import sticker.pack.tools.StickerContentProvider;

/** The WhatsApp and third-party pack screens the launcher opens. */
@RunWith(RobolectricTestRunner.class)
public class WhatsAppStickersTest {

    /** WhatsApp's provider, holding the packs with the given identifiers. */
    public static class WhatsApp extends ContentProvider {
        /**
         * Identifiers this provider reports as added. Tests clear it and then fill it before
         * registering the provider, so earlier entries do not carry over.
         */
        static final ArrayList<String> held = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Every query gets one row with one result column: 1 when the URI's identifier parameter
         * is in held, otherwise 0. The projection and selection are ignored.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
            cursor.addRow(new Object[]{held.contains(uri.getQueryParameter("identifier")) ? 1 : 0});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The app's provider with an empty pack list. */
    public static class NoPacks extends StickerContentProvider {
        /**
         * Returns the pack columns with no rows, so the app finds no packs at all.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return new MatrixCursor(PACK_COLUMNS);
        }
    }

    /**
     * Walks from the launcher button to the entry screen to the list, reading each started screen
     * in turn.
     */
    private DecoderStickerPackListActivity openWhatsAppList() {
        AppRun.launch().onClickWhatsappStickers(null);
        AppRun.follow(DecoderStickersEntryActivity.class);
        return AppRun.follow(DecoderStickerPackListActivity.class);
    }

    private DecoderThirdPartyStickerPackListActivity openThirdPartyList() {
        AppRun.launch().onClickThirdPartyStickers(null);
        AppRun.follow(DecoderStickersEntryActivity.class);
        return AppRun.follow(DecoderThirdPartyStickerPackListActivity.class);
    }

    /**
     * Clicks a button on the newest dialog, then idles the main looper so the click's posted work
     * finishes before any assertion.
     */
    private static void clickDialog(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void entryLoadsAllPacksWithTheirStickersOrShowsTheError() {
        DecoderStickerPackListActivity list = openWhatsAppList();
        // The app's provider yields twelve packs, each with exactly three stickers.
        assertEquals(12, list.stickerPacks.size());
        for (StickerPack pack : list.stickerPacks) {
            assertEquals(3, pack.stickers.size());
        }
        assertEquals("Jingle Bells", list.stickerPacks.get(1).name);

        // With NoPacks registered, the entry shows the error, hides its progress view and starts
        // no list.
        Robolectric.buildContentProvider(NoPacks.class).create(StickerContentProvider.AUTHORITY);
        AppRun.launch().onClickWhatsappStickers(null);
        DecoderStickersEntryActivity entry = AppRun.follow(DecoderStickersEntryActivity.class);
        assertEquals(entry.getString(R.string.error_message, "could not find any packs"),
                ((TextView) entry.findViewById(R.id.error_message)).getText().toString());
        assertEquals(View.GONE, entry.findViewById(R.id.entry_activity_progress).getVisibility());
        assertNull(AppRun.nextStarted());
    }

    @Test
    public void listRowsShowPackPreviewsAndWhetherWhatsAppHoldsThem() {
        // Only identifier 3 is reported held, which is the row at position 2. That row's add
        // button is disabled and relabelled, while the first row's stays enabled.
        WhatsApp.held.clear();
        WhatsApp.held.add("3");
        // Registered under WhatsApp's whitelist-check authority so the app's query reaches this
        // provider.
        Robolectric.setupContentProvider(WhatsApp.class, "com.whatsapp.provider.sticker_whitelist_check");
        DecoderStickerPackListActivity activity = openWhatsAppList();
        RecyclerView list = activity.findViewById(R.id.sticker_pack_list);
        StickerPackViewHolder first = AppRun.row(list, 0);
        assertEquals("Christmas Balls", first.titleView.getText().toString());
        assertEquals("Christmas Emoji", first.publisherView.getText().toString());
        assertTrue(activity.adapter.columnCount > 1);
        // The first row shows three preview images, and the last of them already has a drawable.
        assertEquals(3, first.imageRowView.getChildCount());
        assertNotNull(((ImageView) first.imageRowView.getChildAt(2)).getDrawable());
        assertTrue(first.addButton.isEnabled());
        Button held = AppRun.row(list, 2).addButton;
        assertFalse(held.isEnabled());
        assertEquals(activity.getString(R.string.details_pack_already_added), held.getText().toString());
    }

    @Test
    public void withoutWhatsAppNoPackIsAdded() {
        // No WhatsApp provider is registered in this test, and every pack's isValid stays false.
        DecoderStickerPackListActivity activity = openWhatsAppList();
        for (StickerPack pack : activity.stickerPacks) {
            assertFalse(pack.isValid);
        }
    }

    @Test
    public void boughtPackOpensDetailsWhichAsksWhatsAppToAddIt() {
        DecoderStickerPackListActivity activity = openWhatsAppList();
        RecyclerView list = activity.findViewById(R.id.sticker_pack_list);
        // Row 0 is a paid pack, so without a recorded purchase the click starts nothing.
        AppRun.row(list, 0).itemView.performClick();
        assertNull("unpaid: nothing opens", AppRun.nextStarted());

        // Once the premium purchase is recorded, row 5 opens the details of pack 6 with its name,
        // author and three stickers.
        BillingClient.recordPurchase(PurchaseManager.PREMIUM_PACKS);
        AppRun.row(list, 5).itemView.performClick();
        StickerPackDetailsActivity details = AppRun.follow(StickerPackDetailsActivity.class);
        assertEquals("Gift Boxes", ((TextView) details.findViewById(R.id.pack_name)).getText().toString());
        assertEquals("Christmas Emoji", ((TextView) details.findViewById(R.id.author)).getText().toString());
        assertEquals(3, ((RecyclerView) details.findViewById(R.id.sticker_list)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, details.findViewById(R.id.add_to_whatsapp_button).getVisibility());

        // The add button sends WhatsApp's enable action carrying the pack id, the app provider's
        // authority and the pack name.
        details.findViewById(R.id.add_to_whatsapp_button).performClick();
        Intent add = AppRun.nextStarted();
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", add.getAction());
        assertEquals("6", add.getStringExtra("sticker_pack_id"));
        assertEquals(StickerContentProvider.AUTHORITY, add.getStringExtra("sticker_pack_authority"));
        assertEquals("Gift Boxes", add.getStringExtra("sticker_pack_name"));
        // RESULT_OK toasts add_pack_success. A cancelled result toasts the validation_error text
        // returned with it.
        shadowOf(details).receiveResult(add, Activity.RESULT_OK, null);
        assertEquals(details.getString(R.string.add_pack_success), ShadowToast.getTextOfLatestToast());
        shadowOf(details).receiveResult(add, Activity.RESULT_CANCELED, new Intent().putExtra("validation_error", "tray image too small"));
        assertEquals("tray image too small", ShadowToast.getTextOfLatestToast());

        // Once identifier 6 is reported held, a new details screen for the same intent hides the
        // add button and shows the already-added text.
        WhatsApp.held.clear();
        WhatsApp.held.add("6");
        Robolectric.setupContentProvider(WhatsApp.class, "com.whatsapp.provider.sticker_whitelist_check");
        StickerPackDetailsActivity again = Robolectric.buildActivity(StickerPackDetailsActivity.class, details.getIntent()).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.add_to_whatsapp_button).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.already_added_text).getVisibility());
    }

    @Test
    public void nonPremiumAddButtonAddsThePackDirectly() {
        DecoderStickerPackListActivity activity = openWhatsAppList();
        // Row 7 is not premium, so its add button sends the enable intent for pack 8 directly.
        AppRun.row(activity.findViewById(R.id.sticker_pack_list), 7).addButton.performClick();
        Intent add = AppRun.nextStarted();
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", add.getAction());
        assertEquals("8", add.getStringExtra("sticker_pack_id"));
    }

    @Test
    public void premiumRowUnlocksForADayAfterTheRewardedVideo() {
        DecoderStickerPackListActivity activity = openWhatsAppList();
        RecyclerView list = activity.findViewById(R.id.sticker_pack_list);
        // Row 1 is premium. With no rewarded video set, the dialog's positive button writes no
        // unlock.
        AppRun.row(list, 1).itemView.performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse("no ad loaded: nothing unlocks", AppRun.prefs().getBoolean("PREMIUMSTICKERS_1", false));

        TestAds.LoadedRewardedVideo video = new TestAds.LoadedRewardedVideo();
        // A loaded video placed in the static slot is shown once. The test then grants the reward
        // through the listener the app registered.
        sticker.pack.tools.StickerPackUtils.rewardedVideoAd = video;
        AppRun.row(list, 1).itemView.performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, video.shown);
        video.listener.onRewarded(TestAds.REWARD);
        // The reward stores PREMIUMSTICKERS_1 and today's date under CHECHEDINDATE_1, with the key
        // suffix being the row position.
        assertTrue(AppRun.prefs().getBoolean("PREMIUMSTICKERS_1", false));
        assertEquals(AppRun.hoursAgo(0, "dd/MM/yyyy"), AppRun.prefs().getString("CHECHEDINDATE_1", null));
        // Pause then resume opens the unlocked pack, Jingle Bells.
        activity.onPause();
        activity.onResume();
        StickerPackDetailsActivity details = AppRun.follow(StickerPackDetailsActivity.class);
        assertEquals("Jingle Bells", ((TextView) details.findViewById(R.id.pack_name)).getText().toString());

        // An unlock stamped 24 hours back still opens pack 2. At 25 hours it has lapsed, so
        // nothing starts and the premium dialog returns. Date and time are stored under separate
        // keys and both are moved.
        AppRun.prefs().edit().putString("CHECHEDINDATE_1", AppRun.hoursAgo(24, "dd/MM/yyyy")).putString("CHECKEDINTIME_1", AppRun.hoursAgo(24, "HH:mm")).commit();
        AppRun.row(list, 1).itemView.performClick();
        assertEquals("2", ((StickerPack) AppRun.nextStarted().getParcelableExtra("sticker_pack")).identifier);
        AppRun.prefs().edit().putString("CHECHEDINDATE_1", AppRun.hoursAgo(25, "dd/MM/yyyy")).putString("CHECKEDINTIME_1", AppRun.hoursAgo(25, "HH:mm")).commit();
        ShadowAlertDialog.reset();
        AppRun.row(list, 1).itemView.performClick();
        assertNull(AppRun.nextStarted());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void unlockedPremiumAddButtonOpensItsOwnPack() {
        // Row 4's keys are given an unlock one hour old before the list opens. Its add button then
        // opens the details of pack 5 instead of sending the enable intent.
        AppRun.prefs().edit().putBoolean("PREMIUMSTICKERS_2", true).putString("CHECHEDINDATE_2", AppRun.hoursAgo(1, "dd/MM/yyyy"))
                .putString("CHECKEDINTIME_2", AppRun.hoursAgo(1, "HH:mm")).commit();
        DecoderStickerPackListActivity activity = openWhatsAppList();
        AppRun.row(activity.findViewById(R.id.sticker_pack_list), 4).addButton.performClick();
        assertEquals("5", ((StickerPack) AppRun.nextStarted().getParcelableExtra("sticker_pack")).identifier);
    }

    @Test
    public void thirdPartyPremiumRewardBillingAndShareOfOneSticker() {
        DecoderThirdPartyStickerPackListActivity activity = openThirdPartyList();
        RecyclerView list = activity.findViewById(R.id.sticker_pack_list);
        // Third-party rows keep their add button gone, and row 2 is a paid pack that opens nothing
        // without a purchase.
        assertEquals(View.GONE, AppRun.row(list, 0).addButton.getVisibility());
        AppRun.row(list, 2).itemView.performClick();
        assertNull("unpaid: nothing opens", AppRun.nextStarted());

        TestAds.LoadedRewardedVideo video = new TestAds.LoadedRewardedVideo();
        sticker.pack.tools.StickerPackUtils.rewardedVideoAd = video;
        // Row 4 unlocks through the rewarded video, recording the current time under
        // CHECKEDINTIME_4. After resume, the share screen opens for it.
        AppRun.row(list, 4).itemView.performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        video.listener.onRewarded(TestAds.REWARD);
        assertTrue(AppRun.prefs().getBoolean("PREMIUMSTICKERS_4", false));
        assertEquals(AppRun.hoursAgo(0, "HH:mm"), AppRun.prefs().getString("CHECKEDINTIME_4", null));
        activity.onPause();
        activity.onResume();
        AppRun.mountStorage();
        DecoderThirdPartyStickersShareActivity share = AppRun.follow(DecoderThirdPartyStickersShareActivity.class);
        assertEquals(share.getString(R.string.first_time_using_third_party_stickers_msg), ShadowToast.getTextOfLatestToast());
        RecyclerView grid = share.findViewById(R.id.third_party_sticker_list);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertTrue(((androidx.recyclerview.widget.GridLayoutManager) grid.getLayoutManager()).getSpanCount() > 1);

        // Storage is mounted, so the sticker at position 1 is written as .Love
        // Stickers/sticker.jpeg. It is then sent as image/jpeg through the app's own provider
        // authority.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent send = AppRun.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertEquals("trending.christmas.emoji.provider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        assertTrue(new File(Environment.getExternalStorageDirectory(), ".Love Stickers/sticker.jpeg").length() > 0);

        // With the card reported removed, sharing stops at a toast asking for an sdcard.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Please Insert a sdcard to send this Sticker", ShadowToast.getTextOfLatestToast());

        // After the purchase is recorded, the paid row 2 opens pack 3.
        BillingClient.recordPurchase(PurchaseManager.PREMIUM_PACKS);
        AppRun.row(list, 2).itemView.performClick();
        assertEquals("3", ((StickerPack) AppRun.nextStarted().getParcelableExtra("sticker_pack")).identifier);
    }

    @Test
    public void shareGridShowsTheDividerOnceScrolled() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DecoderThirdPartyStickersShareActivity.class);
        AppRun.launch();
        // Forty extra stickers added to pack 0 make the grid long enough to scroll 300 pixels.
        StickerPack pack = sticker.pack.tools.StickerPackUtils.getStickerPacks(RuntimeEnvironment.getApplication()).get(0);
        for (int i = 0; i < 40; i++) {
            pack.stickers.add(new StickerPack.Sticker("1.png"));
        }
        DecoderThirdPartyStickersShareActivity share = Robolectric.buildActivity(DecoderThirdPartyStickersShareActivity.class,
                intent.putExtra("sticker_pack", pack)).setup().get();
        RecyclerView grid = share.findViewById(R.id.third_party_sticker_list);
        View divider = share.findViewById(R.id.third_party_divider);
        assertEquals(View.INVISIBLE, divider.getVisibility());
        grid.scrollBy(0, 300);
        shadowOf(Looper.getMainLooper()).idle();
        // The divider turns visible only after the grid has scrolled and the main looper has
        // idled.
        assertEquals(View.VISIBLE, divider.getVisibility());
    }

    @Test
    public void listsAskForARatingOnFirstBackAndInfoOpensTheAboutScreen() throws Exception {
        DecoderStickerPackListActivity whatsApp = openWhatsAppList();
        // The first back press on a list shows the rate dialog. After its negative button, the
        // next back press finishes.
        whatsApp.onBackPressed();
        assertFalse(whatsApp.isFinishing());
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        whatsApp.onBackPressed();
        assertTrue(whatsApp.isFinishing());

        DecoderThirdPartyStickerPackListActivity thirdParty = openThirdPartyList();
        thirdParty.onBackPressed();
        // On the third-party list, the positive button opens the store page and stores rateapp as
        // true.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=trending.christmas.emoji", AppRun.nextStarted().getDataString());
        assertTrue(AppRun.prefs().getBoolean("rateapp", false));

        // The info screen's handlers open DecoderWebActivity, a mail chooser addressed to the
        // feedback address, and the store. Through rateWithoutStore, the rate link becomes the
        // https store page.
        thirdParty.onOptionsItemSelected(new RoboMenuItem(R.id.action_info));
        DecoderStickerPackInfoActivity info = AppRun.follow(DecoderStickerPackInfoActivity.class);
        info.openPrivacyPolicy(null);
        assertEquals(DecoderWebActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        info.sendFeedback(null);
        Intent mail = AppRun.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        info.rateApp(null);
        assertEquals("market://details?id=trending.christmas.emoji", AppRun.nextStarted().getDataString());
        assertEquals("https://play.google.com/store/apps/details?id=trending.christmas.emoji",
                AppRun.rateWithoutStore(() -> info.rateApp(null)).getDataString());
    }
}
