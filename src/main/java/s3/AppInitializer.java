package s3;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import trending.christmas.emoji.R;

/** Loads the rewarded interstitial that unlocks the premium packs of the plain pack lists. */
public class AppInitializer {
    /** The loaded ad, or null while none is loaded. */
    public static RewardedInterstitialAd rewardedAd;

    public static void initialize(Activity activity) {
        MobileAds.initialize(activity, activity.getString(R.string.ADMOB_APP_ID), null);
        RewardedInterstitialAd.load(activity, activity.getString(R.string.ADMOB_REWARDED_INTERSTITIAL_UNIT_ID),
                new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedInterstitialAd ad) {
                        rewardedAd = ad;
                    }
                });
    }
}
