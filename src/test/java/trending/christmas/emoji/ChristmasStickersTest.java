/*
 * Drives the Christmas screens under Robolectric. Each flow starts from a GiftAlarmReceiver
 * broadcast or from AppRun.launch, and follows the screens' started intents through
 * AppRun.nextStarted and AppRun.follow. The tests assert on notifications, dialogs, toasts,
 * preferences and the sticker files written to mounted external storage. Ads are replaced by
 * TestAds stubs placed in the screens' static or private fields. The test can then count shows and
 * fire the listener callbacks itself.
 */
package trending.christmas.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

/** The Christmas sticker screens, from the notification that opens their home. */
@RunWith(RobolectricTestRunner.class)
public class ChristmasStickersTest {
    /**
     * The Robolectric application; every test sends its broadcasts and reads its notifications and
     * preferences through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** The alarm's notification, and the home screen that tapping it opens. */
    private GiftHomeScreen openHomeFromNotification() {
        // Storage is mounted before anything opens, so sticker files written later land in this
        // test's own external storage.
        AppRun.mountStorage();
        // An explicit intent goes straight to GiftAlarmReceiver, and idling the main looper lets
        // it run and post its notification.
        context.sendBroadcast(new Intent(context, GiftAlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        // get(0) needs the receiver to have posted at least one notification.
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The PendingIntent's saved intent is what tapping the notification sends, so building
        // GiftHomeScreen with it acts like that tap.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        return Robolectric.buildActivity(GiftHomeScreen.class, open).setup().get();
    }

    private GiftStickersScreen openStickers() {
        AppRun.launch();
        // Calls home's tap handler directly with no view, then builds the GiftStickersScreen it
        // started.
        openHomeFromNotification().tap(null);
        return AppRun.follow(GiftStickersScreen.class);
    }

    @Test
    public void alarmPostsOneNotificationWithAnyMessageOpeningHome() {
        GiftAlarmReceiver receiver = new GiftAlarmReceiver();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean lastSeen = false;
        // Stops once the last entry of messages has shown, or after 300 alarms. Each alarm must
        // replace the notification rather than add one, keep the "Christmas Emoji" title and still
        // open GiftHomeScreen.
        for (int i = 0; i < 300 && !lastSeen; i++) {
            receiver.onReceive(context, new Intent());
            Notification n = shadowOf(manager).getAllNotifications().get(0);
            assertEquals(1, shadowOf(manager).getAllNotifications().size());
            assertEquals("Christmas Emoji", shadowOf(n).getContentTitle().toString());
            assertTrue(Arrays.asList(receiver.messages).contains(shadowOf(n).getContentText().toString()));
            assertEquals(GiftHomeScreen.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
            lastSeen = shadowOf(n).getContentText().toString().equals(receiver.messages[receiver.messages.length - 1]);
        }
        assertTrue("the last message is never picked", lastSeen);
    }

    @Test
    public void homeAsksStorageOpensSettingsSharesAppAndExits() {
        GiftHomeScreen home = openHomeFromNotification();
        assertNotNull(home.findViewById(R.id.adView));
        // Opening home has already asked for a permission with request code 1, and denying that
        // code must show the not-granted toast.
        assertEquals(1, shadowOf(home).getLastRequestedPermission().requestCode);
        home.onRequestPermissionsResult(1, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(home.getString(R.string.permission_not_granted_msg), ShadowToast.getTextOfLatestToast());
        // Consumes one intent started earlier, so the next check reads the intent from the
        // settings button.
        AppRun.nextStarted();

        home.findViewById(R.id.setting_button).performClick();
        assertEquals(GiftSettingActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        // shareapp starts a chooser whose EXTRA_INTENT is the send intent, and that intent's text
        // must contain the package name.
        home.shareapp(null);
        Intent send = AppRun.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("trending.christmas.emoji"));

        // LoadedInterstitial counts its show calls and keeps the listener the screen gives it, so
        // the test can fire onAdClosed itself.
        TestAds.LoadedInterstitial ad = new TestAds.LoadedInterstitial(home);
        ReflectionHelpers.setField(home, "interstitialAd", ad);
        // Loading after the stub is in place makes the screen attach its listener to the stub.
        home.loadInterstitialAd();
        home.onBackPressed();
        // Confirming exit shows the ad instead of leaving. Nothing starts until the ad closes, and
        // then GoodByeActivity starts and home finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ad.shown);
        assertNull(AppRun.nextStarted());
        ad.listener.onAdClosed();
        assertEquals(GoodByeActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void stickerAndCardButtonsAppearWithTheirStatesAndOpenCategoriesPacingInterstitial() throws Exception {
        GiftStickersScreen screen = openStickers();
        LinearLayout container = screen.findViewById(R.id.buttons_container);
        // The stickers type gives seven buttons, and the first uses a state list drawable for its
        // pressed look.
        assertEquals(7, container.getChildCount());
        assertTrue(((ImageButton) container.getChildAt(0)).getDrawable() instanceof StateListDrawable);
        // Waits 1.6 seconds of real time, then runs the queued main-looper tasks; after that all
        // seven buttons must be visible.
        Thread.sleep(1600);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 7; i++) {
            assertEquals(View.VISIBLE, container.getChildAt(i).getVisibility());
        }

        TestAds.LoadedInterstitial ad = new TestAds.LoadedInterstitial(context);
        // The stub goes into InterstitialAds' static field, which the category buttons read.
        InterstitialAds.interstitialAd = ad;
        // Both arrays are indexed by button id minus one, and id 3 is skipped. Ids 1, 2 and 4 are
        // the first, second and third opens, so the show count goes 1, 1, 2: only odd-numbered
        // opens show the ad.
        String[] expected = {"christmas_balls_", "christmas_bells_", null, "christmas_gifts_"};
        int[] shownAfter = {1, 1, 0, 2};
        for (int id : new int[]{1, 2, 4}) {
            screen.findViewById(id).performClick();
            Intent category = AppRun.nextStarted();
            assertEquals(GiftShareStickerFragmentActivity.class.getName(), category.getComponent().getClassName());
            assertEquals(expected[id - 1], category.getStringExtra("category"));
            // Each of these categories opens with "4" as its "number" extra.
            assertEquals("4", category.getStringExtra("number"));
            assertEquals("odd opens show the interstitial", shownAfter[id - 1], ad.shown);
        }

        // With "type" set to "cards" the screen has two buttons, and id 2 opens the tree category.
        Intent cards = new Intent(context, GiftStickersScreen.class).putExtra("type", "cards");
        GiftStickersScreen cardScreen = Robolectric.buildActivity(GiftStickersScreen.class, cards).setup().get();
        assertEquals(2, ((LinearLayout) cardScreen.findViewById(R.id.buttons_container)).getChildCount());
        cardScreen.findViewById(2).performClick();
        assertEquals("christmas_tree_", AppRun.nextStarted().getStringExtra("category"));
    }

    @Test
    public void premiumPackNeedsARewardThenOpensFor24Hours() {
        AppRun.launch();
        openHomeFromNotification().tap(null);
        // Built through a controller, so the same screen can be paused and resumed later.
        ActivityController<GiftStickersScreen> controller = Robolectric.buildActivity(GiftStickersScreen.class, AppRun.nextStarted()).setup();
        GiftStickersScreen screen = controller.get();
        screen.findViewById(3).performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // Button 3 without a current reward shows this offer dialog.
        assertEquals("Watch The Video For Using Premium Stickers For A Day!", shadowOf(offer).getMessage());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting while no video has loaded starts nothing and records no reward.
        assertNull("no ad loads by itself, so nothing unlocks", AppRun.nextStarted());
        assertFalse(AppRun.prefs().getBoolean("firstTimeUsingPremium", false));

        TestAds.LoadedRewardedVideo video = new TestAds.LoadedRewardedVideo();
        // The loaded stub goes into the field that RewardedAds.show reads.
        RewardedAds.rewardedVideoAd = video;
        screen.findViewById(3).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, video.shown);
        // The test fires onRewarded itself. This must set firstTimeUsingPremium and store the
        // current date and time as "dd/MM/yyyy" and "HH:mm".
        video.listener.onRewarded(TestAds.REWARD);
        assertTrue(AppRun.prefs().getBoolean("firstTimeUsingPremium", false));
        assertEquals(AppRun.hoursAgo(0, "dd/MM/yyyy"), AppRun.prefs().getString("checkedDate", null));
        assertEquals(AppRun.hoursAgo(0, "HH:mm"), AppRun.prefs().getString("checkedTime", null));
        // After a pause and resume, the next started intent is the premium pack, category
        // "christmas_emoji_" with "49" as its number.
        controller.pause().resume();
        Intent pack = AppRun.nextStarted();
        assertEquals("christmas_emoji_", pack.getStringExtra("category"));
        assertEquals("49", pack.getStringExtra("number"));

        // A reward stored 24 hours back still counts: the tap opens the pack with no dialog.
        AppRun.prefs().edit().putString("checkedDate", AppRun.hoursAgo(24, "dd/MM/yyyy")).putString("checkedTime", AppRun.hoursAgo(24, "HH:mm")).commit();
        // Clears the dialogs recorded so far, so the null check below sees only this tap's
        // dialogs.
        ShadowAlertDialog.reset();
        screen.findViewById(3).performClick();
        assertEquals("christmas_emoji_", AppRun.nextStarted().getStringExtra("category"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // At 25 hours the reward has expired: nothing starts and the offer shows again, so the
        // cutoff lies between 24 and 25 whole hours.
        AppRun.prefs().edit().putString("checkedDate", AppRun.hoursAgo(25, "dd/MM/yyyy")).putString("checkedTime", AppRun.hoursAgo(25, "HH:mm")).commit();
        screen.findViewById(3).performClick();
        assertNull(AppRun.nextStarted());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void categoryGridSharesTappedStickerAsPngWithLinkUnlessDisabled() {
        GiftStickersScreen screen = openStickers();
        // Button 2 opens the bells category grid.
        screen.findViewById(2).performClick();
        GiftShareStickerFragmentActivity grid = AppRun.follow(GiftShareStickerFragmentActivity.class);
        assertEquals("Christmas Bells", grid.getSupportActionBar().getTitle().toString());
        // The tutorial overlay is visible at first, and its cross button makes it invisible.
        assertEquals(View.VISIBLE, grid.findViewById(R.id.tut_relative).getVisibility());
        grid.findViewById(R.id.crossbutton).performClick();
        assertEquals(View.INVISIBLE, grid.findViewById(R.id.tut_relative).getVisibility());

        GridView gridView = grid.findViewById(R.id.stickers_grid);
        // Four cells, matching the "4" that the bells category is opened with.
        assertEquals(4, gridView.getAdapter().getCount());
        View cell = gridView.getAdapter().getView(2, null, gridView);
        // Position 2 is the third cell and shares the drawable "christmas_bells_3", since the
        // names count from 1.
        gridView.performItemClick(cell, 2, 2);
        Intent chooser = AppRun.nextStarted();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("trending.christmas.emoji.provider", stream.getAuthority());
        int id = grid.getResources().getIdentifier("christmas_bells_3", "drawable", grid.getPackageName());
        // The shared sticker is saved as "sticker<resource id>.png" in a hidden folder at the root
        // of external storage.
        File saved = new File(Environment.getExternalStorageDirectory(), ".Stickers for whatsapp/sticker" + id + ".png");
        assertEquals("image/png", send.getType());
        // A fully transparent corner pixel shows the PNG kept its alpha channel.
        assertEquals("transparency kept", 0, Color.alpha(BitmapFactory.decodeFile(saved.getPath()).getPixel(0, 0)));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(grid.getString(R.string.share_bitly)));

        // With "disableLink" stored as false, the share still carries the image but no text.
        AppRun.prefs().edit().putBoolean("disableLink", false).commit();
        gridView.performItemClick(cell, 2, 2);
        send = AppRun.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(send.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        // With storage removed, a tap starts nothing and shows the insert-sdcard toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        gridView.performItemClick(cell, 2, 2);
        assertNull(AppRun.nextStarted());
        assertEquals("Please Insert a sdcard to send this Sticker", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void textStickersShareTheTappedSticker() {
        AppRun.launch();
        // emojitap on home opens the text stickers screen.
        openHomeFromNotification().emojitap(null);
        TextStickersShareActivity text = AppRun.follow(TextStickersShareActivity.class);
        assertEquals("Text Stickers", text.getSupportActionBar().getTitle().toString());
        GridView gridView = text.findViewById(R.id.stickers_grid1);
        // Twenty cells; position 19 is the drawable "text_stickers_20", and that tap must write
        // its PNG before the share is sent.
        assertEquals(20, gridView.getAdapter().getCount());
        gridView.performItemClick(gridView.getAdapter().getView(19, null, gridView), 19, 19);
        Intent send = AppRun.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        int id = text.getResources().getIdentifier("text_stickers_20", "drawable", text.getPackageName());
        assertTrue(new File(Environment.getExternalStorageDirectory(), ".Stickers for whatsapp/sticker" + id + ".png").exists());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void stickersScreenRestartsWhenAPackageIsInstalled() {
        GiftStickersScreen screen = openStickers();
        // Any package-added broadcast reaches the receiver the stickers screen registered. The
        // screen finishes and starts itself again with type "stickers".
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.newapp")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        Intent again = AppRun.nextStarted();
        assertEquals(GiftStickersScreen.class.getName(), again.getComponent().getClassName());
        assertEquals("stickers", again.getStringExtra("type"));
    }
}
