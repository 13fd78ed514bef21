// Stand-in for Google Mobile Ads' rewarded interstitial load callback (not served here).
package com.google.android.gms.ads.rewardedinterstitial;

public abstract class RewardedInterstitialAdLoadCallback {
    public void onAdLoaded(RewardedInterstitialAd ad) {
    }
}
