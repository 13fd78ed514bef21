package sticker.app.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

/** "Love it!" on the rate dialog: opens the store page, then remembers that the app was rated. */
public class PositiveRateListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    public PositiveRateListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
            // Written only after the store launch succeeded.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("rateapp", true).apply();
        } catch (ActivityNotFoundException e) {
        }
    }
}
