/*
 * Keeps one static rewarded video ad. load takes the MobileAds instance and requests an ad for the
 * configured unit. isLoaded and show both check for a null or unfinished ad, so show does nothing
 * until a requested ad has loaded.
 */
package trending.christmas.emoji;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

/** The rewarded video that unlocks the premium stickers for a day. */
public class RewardedAds {
    static RewardedVideoAd rewardedVideoAd;

    public static void load(Context context) {
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        rewardedVideoAd.loadAd(context.getString(R.string.ADMOB_REWARDED_UNIT_ID), new AdRequest.Builder().build());
    }

    public static boolean isLoaded() {
        return rewardedVideoAd != null && rewardedVideoAd.isLoaded();
    }

    public static RewardedVideoAd getAd() {
        return rewardedVideoAd;
    }

    public static void show() {
        if (isLoaded()) {
            rewardedVideoAd.show();
        }
    }
}
