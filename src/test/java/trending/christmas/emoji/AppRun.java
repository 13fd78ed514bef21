package trending.christmas.emoji;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.android.billingclient.api.BillingClient;

import s3.AppInitializer;
import sticker.app.core.holder.StickerPackViewHolder;

/** Runs the app as Android would: from the launcher, following the screens it starts. */
final class AppRun {
    private AppRun() {
    }

    /**
     * The launcher, as in a fresh process: no ad, no purchase, background work run as it is
     * queued, and storage access already granted, so it asks for nothing.
     */
    static DecoderLauncherActivity launch() {
        InterstitialAds.interstitialAd = null;
        AppInitializer.rewardedAd = null;
        ((Set<?>) ReflectionHelpers.getStaticField(BillingClient.class, "ownedProducts")).clear();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(DecoderLauncherActivity.class).setup().get();
    }

    /**
     * Mounted external storage, its public folders under its root as on a device. Each test has a
     * storage folder of its own, so the FileProvider's roots, which it keeps for the life of the
     * process, are read afresh.
     */
    static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** A date or time as the app stores reward times, the given number of hours ago. */
    static String hoursAgo(int hours, String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date(System.currentTimeMillis() - hours * 3600_000L));
    }

    /** The row of a pack list at the position, scrolled into view. */
    static StickerPackViewHolder row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return (StickerPackViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    /** The next intent any screen started. */
    static Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * What a rate action opens on a device with a browser but no store app: every started screen
     * must then resolve, and only web links do.
     */
    static Intent rateWithoutStore(Runnable rate) throws Exception {
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        try {
            rate.run();
            return nextStarted();
        } finally {
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        }
    }

    /** Starts the screen that was started next, which must be of the given class. */
    static <T extends Activity> T follow(Class<T> screen) {
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
