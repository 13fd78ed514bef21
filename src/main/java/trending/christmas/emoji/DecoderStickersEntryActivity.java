/*
 * Fetches the sticker packs on a background thread while a progress view is shown, then routes the
 * list to one of two list screens or shows an error text. onCreate starts LoadStickerPacksTask,
 * which holds this activity only through a weak reference. When the task finishes, it calls back
 * into openPackList or showError. onDestroy cancels the task so a finished load does not reach a
 * destroyed screen.
 */
package trending.christmas.emoji;

import sticker.pack.tools.StickerPackUtils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import sticker.app.core.BaseActivity;
import sticker.app.core.model.StickerPack;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class DecoderStickersEntryActivity extends BaseActivity {
    private LoadStickerPacksTask loadTask;
    private View progressView;
    /**
     * Read from the launching intent; openPackList compares it with "WHATSAPP_STICKERS", and any
     * other value routes to the third-party list screen.
     */
    String stickersType;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_entry);
        // Zero animation ids make the entry screen appear without a transition; the same call
        // follows finish() when leaving.
        overridePendingTransition(0, 0);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        this.stickersType = getIntent().getStringExtra("stickersType");
        this.progressView = findViewById(R.id.entry_activity_progress);
        this.loadTask = new LoadStickerPacksTask(this);
        this.loadTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the background thread, and a cancelled AsyncTask runs
        // onCancelled instead of onPostExecute, so no callback reaches this destroyed activity.
        if (this.loadTask != null && !this.loadTask.isCancelled()) {
            this.loadTask.cancel(true);
        }
    }

    /**
     * Both target screens read the list back from the "sticker_pack_list" extra. finish() follows
     * startActivity so that back from the list does not return to this loading screen.
     */
    private void openPackList(ArrayList<StickerPack> stickerPacks) {
        this.progressView.setVisibility(View.GONE);
        if (this.stickersType.equals("WHATSAPP_STICKERS")) {
            Intent intent = new Intent(this, DecoderStickerPackListActivity.class);
            intent.putParcelableArrayListExtra("sticker_pack_list", stickerPacks);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
            return;
        }
        Intent intent = new Intent(this, DecoderThirdPartyStickerPackListActivity.class);
        intent.putParcelableArrayListExtra("sticker_pack_list", stickerPacks);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Hides the progress view and formats the message into the error_message string resource, so
     * the user sees the same text that is logged.
     */
    private void showError(String error) {
        this.progressView.setVisibility(View.GONE);
        Log.e("EntryActivity", "error fetching sticker packs, " + error);
        ((TextView) findViewById(R.id.error_message)).setText(getString(R.string.error_message, error));
    }

    /**
     * The result pair carries an error message in first, null on success, and the pack list in
     * second, null on failure; onPostExecute branches only on first.
     */
    static class LoadStickerPacksTask extends AsyncTask<Void, Void, Pair<String, ArrayList<StickerPack>>> {
        private final WeakReference<DecoderStickersEntryActivity> activityRef;

        LoadStickerPacksTask(DecoderStickersEntryActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public Pair<String, ArrayList<StickerPack>> doInBackground(Void... voidArr) {
            String error;
            ArrayList<StickerPack> stickerPacks;
            try {
                // The activity may already be collected when the thread runs; that case yields the
                // error "could not fetch sticker packs" instead of a list.
                Context context = this.activityRef.get();
                if (context != null) {
                    stickerPacks = StickerPackUtils.getStickerPacks(context);
                    // An empty result is turned into an error, so the list screens never receive
                    // an empty list.
                    if (stickerPacks.size() == 0) {
                        stickerPacks = null;
                        error = "could not find any packs";
                    } else {
                        Iterator<StickerPack> it = stickerPacks.iterator();
                        while (it.hasNext()) {
                            // Each pack's details are loaded in place on this background thread,
                            // so the list handed to the UI is already complete.
                            StickerPackUtils.loadPackDetails(context, it.next());
                        }
                        error = null;
                    }
                } else {
                    stickerPacks = null;
                    error = "could not fetch sticker packs";
                }
            } catch (Exception e) {
                Log.e("EntryActivity", "error fetching sticker packs", e);
                error = e.toString();
                stickerPacks = null;
            }
            return new Pair<>(error, stickerPacks);
        }

        @Override
        public void onPostExecute(Pair<String, ArrayList<StickerPack>> pair) {
            // Runs on the main thread; if the activity has been collected, the result is silently
            // discarded.
            DecoderStickersEntryActivity activity = this.activityRef.get();
            if (activity != null) {
                if (pair.first != null) {
                    activity.showError(pair.first);
                } else {
                    activity.openPackList(pair.second);
                }
            }
        }
    }
}
