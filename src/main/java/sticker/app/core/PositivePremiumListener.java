/*
 * A dialog click starts the list activity's rewarded video with three preference keys for one
 * premium pack: its unlock flag key, its time key and its date key. The dialog and the pressed
 * button are not used.
 */
package sticker.app.core;

import android.content.DialogInterface;

import trending.christmas.emoji.DecoderThirdPartyStickerPackListActivity;

/** "Ok!" on the premium dialog: plays the rewarded video that unlocks the pack under these keys. */
public class PositivePremiumListener implements DialogInterface.OnClickListener {
    private final DecoderThirdPartyStickerPackListActivity activity;
    private final String premiumKey;
    private final String checkedTimeKey;
    private final String dateKey;

    public PositivePremiumListener(DecoderThirdPartyStickerPackListActivity activity, String premiumKey, String checkedTimeKey, String dateKey) {
        this.activity = activity;
        this.premiumKey = premiumKey;
        this.checkedTimeKey = checkedTimeKey;
        this.dateKey = dateKey;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DecoderThirdPartyStickerPackListActivity.startRewardedVideo(activity, premiumKey, checkedTimeKey, dateKey);
    }
}
