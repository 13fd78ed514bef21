/*
 * Drives the launcher activity under Robolectric along three paths: startup, the back-press exit
 * dialog and the settings screen opened from its button. On startup the launcher holds an AdView
 * banner and requests storage permission with request code 1. Refusing that request ends in a
 * toast. On the exit dialog, the negative button keeps the launcher running. The positive button
 * finishes the launcher and hands over to a goodbye screen, which also finishes and toasts. After
 * each click, the next screen is read through AppRun.follow.
 */
package trending.christmas.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The app's start: the launcher, its exit path and the settings it opens. */
@RunWith(RobolectricTestRunner.class)
public class DecoderLauncherActivityTest {

    @Test
    public void opensWithBannerAndAsksForStorageToastWhenRefused() {
        // setup() runs create, start and resume, so the permission request made during startup is
        // already recorded by the activity's shadow.
        DecoderLauncherActivity activity = Robolectric.buildActivity(DecoderLauncherActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        // The framework's answer is fed in by hand with the same request code 1 and a denied
        // result for each permission, as after a user refusal.
        activity.onRequestPermissionsResult(1, DecoderLauncherActivity.storagePermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.permission_not_granted_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitConfirmedWithoutInterstitialGoesToGoodBye() {
        DecoderLauncherActivity activity = AppRun.launch();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you really want to exit?", shadowOf(dialog).getMessage());

        // The negative button only closes the dialog and the launcher is not finishing, so the
        // second back press has to build a fresh dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // No interstitial is set in this test, so confirming the exit goes straight to the goodbye
        // screen, and both screens end up finishing.
        GoodByeActivity goodBye = AppRun.follow(GoodByeActivity.class);
        assertTrue(activity.isFinishing());
        assertTrue(goodBye.isFinishing());
        // The goodbye toast is the goodbye_msg format string filled in with the app name.
        assertEquals(goodBye.getString(R.string.goodbye_msg, goodBye.getString(R.string.app_name)), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsStoreLinkInvertedAndOpenMailStoreAndPolicy() {
        AppRun.launch().findViewById(R.id.button_setting).performClick();
        GiftSettingActivity settings = AppRun.follow(GiftSettingActivity.class);
        ListView list = settings.findViewById(android.R.id.list);

        // Settings rows are clicked by position: 0 toggles disableLink, 1 starts mail, 2 opens the
        // store and 3 opens the privacy policy.
        list.performItemClick(null, 0, 0);
        // Each getBoolean default is the opposite of the expected value, so the assertion proves
        // the key was really written: false after the first click, true after the second.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("disableLink", true));
        list.performItemClick(null, 0, 0);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("disableLink", false));

        list.performItemClick(null, 1, 1);
        Intent chooser = AppRun.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real mail intent in EXTRA_INTENT, and its message/rfc822 type
        // marks it as an e-mail.
        assertEquals("message/rfc822", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        list.performItemClick(null, 2, 2);
        assertEquals("market://details?id=trending.christmas.emoji", AppRun.nextStarted().getDataString());

        list.performItemClick(null, 3, 3);
        // Row 3 opens the in-app WebActivity, whose WebView shadow records the URL it was asked to
        // load.
        WebActivity webActivity = AppRun.follow(WebActivity.class);
        WebView webView = webActivity.findViewById(R.id.webView1);
        assertEquals(webActivity.getString(R.string.privacy_policy_url), shadowOf(webView).getLastLoadedUrl());
    }
}
