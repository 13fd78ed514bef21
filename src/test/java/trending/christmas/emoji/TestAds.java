/*
 * Ad objects that always report themselves loaded, letting tests play the ad network's part. They
 * count show calls and keep the listeners and callbacks the app registers. A test can then fire
 * rewards and dismissals itself at the moment it chooses. Tests assign them to the app's static ad
 * fields before the action that shows an ad.
 */
package trending.christmas.emoji;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

/** Ads as the ad network would deliver them once loaded: the tests play the network's part. */
final class TestAds {
    private TestAds() {
    }

    /**
     * An empty RewardItem subclass, handed to the stored listeners when a test grants a reward.
     */
    static final RewardItem REWARD = new RewardItem() {
    };

    /**
     * Counts show calls in shown and keeps the AdListener the app sets, without handing it to the
     * superclass.
     */
    static class LoadedInterstitial extends InterstitialAd {
        int shown;
        AdListener listener;

        LoadedInterstitial(Context context) {
            super(context);
        }

        @Override
        public void setAdListener(AdListener adListener) {
            listener = adListener;
        }

        @Override
        public boolean isLoaded() {
            return true;
        }

        @Override
        public void show() {
            shown++;
        }
    }

    /** A loaded rewarded video; the test rewards through the listener the app set. */
    static class LoadedRewardedVideo implements RewardedVideoAd {
        RewardedVideoAdListener listener;
        int shown;

        /**
         * Loading does nothing and isLoaded always returns true, so the app goes straight to show.
         */
        @Override
        public void loadAd(String adUnitId, AdRequest request) {
        }

        @Override
        public boolean isLoaded() {
            return true;
        }

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void show() {
            shown++;
        }
    }

    /**
     * Keeps the full-screen callback the app sets. show() only stores the reward listener, so
     * nothing is granted or dismissed until the test calls these itself.
     */
    static class LoadedRewardedInterstitial extends RewardedInterstitialAd {
        FullScreenContentCallback callback;
        OnUserEarnedRewardListener rewardListener;

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void show(Activity activity, OnUserEarnedRewardListener listener) {
            rewardListener = listener;
        }
    }
}
