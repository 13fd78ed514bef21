/*
 * On each global layout of the share screen, sets the sticker grid's span count to the list width
 * divided by the sticker image size, rounded down.
 */
package sticker.app.core;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import trending.christmas.emoji.DecoderThirdPartyStickersShareActivity;
import trending.christmas.emoji.R;

/** Fits as many sticker columns as the grid's width allows. */
public class StickerShareListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final DecoderThirdPartyStickersShareActivity activity;

    public StickerShareListener(DecoderThirdPartyStickersShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        RecyclerView recyclerView = DecoderThirdPartyStickersShareActivity.getRecyclerView(activity);
        int imageSize = recyclerView.getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size);
        // For example, a 1080px wide list with 270px images gives 4 columns; a width below one
        // image gives 0.
        DecoderThirdPartyStickersShareActivity.updateSpanCount(activity, recyclerView.getWidth() / imageSize);
    }
}
