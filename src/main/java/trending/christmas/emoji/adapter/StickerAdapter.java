/*
 * Turns each name in the list into an ImageView showing the drawable of that name in the app
 * package, sized to the given width and height. Each cell's tag is a StickerItemView holding that
 * drawable's resource id. getCount reports the count given to the constructor, not the list's
 * size.
 */
package trending.christmas.emoji.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

import trending.christmas.emoji.view.StickerItemView;

/** Grid cells of the drawables with the given names, each tagged with its StickerItemView. */
public class StickerAdapter extends ArrayAdapter<String> {
    private final int width;
    private final int height;
    /**
     * This must not exceed the number of names, because getView calls getItem for every position
     * below it.
     */
    private final int count;

    public StickerAdapter(Context context, int resource, List<String> names, int width, int height, int count) {
        super(context, resource, names);
        this.width = width;
        this.height = height;
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled ImageView when one is offered. Its size, image and tag are set again
        // either way, so a reused cell never keeps its old sticker.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
        imageView.setLayoutParams(new AbsListView.LayoutParams(width, height));
        // getIdentifier maps a name such as "christmas_bells_3" to R.drawable.christmas_bells_3,
        // and returns 0 when no drawable has that name.
        StickerItemView item = new StickerItemView(getContext().getResources().getIdentifier(getItem(position), "drawable", getContext().getPackageName()));
        imageView.setImageResource(item.getStickerId());
        imageView.setTag(item);
        return imageView;
    }
}
