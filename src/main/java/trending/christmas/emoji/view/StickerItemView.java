package trending.christmas.emoji.view;

/** The tag of a sticker grid cell: which drawable the cell shows. */
public class StickerItemView {
    private final int stickerId;

    public StickerItemView(int stickerId) {
        this.stickerId = stickerId;
    }

    public int getStickerId() {
        return stickerId;
    }
}
