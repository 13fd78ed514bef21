package sticker.app.core;

import android.app.Activity;

/** "Cancel" on the premium dialog: only dismisses, and the pack stays locked. */
public class NegativePremiumListener extends NegativeRateListener {
    public NegativePremiumListener(Activity activity) {
        super(activity);
    }
}
