package app.core.shared.data;

import android.content.Context;

/** Holds the application context for the quote screens' data. */
public class DataHelper {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
