package sticker.app.core;

import android.app.Activity;
import android.content.DialogInterface;

/** "Later" on the rate dialog: only dismisses, so the dialog comes back on a later visit. */
public class NegativeRateListener implements DialogInterface.OnClickListener {
    public NegativeRateListener(Activity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
