/*
 * Listens to a rewarded video ad for one premium pack of the list activity. onRewarded stores the
 * pack's unlock under three preference keys and sets the activity's pending flag, so the list
 * opens the pack when it comes back after the video. All other ad events are ignored, so a failed
 * load or a close without a reward changes nothing.
 */
package sticker.app.core;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import trending.christmas.emoji.DecoderThirdPartyStickerPackListActivity;
import trending.christmas.emoji.util.DateUtil;

/**
 * On reward, unlocks the pack under the given keys from now on and has the list open it once it
 * resumes after the video.
 */
public class RewardedAdListener implements RewardedVideoAdListener {
    private final DecoderThirdPartyStickerPackListActivity activity;
    private final String premiumKey;
    private final String checkedTimeKey;
    private final String dateKey;

    public RewardedAdListener(DecoderThirdPartyStickerPackListActivity activity, String premiumKey, String checkedTimeKey, String dateKey) {
        this.activity = activity;
        this.premiumKey = premiumKey;
        this.checkedTimeKey = checkedTimeKey;
        this.dateKey = dateKey;
    }

    @Override
    public void onRewarded(RewardItem reward) {
        // Sets the flag to true and writes the current time and date under their keys. apply saves
        // to disk in the background, but the in-memory values can be read at once.
        DecoderThirdPartyStickerPackListActivity.getPrefs(activity).edit()
                .putBoolean(premiumKey, true)
                .putString(checkedTimeKey, DateUtil.getCurrentTime())
                .putString(dateKey, DateUtil.getCurrentDate())
                .apply();
        DecoderThirdPartyStickerPackListActivity.setPendingPremiumShow(activity, true);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }
}
