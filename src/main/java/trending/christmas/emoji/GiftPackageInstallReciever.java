/*
 * Registers a receiver for package-added broadcasts on an activity that is also Restartable. The
 * receiver acts once: on the first broadcast it unregisters itself from that activity and calls
 * restart on the same screen.
 */
package trending.christmas.emoji;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Restarts the registered screen when a package is installed. */
public class GiftPackageInstallReciever extends BroadcastReceiver {
    private final Activity activity;
    private final Restartable screen;

    private GiftPackageInstallReciever(Activity activity, Restartable screen) {
        this.activity = activity;
        this.screen = screen;
    }

    public static <T extends Activity & Restartable> void register(T screen) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package-added broadcasts carry a "package:" data URI, and an action-only filter would
        // not match them.
        filter.addDataScheme("package");
        screen.registerReceiver(new GiftPackageInstallReciever(screen, screen), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The restarted screen registers a receiver of its own.
        activity.unregisterReceiver(this);
        // Runs after unregistering, so a second install broadcast can't restart this screen twice.
        screen.restart();
    }
}
