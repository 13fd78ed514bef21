package trending.christmas.emoji;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/** The interstitial shared by the sticker screens, shown on every other category open. */
public class InterstitialAds {
    static InterstitialAd interstitialAd;

    /** Starts the ads: the interstitial and the rewarded video that unlocks the premium pack. */
    public static void init(Activity activity) {
        MobileAds.initialize(activity, activity.getString(R.string.ADMOB_APP_ID), null);
        load(activity);
        RewardedAds.load(activity);
    }

    public static void load(Activity activity) {
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(activity.getApplicationContext());
            interstitialAd.setAdUnitId(activity.getString(R.string.interestial_id));
        }
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static boolean isLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    public static void show() {
        if (isLoaded()) {
            interstitialAd.show();
        }
    }
}
