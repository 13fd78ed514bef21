// Stand-in for Google Mobile Ads' rewarded video (not served here); MobileAds hands out one that
// never loads.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {
    void loadAd(String adUnitId, AdRequest request);

    boolean isLoaded();

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void show();
}
