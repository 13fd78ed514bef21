/*
 * Keeps the share screen's divider in step with the sticker list. Both scroll callbacks check the
 * list's vertical scroll offset and show the divider only while it is above zero, that is, once
 * the list has left its top.
 */
package sticker.app.core;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import trending.christmas.emoji.DecoderThirdPartyStickersShareActivity;

/** Shows the divider once any sticker has scrolled under it. */
public class StickerScrollListener extends RecyclerView.OnScrollListener {
    private final DecoderThirdPartyStickersShareActivity activity;

    public StickerScrollListener(DecoderThirdPartyStickersShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        updateDivider(recyclerView);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        updateDivider(recyclerView);
    }

    private void updateDivider(RecyclerView recyclerView) {
        View divider = DecoderThirdPartyStickersShareActivity.getDivider(activity);
        if (divider != null) {
            // INVISIBLE rather than GONE keeps the divider's space, so the layout doesn't shift
            // when it toggles.
            divider.setVisibility(recyclerView.computeVerticalScrollOffset() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
