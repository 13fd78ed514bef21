/*
 * Returns the width in pixels of the activity's default display, read into fresh DisplayMetrics.
 */
package trending.christmas.emoji.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DisplayUtil {
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
