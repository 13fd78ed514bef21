/*
 * Feeds a list of quote categories, one row per entry of two parallel arrays: names[i] is shown
 * beside the icon resource icons[i]. The row count comes from names alone, so icons needs at least
 * as many entries as names.
 */
package app.core.shared.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import trending.christmas.emoji.R;

/** Rows of the quote categories: icon and name. */
public class CategoryAdapter extends BaseAdapter {
    private final Activity activity;
    private final String[] names;
    private final int[] icons;

    public CategoryAdapter(Activity activity, String[] names, int[] icons) {
        this.activity = activity;
        this.names = names;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only its icon and text are reset. Otherwise the
        // category row layout is inflated without attaching it, because the list attaches the
        // returned row itself.
        View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.category_list_item, parent, false);
        ((ImageView) row.findViewById(R.id.category_icon)).setImageResource(icons[position]);
        ((TextView) row.findViewById(R.id.category_name)).setText(names[position]);
        return row;
    }
}
