/*
 * Binds one row per StickerPack in stickerPacks: title, publisher, a strip of preview icons and an
 * add button. columnCount starts at 1 and is changed from outside by StickerLayoutListener, which
 * then refreshes the adapter. Row taps go to PackClickListener and add taps to
 * OnAddButtonClickedListener, both with the adapter position at tap time. Without an add listener,
 * the button is hidden.
 */
package sticker.app.core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sticker.app.core.holder.StickerPackViewHolder;
import sticker.app.core.listener.PackClickListener;
import sticker.app.core.model.StickerPack;
import sticker.pack.tools.StickerPackUtils;
import trending.christmas.emoji.R;

/**
 * Rows of sticker packs: name, publisher, the first columnCount stickers as preview icons and, when
 * an add listener is given, an add button that shows whether WhatsApp holds the pack.
 */
public class StickerPackAdapter extends RecyclerView.Adapter<StickerPackViewHolder> {
    public interface OnAddButtonClickedListener {
        void onAddButtonClicked(int position);
    }

    public List<StickerPack> stickerPacks;
    /**
     * Preview icons per row, 1 until a layout listener sets it.
     */
    public int columnCount = 1;
    private final OnAddButtonClickedListener addListener;
    private final PackClickListener packClickListener;

    public StickerPackAdapter(List<StickerPack> stickerPacks, OnAddButtonClickedListener addListener, PackClickListener packClickListener) {
        this.stickerPacks = stickerPacks;
        this.addListener = addListener;
        this.packClickListener = packClickListener;
    }

    public StickerPackAdapter(List<StickerPack> stickerPacks, PackClickListener packClickListener) {
        this(stickerPacks, null, packClickListener);
    }

    @Override
    public StickerPackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerPackViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_packs_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(StickerPackViewHolder holder, int position) {
        StickerPack pack = stickerPacks.get(position);
        holder.titleView.setText(pack.name);
        holder.publisherView.setText(pack.publisher);
        holder.itemView.setOnClickListener(v -> packClickListener.onPackClicked(holder.getAdapterPosition()));
        // Recycled holders still carry the previews of their last pack, so the strip is emptied
        // before it is refilled.
        holder.imageRowView.removeAllViews();
        int size = holder.itemView.getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        // Shows at most columnCount icons and never more than the pack has: with columnCount 5, a
        // pack of 3 stickers shows 3.
        for (int i = 0; i < Math.min(columnCount, pack.stickers.size()); i++) {
            ImageView preview = new ImageView(holder.itemView.getContext());
            preview.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            preview.setImageBitmap(StickerPackUtils.getStickerBitmap(preview.getContext(), pack.identifier, pack.stickers.get(i).imageFileName));
            holder.imageRowView.addView(preview);
        }
        // The add listener is fixed per adapter, so either every row hides its button or none
        // does.
        if (addListener == null) {
            holder.addButton.setVisibility(View.GONE);
            return;
        }
        // A pack WhatsApp already holds gets a disabled button reading "already added"; otherwise
        // the button is enabled with the add text.
        holder.addButton.setEnabled(!pack.isValid);
        holder.addButton.setText(pack.isValid ? R.string.details_pack_already_added : R.string.add_to_whatsapp);
        holder.addButton.setOnClickListener(v -> addListener.onAddButtonClicked(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return stickerPacks.size();
    }
}
