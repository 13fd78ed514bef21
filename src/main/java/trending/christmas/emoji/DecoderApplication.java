/*
 * Application subclass that adds nothing to startup beyond the platform's own onCreate and holds
 * two public static ints.
 */
package trending.christmas.emoji;

import android.app.Application;

public class DecoderApplication extends Application {

    public static int defaultFlag = 1;
    public static int instanceCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
