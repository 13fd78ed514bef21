/*
 * Exercises the second set of pack screens, each started straight from an intent. The entry screen
 * routes on its stickersType extra to the WhatsApp list or the third-party list. When the provider
 * has no packs, it shows an error and starts nothing. The tests follow the appRunCounter
 * preference, which counts pack opens and drives both the interstitial on odd counts and the rate
 * dialog on multiples of four. They also cover premium rows 10 and 11, which unlock under their
 * own numbered keys after a rewarded interstitial and stay open for about a day. The last checks
 * are the share screen's sticker sending and its divider. Ads come from TestAds objects placed in
 * static fields before the click that needs them.
 */
package trending.christmas.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


import s3.AppInitializer;
import sticker.app.core.model.StickerPack;
import sticker.pack.tools.StickerContentProvider;

/** The second set of pack screens, each started with its intent. */
@RunWith(RobolectricTestRunner.class)
public class SecondPackScreensTest {
    /**
     * The Robolectric application context, used to build the intents that start screens directly.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The app is launched first, then the entry screen is set up with the given type. The entry
     * screen starts the matching list, which callers read with AppRun.follow.
     */
    private void startEntry(String type) {
        AppRun.launch();
        Robolectric.buildActivity(StickersEntryActivity.class, new Intent(context, StickersEntryActivity.class)
                .putExtra("stickersType", type)).setup();
    }

    /**
     * Reads the StickerPack placed in the sticker_pack extra of the last started screen.
     */
    private static StickerPack openedPack() {
        return AppRun.nextStarted().getParcelableExtra("sticker_pack");
    }

    @Test
    public void entryOpensTheListOfItsTypeOrShowsTheError() {
        startEntry("WHATSAPP_STICKERS");
        // The WhatsApp type loads twelve packs. For the third-party type, the pack at index 11,
        // the last one, has three stickers.
        assertEquals(12, AppRun.follow(StickerPackListActivity.class).stickerPacks.size());
        startEntry("THIRD_PARTY_STICKERS");
        assertEquals(3, AppRun.follow(ThirdPartyStickerPackListActivity.class).stickerPacks.get(11).stickers.size());

        // NoPacks replaces the app's provider under the same authority, so the pack query returns
        // no rows. The entry screen then shows the error text and starts nothing.
        Robolectric.buildContentProvider(WhatsAppStickersTest.NoPacks.class).create(StickerContentProvider.AUTHORITY);
        AppRun.launch();
        StickersEntryActivity entry = Robolectric.buildActivity(StickersEntryActivity.class,
                new Intent(context, StickersEntryActivity.class).putExtra("stickersType", "WHATSAPP_STICKERS")).setup().get();
        assertEquals(entry.getString(R.string.error_message, "could not find any packs"),
                ((TextView) entry.findViewById(R.id.error_message)).getText().toString());
        assertNull(AppRun.nextStarted());
    }

    @Test
    public void listAddsToWhatsAppOpensPacksAndPacesInterstitials() {
        startEntry("WHATSAPP_STICKERS");
        StickerPackListActivity list = AppRun.follow(StickerPackListActivity.class);
        RecyclerView rows = list.findViewById(R.id.sticker_pack_list);
        assertEquals("Christmas Balls", AppRun.row(rows, 0).titleView.getText().toString());
        assertTrue(list.adapter.columnCount > 1);
        // The add button on row 3 sends the enable intent straight to WhatsApp with id 4, since a
        // pack's identifier is its row position plus one.
        AppRun.row(rows, 3).addButton.performClick();
        Intent add = AppRun.nextStarted();
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", add.getAction());
        assertEquals("4", add.getStringExtra("sticker_pack_id"));

        // The loaded interstitial goes into the static slot the list reads, so every show is
        // counted on the ad.
        TestAds.LoadedInterstitial ad = new TestAds.LoadedInterstitial(context);
        InterstitialAds.interstitialAd = ad;
        // Expected show totals after each of the three opens. The counter goes 1, 2, 3 and an ad
        // shows on odd counts, so the totals are 1, 1 and then 2.
        int[] shownAfter = {1, 1, 2};
        for (int open = 0; open < 3; open++) {
            AppRun.row(rows, open).itemView.performClick();
            Intent details = AppRun.nextStarted();
            assertEquals(StickerPackDetailsActivity.class.getName(), details.getComponent().getClassName());
            // Each row click opens details for the pack at position plus one and raises
            // appRunCounter by exactly one.
            assertEquals(String.valueOf(open + 1), ((StickerPack) details.getParcelableExtra("sticker_pack")).identifier);
            assertEquals(open + 1, AppRun.prefs().getInt("appRunCounter", 0));
            assertEquals("odd opens show the interstitial", shownAfter[open], ad.shown);
        }
    }

    @Test
    public void premiumPositionsUnlockUnderTheirOwnKeysForADay() {
        startEntry("WHATSAPP_STICKERS");
        StickerPackListActivity list = AppRun.follow(StickerPackListActivity.class);
        RecyclerView rows = list.findViewById(R.id.sticker_pack_list);
        // Row 10 is a premium row, so the click shows a dialog. Its positive button asks for the
        // rewarded ad, and idling the main looper runs any work that click posted.
        AppRun.row(rows, 10).itemView.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no rewarded ad in AppInitializer.rewardedAd, the request leads nowhere and no
        // screen starts.
        assertNull("no ad loaded: nothing unlocks", AppRun.nextStarted());

        TestAds.LoadedRewardedInterstitial ad = new TestAds.LoadedRewardedInterstitial();
        // With a loaded rewarded interstitial in place, the test plays the network: it grants the
        // reward through the stored listener, then dismisses through the stored callback.
        AppInitializer.rewardedAd = ad;
        AppRun.row(rows, 10).itemView.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ad.rewardListener.onUserEarnedReward(TestAds.REWARD);
        ad.callback.onAdDismissedFullScreenContent();
        // Dismissal empties the static ad slot, so the same ad cannot be shown a second time.
        assertNull("a shown ad is used up", AppInitializer.rewardedAd);
        // Row 10 writes only the keys ending in 1, and the unnumbered firstTimeUsingPremium stays
        // unset. The unlock date and time are the current moment in the two formats.
        assertTrue(AppRun.prefs().getBoolean("firstTimeUsingPremium1", false));
        assertFalse(AppRun.prefs().getBoolean("firstTimeUsingPremium", false));
        assertEquals(AppRun.hoursAgo(0, "dd/MM/yyyy"), AppRun.prefs().getString("checkedDate1", null));
        assertEquals(AppRun.hoursAgo(0, "HH:mm"), AppRun.prefs().getString("checkedTime1", null));
        // Pause then resume lets the list act on the earned reward and open pack 11 for row 10.
        // The open counter stays at 0 on this path.
        list.onPause();
        list.onResume();
        assertEquals("11", openedPack().identifier);
        assertEquals(0, AppRun.prefs().getInt("appRunCounter", 0));

        // Row 11 uses the keys ending in 2. With its unlock stamped 24 hours back, it still holds
        // and pack 12 opens.
        AppRun.prefs().edit().putBoolean("firstTimeUsingPremium2", true).putString("checkedDate2", AppRun.hoursAgo(24, "dd/MM/yyyy"))
                .putString("checkedTime2", AppRun.hoursAgo(24, "HH:mm")).commit();
        AppRun.row(rows, 11).itemView.performClick();
        assertEquals("12", openedPack().identifier);
        // Moved back to 25 hours, the unlock has lapsed, so nothing starts and the premium dialog
        // appears again. ShadowAlertDialog.reset clears the earlier dialog so the check sees only
        // the new one.
        AppRun.prefs().edit().putString("checkedDate2", AppRun.hoursAgo(25, "dd/MM/yyyy")).putString("checkedTime2", AppRun.hoursAgo(25, "HH:mm")).commit();
        ShadowAlertDialog.reset();
        AppRun.row(rows, 11).itemView.performClick();
        assertNull(AppRun.nextStarted());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rateDialogOnlyOnFirstBackWhenTheOpenCountIsAMultipleOfFour() {
        startEntry("THIRD_PARTY_STICKERS");
        ThirdPartyStickerPackListActivity list = AppRun.follow(ThirdPartyStickerPackListActivity.class);
        // A counter of 3 is not a multiple of four, so the back press finishes without a prompt.
        AppRun.prefs().edit().putInt("appRunCounter", 3).commit();
        list.onBackPressed();
        assertTrue("3 opens: no prompt", list.isFinishing());

        startEntry("WHATSAPP_STICKERS");
        StickerPackListActivity whatsApp = AppRun.follow(StickerPackListActivity.class);
        // One open on the WhatsApp list raises the shared counter to 4, so now the first back
        // press shows the rate dialog instead of finishing.
        AppRun.row(whatsApp.findViewById(R.id.sticker_pack_list), 0).itemView.performClick();
        assertEquals(4, AppRun.prefs().getInt("appRunCounter", 0));
        ShadowAlertDialog.reset();
        whatsApp.onBackPressed();
        assertFalse(whatsApp.isFinishing());
        // After the neutral button and an idle of the main looper, the next back press finishes
        // the list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        whatsApp.onBackPressed();
        assertTrue(whatsApp.isFinishing());
    }

    @Test
    public void thirdPartyListOpensTheShareScreenWhichSharesATappedSticker() throws Exception {
        startEntry("THIRD_PARTY_STICKERS");
        ThirdPartyStickerPackListActivity list = AppRun.follow(ThirdPartyStickerPackListActivity.class);
        RecyclerView rows = list.findViewById(R.id.sticker_pack_list);
        // Third-party rows keep their add button gone.
        assertEquals(View.GONE, AppRun.row(rows, 0).addButton.getVisibility());
        // Row 8 is locked, so the click shows a dialog and starts nothing.
        AppRun.row(rows, 8).itemView.performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(AppRun.nextStarted());

        // Row 2 opens the share screen, which shows the first-use toast.
        AppRun.row(rows, 2).itemView.performClick();
        ThirdPartyStickersShareActivity share = AppRun.follow(ThirdPartyStickersShareActivity.class);
        assertEquals(share.getString(R.string.first_time_using_third_party_stickers_msg), ShadowToast.getTextOfLatestToast());
        RecyclerView grid = share.findViewById(R.id.third_party_sticker_list);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertTrue(((GridLayoutManager) grid.getLayoutManager()).getSpanCount() > 1);
        // Tapping a sticker shares it as webp through a chooser. At the default SDK level, the
        // stream URI uses the media authority.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent send = AppRun.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/webp", send.getType());
        assertEquals("media", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        // With storage mounted and SDK_INT forced to P, the share takes the path before Q, and its
        // stream URI uses the app's own provider authority. The finally block sets SDK_INT back to
        // VANILLA_ICE_CREAM even if the click throws.
        AppRun.mountStorage();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            grid.findViewHolderForAdapterPosition(0).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
        Uri beforeQ = AppRun.nextStarted().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("trending.christmas.emoji.provider", beforeQ.getAuthority());
        // Reading one byte shows that the provider URI opens onto real file content.
        assertTrue(context.getContentResolver().openInputStream(beforeQ).read() >= 0);

        // The info menu item opens the about screen, and its three handlers are called directly
        // with a null view.
        share.onOptionsItemSelected(new RoboMenuItem(R.id.action_info));
        StickerPackInfoActivity info = AppRun.follow(StickerPackInfoActivity.class);
        info.openPrivacyPolicy(null);
        assertEquals(WebActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        info.sendFeedback(null);
        assertEquals("message/rfc822", ((Intent) AppRun.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        info.rateApp(null);
        assertEquals("market://details?id=trending.christmas.emoji", AppRun.nextStarted().getDataString());
        // When rateApp runs inside AppRun.rateWithoutStore, the started intent carries the https
        // store page instead of the market URI.
        assertEquals("https://play.google.com/store/apps/details?id=trending.christmas.emoji",
                AppRun.rateWithoutStore(() -> info.rateApp(null)).getDataString());
    }

    @Test
    public void shareGridShowsTheDividerOnceScrolled() {
        AppRun.launch();
        // Forty extra stickers make the grid long enough for a 300-pixel scroll to move it.
        StickerPack pack = sticker.pack.tools.StickerPackUtils.getStickerPacks(context).get(0);
        for (int i = 0; i < 40; i++) {
            pack.stickers.add(new StickerPack.Sticker("1.png"));
        }
        ThirdPartyStickersShareActivity share = Robolectric.buildActivity(ThirdPartyStickersShareActivity.class,
                new Intent(context, ThirdPartyStickersShareActivity.class).putExtra("sticker_pack", pack)).setup().get();
        View divider = share.findViewById(R.id.third_party_divider);
        // The divider starts invisible and becomes visible only after the scroll and an idle of
        // the main looper.
        assertEquals(View.INVISIBLE, divider.getVisibility());
        ((RecyclerView) share.findViewById(R.id.third_party_sticker_list)).scrollBy(0, 300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, divider.getVisibility());
    }
}
