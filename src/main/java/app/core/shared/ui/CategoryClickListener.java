/*
 * Starts the category message screen for a tapped category, passing the tapped row's index as the
 * int extra "position"; the row id and the tapped view are not used.
 */
package app.core.shared.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import trending.christmas.emoji.quotes.UAppscafeDirtyMessageFragmentActivity;

/** A tap on a quote category opens that category's messages. */
public class CategoryClickListener implements AdapterView.OnItemClickListener {
    private final Activity activity;

    public CategoryClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.startActivity(new Intent(activity, UAppscafeDirtyMessageFragmentActivity.class).putExtra("position", position));
    }
}
