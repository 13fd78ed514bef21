/*
 * Shows a progress view while a background task loads every sticker pack and its details, then
 * hands the list to one of two list screens and finishes itself. The choice of screen depends on
 * the "stickersType" Intent extra. The task returns a Pair whose first element is an error text
 * and whose second is the packs, and exactly one of them is non-null. On error the progress view
 * is hidden and the text appears in the error view instead.
 */
package trending.christmas.emoji;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;


import java.lang.ref.WeakReference;
import java.util.ArrayList;

import sticker.app.core.BaseActivity;

import sticker.app.core.model.StickerPack;
import sticker.pack.tools.StickerPackUtils;

public class StickersEntryActivity extends BaseActivity {
    public View progressView;
    public PacksFetchTask fetchTask;
    public String stickersType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry);
        // The 0, 0 pair turns off the transition animation, here and again after finish below.
        overridePendingTransition(0, 0);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // onPostExecute calls equals on this value, so the launching Intent must supply the extra.
        stickersType = getIntent().getStringExtra("stickersType");
        progressView = findViewById(R.id.entry_activity_progress);
        fetchTask = new PacksFetchTask(this);
        fetchTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled only on destroy, not on pause, so loading goes on while the screen is briefly
        // hidden.
        if (fetchTask != null && !fetchTask.isCancelled()) {
            fetchTask.cancel(true);
        }
    }

    public static class PacksFetchTask extends AsyncTask<Void, Void, Pair<String, ArrayList<StickerPack>>> {
        public final WeakReference<StickersEntryActivity> activityRef;

        public PacksFetchTask(StickersEntryActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public Pair<String, ArrayList<StickerPack>> doInBackground(Void... v) {
            Pair<String, ArrayList<StickerPack>> result;
            try {
                // The activity serves as the Context; if it has been collected, the else branch
                // reports an error instead of loading.
                Context context = activityRef.get();
                if (context != null) {
                    ArrayList<StickerPack> stickerPacks = StickerPackUtils.getStickerPacks(context);
                    // An empty result is reported as an error rather than opening an empty list.
                    if (stickerPacks.size() == 0) {
                        result = new Pair<>("could not find any packs", null);
                    } else {
                        // Each pack is passed to loadPackDetails on this background thread before
                        // the list is returned.
                        for (StickerPack sp : stickerPacks)
                            StickerPackUtils.loadPackDetails(context, sp);
                        result = new Pair<>(null, stickerPacks);
                    }
                } else {
                    result = new Pair<>("could not fetch sticker packs", null);
                }
            } catch (Exception e) {
                Log.e("EntryActivity", "error fetching sticker packs", e);
                // The exception's text becomes the text shown in the error view; unlike its
                // message, it is never null, so a failure never passes for success.
                result = new Pair<>(e.toString(), null);
            }
            return result;
        }

        @Override
        public void onPostExecute(Pair<String, ArrayList<StickerPack>> stringListPair) {
            final StickersEntryActivity activity = activityRef.get();
            if (activity != null) {
                // A non-null first element marks failure, and the second element is then null.
                if (stringListPair.first != null) {
                    String error = stringListPair.first;
                    activity.progressView.setVisibility(View.GONE);
                    Log.e("EntryActivity", "error fetching sticker packs, " + error);
                    TextView textView = activity.findViewById(R.id.error_message);
                    // error_message is a format string that takes the error text as its argument.
                    textView.setText(activity.getString(R.string.error_message, error));
                } else {
                    final ArrayList<StickerPack> stickerPackList = stringListPair.second;
                    activity.progressView.setVisibility(View.GONE);
                    // Only the one type value tested here leads to StickerPackListActivity; any
                    // other value opens ThirdPartyStickerPackListActivity. Both screens read the
                    // list under the "sticker_pack_list" key.
                    if (activity.stickersType.equals("WHATSAPP_STICKERS")) {
                        Intent intent = new Intent(activity, StickerPackListActivity.class);
                        intent.putParcelableArrayListExtra("sticker_pack_list", stickerPackList);
                        activity.startActivity(intent);
                        // finish removes this screen from the back stack, so pressing back on the
                        // list does not return to the progress view.
                        activity.finish();
                        activity.overridePendingTransition(0, 0);
                    } else {
                        Intent intent = new Intent(activity, ThirdPartyStickerPackListActivity.class);
                        intent.putParcelableArrayListExtra("sticker_pack_list", stickerPackList);
                        activity.startActivity(intent);
                        activity.finish();
                        activity.overridePendingTransition(0, 0);
                    }
                }
            }
        }
    }

}
