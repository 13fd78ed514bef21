package s3;

import android.app.Activity;

import com.google.android.gms.ads.FullScreenContentCallback;

/** Once the rewarded ad is closed it is used up: the next one is loaded. */
public class PremiumAdCallback extends FullScreenContentCallback {
    private final Activity activity;

    public PremiumAdCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        AppInitializer.rewardedAd = null;
        AppInitializer.initialize(activity);
    }
}
