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
    String stickersType;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_entry);
        overridePendingTransition(0, 0);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        this.stickersType = getIntent().getStringExtra("stickersType");
        this.progressView = findViewById(R.id.entry_activity_progress);
        this.loadTask = new LoadStickerPacksTask(this);
        this.loadTask.execute(new Void[0]);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoadStickerPacksTask loadStickerPacksTask = this.loadTask;
        if (loadStickerPacksTask != null && !loadStickerPacksTask.isCancelled()) {
            this.loadTask.cancel(true);
        }
    }

    private void openPackList(ArrayList<StickerPack> arrayList) {
        this.progressView.setVisibility(8);
        if (this.stickersType.equals("WHATSAPP_STICKERS")) {
            Intent intent = new Intent(this, DecoderStickerPackListActivity.class);
            intent.putParcelableArrayListExtra("sticker_pack_list", arrayList);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
            return;
        }
        Intent intent2 = new Intent(this, DecoderThirdPartyStickerPackListActivity.class);
        intent2.putParcelableArrayListExtra("sticker_pack_list", arrayList);
        startActivity(intent2);
        finish();
        overridePendingTransition(0, 0);
    }

    private void showError(String str) {
        this.progressView.setVisibility(8);
        Log.e("EntryActivity", "error fetching sticker packs, " + str);
        ((TextView) findViewById(R.id.error_message)).setText(getString(R.string.error_message, new Object[]{str}));
    }

    static class LoadStickerPacksTask extends AsyncTask<Void, Void, Pair<String, ArrayList<StickerPack>>> {
        private final WeakReference<DecoderStickersEntryActivity> activityRef;

        LoadStickerPacksTask(DecoderStickersEntryActivity decoderStickersEntryActivity) {
            this.activityRef = new WeakReference<>(decoderStickersEntryActivity);
        }

        @Override
        public Pair<String, ArrayList<StickerPack>> doInBackground(Void... voidArr) {
            String str;
            ArrayList<StickerPack> arrayList;
            try {
                Context context = this.activityRef.get();
                if (context != null) {
                    arrayList = StickerPackUtils.getStickerPacks(context);
                    if (arrayList.size() == 0) {
                        arrayList = null;
                        str = "could not find any packs";
                    } else {
                        Iterator<StickerPack> it = arrayList.iterator();
                        while (it.hasNext()) {
                            StickerPackUtils.loadPackDetails(context, it.next());
                        }
                        str = null;
                    }
                } else {
                    arrayList = null;
                    str = "could not fetch sticker packs";
                }
            } catch (Exception e) {
                Log.e("EntryActivity", "error fetching sticker packs", e);
                str = e.toString();
                arrayList = null;
            }
            return new Pair<>(str, arrayList);
        }

        @Override
        public void onPostExecute(Pair<String, ArrayList<StickerPack>> pair) {
            DecoderStickersEntryActivity decoderStickersEntryActivity = this.activityRef.get();
            if (decoderStickersEntryActivity != null) {
                if (pair.first != null) {
                    decoderStickersEntryActivity.showError((String) pair.first);
                } else {
                    decoderStickersEntryActivity.openPackList((ArrayList<StickerPack>) pair.second);
                }
            }
        }
    }
}
