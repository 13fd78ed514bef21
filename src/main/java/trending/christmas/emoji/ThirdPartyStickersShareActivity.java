/*
 * Shows one sticker pack in a grid, and when a sticker is tapped, copies it into shared Pictures
 * storage and offers it through the system share sheet. In onCreate, the pack is read from the
 * launching intent, the grid is wired up and a banner ad is loaded. A layout listener then resizes
 * the grid's column count to the list width, and a scroll listener toggles a divider. Each
 * onResume starts a background pack validation that onPause cancels. Each sticker tap starts a
 * ShareStickerTask, which writes the image on a worker thread and opens the chooser back on the
 * main thread.
 */
package trending.christmas.emoji;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import androidx.appcompat.app.ActionBar;

import sticker.app.core.adapter.StickerGridAdapter;
import sticker.app.core.util.StickerPackValidator;

import sticker.app.core.BaseStickerActivity;
import sticker.app.core.listener.StickerClickListener;
import sticker.app.core.model.StickerPack;
import sticker.pack.tools.StickerPackUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

/**
 * Also acts as the adapter's click listener, so taps on grid cells arrive in onStickerSelected.
 */
public class ThirdPartyStickersShareActivity extends BaseStickerActivity implements StickerClickListener {

    /**
     * Created once in onCreate and rebound by the layout listener when the column count changes.
     */
    public StickerGridAdapter adapter;
    public RecyclerView stickerList;
    /**
     * Last span count applied, starting at 0 so the first layout pass always applies a real count.
     */
    public int columnCount;

    /**
     * Comes from the "sticker_pack" intent extra; the adapter, the share URI and the validation
     * task all read it.
     */
    public StickerPack stickerPack;

    /**
     * Shown only while the list is scrolled away from its top.
     */
    public View divider;

    // Fits as many sticker columns as the list width allows
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Integer division drops the remainder: a 1080 px list with 270 px cells gives 4
            // columns, and a 1000 px list gives 3.
            int colCount = stickerList.getWidth() / stickerList.getContext().getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size);
            // Global layout fires often, so the span count is changed and the grid rebound only
            // when the count actually differs.
            if (columnCount != colCount) {
                layoutManager.setSpanCount(colCount);
                columnCount = colCount;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };
    /**
     * Assigned in onCreate before the layout listener is registered, so the listener never sees it
     * unset.
     */
    public GridLayoutManager layoutManager;
    /**
     * Kept so onPause can cancel the run started by the latest onResume.
     */
    public WhitelistCheckTask whitelistTask;

    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            updateDividerVisibility(recyclerView);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            updateDividerVisibility(recyclerView);
        }

        public final void updateDividerVisibility(RecyclerView recyclerView) {
            // An offset above 0 means at least one pixel of content has scrolled off the top.
            boolean shouldBeVisible = recyclerView.computeVerticalScrollOffset() > 0;
            if (divider != null) {
                divider.setVisibility(shouldBeVisible ? View.VISIBLE : View.INVISIBLE);
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.third_party_sticker_pack_details);
        // Defaults to false, which selects the single-pack title and hides the up arrow.
        boolean showUpButton = getIntent().getBooleanExtra("show_up_button", false);
        stickerPack = getIntent().getParcelableExtra("sticker_pack");
        // Starts with one column; the layout listener replaces this with the width-based count on
        // the first layout pass.
        layoutManager = new GridLayoutManager(this, 1);
        stickerList = findViewById(R.id.third_party_sticker_list);
        stickerList.setLayoutManager(layoutManager);
        stickerList.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        stickerList.addOnScrollListener(scrollListener);
        divider = findViewById(R.id.third_party_divider);

        // The null check keeps one adapter per instance, so the grid is not rebound a second time.
        if (adapter == null) {
            adapter = new StickerGridAdapter(
                    getLayoutInflater(),
                    R.drawable.sticker_error,
                    getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size),
                    getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_padding),
                    stickerPack,
                    this);
            stickerList.setAdapter(adapter);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(showUpButton);
            ActionBar actionBar = getSupportActionBar();
            int titleRes = showUpButton ? R.string.title_activity_sticker_pack_details_multiple_pack : R.string.title_activity_sticker_pack_details_single_pack;
            actionBar.setTitle(titleRes);
        }

        Log.d("TAG", "The interstitial wasn't loaded yet.");

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);

        // The "firstTimeSharing" flag stays false until the hint has been shown once, so the toast
        // appears only on the first visit.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean isFirstTime = sharedPreferences.getBoolean("firstTimeSharing", false);
        if (!isFirstTime) {
            Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.first_time_using_third_party_stickers_msg), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("firstTimeSharing", true);
            // commit writes synchronously, so the flag is stored before the activity can go away.
            editor.commit();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.toolbar,menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case R.id.action_info:
                // With no pack loaded, the action falls through to the default menu handling
                // instead of opening the info screen.
                if(stickerPack != null) {
                    Intent intent = new Intent(this, StickerPackInfoActivity.class);
                    startActivity(intent);
                    return true;
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onPause() {
        super.onPause();
        // cancel(true) may interrupt a validation still running in the background.
        if (whitelistTask != null && !whitelistTask.isCancelled()) {
            whitelistTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh task is needed on every resume because an AsyncTask instance can be executed
        // only once.
        whitelistTask = new WhitelistCheckTask(this);
        whitelistTask.execute(this.stickerPack);
    }

    @Override
    public void onStickerSelected(String imageFileName, int position) {
        // Turns the tapped file name into the pack's image URI and shares it asynchronously, so
        // decoding and file writing stay off the main thread.
        new ShareStickerTask(StickerPackUtils.getStickerImageUri(stickerPack.identifier, imageFileName)).execute();
    }

    /**
     * Static and holding only a weak reference, so a running check does not keep a finished
     * activity in memory.
     */
    public static class WhitelistCheckTask extends AsyncTask<StickerPack, Void, Boolean> {
        public final WeakReference<ThirdPartyStickersShareActivity> activityRef;

        public WhitelistCheckTask(ThirdPartyStickersShareActivity thirdPartyStickersShareActivity) {
            this.activityRef = new WeakReference<>(thirdPartyStickersShareActivity);
        }

        @Override
        public Boolean doInBackground(StickerPack... stickerPacks) {
            StickerPack stickerPack = stickerPacks[0];
            ThirdPartyStickersShareActivity activity = activityRef.get();
            // If the activity has already been collected, the check is skipped and reported as
            // false.
            if (activity == null) {
                return false;
            }
            return StickerPackValidator.isValid(activity, stickerPack.identifier);
        }

        @Override
        public void onPostExecute(Boolean isWhitelisted) {
        }
    }

    /**
     * Inner class because it needs the activity as its context for the content resolver,
     * FileProvider and startActivity.
     */
    public class ShareStickerTask extends AsyncTask<Uri, Void, Uri> {

        public Uri imageUri;

        public ShareStickerTask(Uri imageUri) {
            this.imageUri = imageUri;
        }

        @Override
        public Uri doInBackground(Uri... uri) {
            // The random part keeps repeated shares from reusing a file name, for example
            // "sticker0.5127...webp".
            String mediaPath = ".Easter Stickers" + File.separator + "sticker"+ Math.random()+".webp";
            Uri external = null;
            try {
                // Decodes the sticker into a bitmap so it can be re-encoded into a file that other
                // apps can read.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                        getApplicationContext().getContentResolver(), imageUri);
                Uri saved;
                OutputStream stream;
                // From Android Q on, the image is inserted through MediaStore under Pictures;
                // earlier versions write straight to the public Pictures directory and share it
                // through the FileProvider.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentResolver resolver = getContentResolver();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, mediaPath);
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/webp");
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                    // Creates the MediaStore row first; its content URI is both the write target
                    // and the URI that gets shared.
                    saved = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    stream = resolver.openOutputStream(saved);
                } else {
                    String directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
                    File file = new File(directory, mediaPath);
                    // Creates the hidden subfolder under Pictures before the stream is opened.
                    file.getParentFile().mkdirs();
                    stream = new FileOutputStream(file);
                    // The FileProvider authority is the package name plus ".provider", and it
                    // gives a content URI for the new file.
                    saved = FileProvider.getUriForFile(ThirdPartyStickersShareActivity.this, getPackageName() + ".provider", file);
                }
                // Re-encodes at quality 100 into whichever stream the version branch opened.
                bitmap.compress(Bitmap.CompressFormat.WEBP, 100, stream);
                stream.close();
                // Set only after the write and close succeed; an IOException leaves it null, which
                // onPostExecute reports as a storage error.
                external = saved;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return external;
        }

        @Override
        public void onPostExecute(Uri uri) {
            // Runs on the main thread, so it can start the chooser or show the toast directly.
            if (uri != null) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/webp");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("image/webp");
                // The chooser lists each app that accepts an image/webp stream.
                startActivity(Intent.createChooser(shareIntent, "Share with:"));
            } else {
                Toast.makeText(ThirdPartyStickersShareActivity.this, "Error in sdcard access", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
