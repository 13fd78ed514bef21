package sticker.app.core;

import android.app.Activity;

/** "Needs Work" on the rate dialog: only dismisses, as "Later" does. */
public class NeutralRateListener extends NegativeRateListener {
    public NeutralRateListener(Activity activity) {
        super(activity);
    }
}
