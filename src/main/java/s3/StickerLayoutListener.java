/*
 * Runs on each global layout of the pack list and sets the adapter's preview icon count from the
 * measured width of the first visible row's image strip divided by the preview icon size. Both
 * list activities hand over their layout manager, list and adapter, and the adapter then redraws
 * its rows with the new count.
 */
package s3;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import sticker.app.core.adapter.StickerPackAdapter;
import sticker.app.core.holder.StickerPackViewHolder;
import trending.christmas.emoji.R;
import trending.christmas.emoji.StickerPackListActivity;
import trending.christmas.emoji.ThirdPartyStickerPackListActivity;

/** Fits as many preview icons (1 to 5) into the first visible row as its width allows. */
public class StickerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final LinearLayoutManager layoutManager;
    private final RecyclerView recyclerView;
    private final StickerPackAdapter adapter;

    public StickerLayoutListener(StickerPackListActivity activity) {
        this(activity.layoutManager, activity.recyclerView, activity.adapter);
    }

    public StickerLayoutListener(ThirdPartyStickerPackListActivity activity) {
        this(activity.layoutManager, activity.recyclerView, activity.adapter);
    }

    private StickerLayoutListener(LinearLayoutManager layoutManager, RecyclerView recyclerView, StickerPackAdapter adapter) {
        this.layoutManager = layoutManager;
        this.recyclerView = recyclerView;
        this.adapter = adapter;
    }

    @Override
    public void onGlobalLayout() {
        int iconSize = recyclerView.getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        // When no holder exists for the first visible position, such as an empty list or one not
        // laid out yet, nothing changes.
        StickerPackViewHolder viewHolder = (StickerPackViewHolder) recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition());
        if (viewHolder != null) {
            // For example, a 700px strip with 120px icons gives 5 and a 300px strip gives 2. A
            // strip narrower than one icon still gives 1.
            int columnCount = Math.min(5, Math.max(viewHolder.imageRowView.getMeasuredWidth() / iconSize, 1));
            // Updating only on change stops the relayout that notifyDataSetChanged causes from looping.
            if (adapter.columnCount != columnCount) {
                adapter.columnCount = columnCount;
                adapter.notifyDataSetChanged();
            }
        }
    }
}
