/*
 * Shows one pack's stickers as square cells built in code, each an ImageView of cellSize by
 * cellSize with cellPadding on every side. Each bind reads the sticker's bitmap through
 * StickerPackUtils by pack identifier and file name. Taps go to the optional StickerClickListener
 * with the file name and the current position.
 */
package sticker.app.core.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import sticker.app.core.listener.StickerClickListener;
import sticker.app.core.model.StickerPack;
import sticker.pack.tools.StickerPackUtils;

/**
 * A grid of one pack's stickers; a sticker that can't be read shows the error image. A tap goes to
 * the click listener, when there is one.
 */
public class StickerGridAdapter extends RecyclerView.Adapter<StickerGridAdapter.StickerViewHolder> {
    private final LayoutInflater inflater;
    private final int errorResource;
    private final int cellSize;
    private final int cellPadding;
    private final StickerPack stickerPack;
    private final StickerClickListener listener;

    public StickerGridAdapter(LayoutInflater inflater, int errorResource, int cellSize, int cellPadding,
                              StickerPack stickerPack, StickerClickListener listener) {
        this.inflater = inflater;
        this.errorResource = errorResource;
        this.cellSize = cellSize;
        this.cellPadding = cellPadding;
        this.stickerPack = stickerPack;
        this.listener = listener;
    }

    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        StickerViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No layout file is inflated; the inflater only supplies the context for the view.
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setLayoutParams(new RecyclerView.LayoutParams(cellSize, cellSize));
        imageView.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
        return new StickerViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        String imageFileName = stickerPack.stickers.get(position).imageFileName;
        Bitmap image = StickerPackUtils.getStickerBitmap(inflater.getContext(), stickerPack.identifier, imageFileName);
        // A null bitmap, as when the file can't be read, shows errorResource instead, so a
        // recycled cell never keeps the previous sticker's image.
        if (image != null) {
            holder.imageView.setImageBitmap(image);
        } else {
            holder.imageView.setImageResource(errorResource);
        }
        if (listener != null) {
            // The file name is fixed at bind time, while the position is read when the cell is
            // tapped, so it follows later moves of the item.
            holder.imageView.setOnClickListener(v -> listener.onStickerSelected(imageFileName, holder.getAdapterPosition()));
        }
    }

    @Override
    public int getItemCount() {
        // A null pack gives an empty grid, so onBindViewHolder is never asked to read its
        // stickers.
        return stickerPack == null ? 0 : stickerPack.stickers.size();
    }
}
