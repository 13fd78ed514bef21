/*
 * Looks up a pack row's title, publisher, preview strip and add button once, when the row is
 * created, so StickerPackAdapter binds by field instead of searching the row on every bind.
 * StickerLayoutListener measures imageRowView's width.
 */
package sticker.app.core.holder;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import trending.christmas.emoji.R;

/** The views of one pack row. */
public class StickerPackViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView publisherView;
    public final LinearLayout imageRowView;
    public final Button addButton;

    public StickerPackViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.sticker_pack_title);
        publisherView = itemView.findViewById(R.id.sticker_pack_publisher);
        imageRowView = itemView.findViewById(R.id.sticker_packs_list_item_image_list);
        addButton = itemView.findViewById(R.id.add_button_on_list);
    }
}
