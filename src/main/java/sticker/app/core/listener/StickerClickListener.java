package sticker.app.core.listener;

/** A tap on one sticker of a pack's grid. */
public interface StickerClickListener {
    void onStickerSelected(String imageFileName, int position);
}
