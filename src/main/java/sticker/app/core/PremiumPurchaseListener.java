/*
 * Opens the details of the pack at the stored list position when the billing result says the
 * premium packs are owned. A failed or cancelled purchase, or one without that product, does
 * nothing.
 */
package sticker.app.core;

import sticker.app.core.util.PurchaseManager;
import trending.christmas.emoji.DecoderThirdPartyStickerPackListActivity;

/** Opens the pack at this position once billing says the premium packs are bought. */
public class PremiumPurchaseListener implements PurchaseManager.PurchaseCallback {
    private final DecoderThirdPartyStickerPackListActivity activity;
    private final int position;

    public PremiumPurchaseListener(DecoderThirdPartyStickerPackListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onPurchaseResult(boolean inApp) {
        if (inApp) {
            DecoderThirdPartyStickerPackListActivity.showPackDetails(activity, position);
        }
    }
}
