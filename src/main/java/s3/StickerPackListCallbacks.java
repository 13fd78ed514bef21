package s3;

import sticker.app.core.adapter.StickerPackAdapter;
import sticker.app.core.model.StickerPack;
import trending.christmas.emoji.StickerPackListActivity;

/** The add button of a pack row asks WhatsApp to add that pack. */
public class StickerPackListCallbacks implements StickerPackAdapter.OnAddButtonClickedListener {
    private final StickerPackListActivity activity;

    public StickerPackListCallbacks(StickerPackListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAddButtonClicked(int position) {
        StickerPack pack = activity.stickerPacks.get(position);
        activity.addStickerPack(pack.identifier, pack.name);
    }
}
