/*
 * When a rewarded ad pays out, writes an unlock flag plus the current date and time under the keys
 * of the selected premium position, then runs a callback that sets showDetailsPending on the list
 * activity. Both public constructors read selectedPosition once, when the listener is built, so a
 * later selection doesn't change which keys it writes.
 */
package s3;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.reward.RewardItem;

import trending.christmas.emoji.StickerPackListActivity;
import trending.christmas.emoji.ThirdPartyStickerPackListActivity;
import trending.christmas.emoji.util.DateUtil;

/**
 * Records the reward for the selected premium position (8: no key suffix, 10: "1", 11: "2") and
 * has the list open the pack once it resumes.
 */
public class PremiumRewardListener implements OnUserEarnedRewardListener {
    private final Context context;
    private final int position;
    private final Runnable openWhenResumed;

    public PremiumRewardListener(StickerPackListActivity activity) {
        this(activity, activity.selectedPosition, () -> activity.showDetailsPending = true);
    }

    public PremiumRewardListener(ThirdPartyStickerPackListActivity activity) {
        this(activity, activity.selectedPosition, () -> activity.showDetailsPending = true);
    }

    private PremiumRewardListener(Context context, int position, Runnable openWhenResumed) {
        this.context = context;
        this.position = position;
        this.openWhenResumed = openWhenResumed;
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        // Position 10 writes firstTimeUsingPremium1, checkedDate1 and checkedTime1, and 11 writes
        // the "2" keys. Every other position, 8 included, writes the keys with no suffix.
        String suffix = position == 10 ? "1" : position == 11 ? "2" : "";
        // commit writes synchronously, so the values are stored before the pending flag is set.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("firstTimeUsingPremium" + suffix, true)
                .putString("checkedDate" + suffix, DateUtil.getCurrentDate())
                .putString("checkedTime" + suffix, DateUtil.getCurrentTime())
                .commit();
        openWhenResumed.run();
    }
}
