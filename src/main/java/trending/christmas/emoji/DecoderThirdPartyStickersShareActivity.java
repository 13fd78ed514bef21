/*
 * Shows the stickers of one pack in a grid and shares a tapped sticker as a JPEG through the
 * system share sheet. onCreate builds the grid and attaches a layout listener and a scroll
 * listener constructed with this activity. updateSpanCount sets the column count from outside, and
 * static getters expose the list and the divider. A tap runs ShareStickerImageTask, which draws
 * the sticker on white, writes it to a fixed file on external storage and offers it through a
 * FileProvider URI. Each resume starts a ValidatePackTask for the pack, which onPause cancels.
 */
package trending.christmas.emoji;

import sticker.pack.tools.StickerPackUtils;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import sticker.app.core.BaseStickerActivity;
import sticker.app.core.StickerScrollListener;
import sticker.app.core.StickerShareListener;
import sticker.app.core.adapter.StickerGridAdapter;
import sticker.app.core.listener.StickerClickListener;
import sticker.app.core.model.StickerPack;
import sticker.app.core.util.StickerPackValidator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class DecoderThirdPartyStickersShareActivity extends BaseStickerActivity implements StickerClickListener {
    private GridLayoutManager layoutManager;
    /**
     * Last span count applied; it starts at 0, so the first updateSpanCount call with any positive
     * count takes effect.
     */
    private int spanCount;
    private RecyclerView recyclerView;
    private StickerGridAdapter adapter;
    private View divider;

    private StickerPack stickerPack;
    /**
     * Both listeners are created with the activity during construction, before onCreate attaches
     * them to the list.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new StickerShareListener(this);
    private final RecyclerView.OnScrollListener scrollListener = new StickerScrollListener(this);
    private ValidatePackTask loadTask;

    public static RecyclerView getRecyclerView(DecoderThirdPartyStickersShareActivity activity) {
        return activity.recyclerView;
    }

    public static View getDivider(DecoderThirdPartyStickersShareActivity activity) {
        return activity.divider;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.third_party_sticker_pack_details);
        boolean showUpButton = getIntent().getBooleanExtra("show_up_button", false);
        this.stickerPack = getIntent().getParcelableExtra("sticker_pack");
        // Starts with one column until updateSpanCount sets the real count.
        this.layoutManager = new GridLayoutManager(this, 1);
        this.recyclerView = findViewById(R.id.third_party_sticker_list);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
        this.recyclerView.addOnScrollListener(this.scrollListener);
        this.divider = findViewById(R.id.third_party_divider);
        if (this.adapter == null) {
            // The adapter gets the pack from the intent, the error drawable and dimension sizes,
            // and this activity as the click listener for onStickerSelected.
            this.adapter = new StickerGridAdapter(getLayoutInflater(), R.drawable.sticker_error, getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size), getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_padding), this.stickerPack, this);
            this.recyclerView.setAdapter(this.adapter);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(showUpButton);
            // The title depends on the "show_up_button" extra, which the pack list screen sends as
            // true.
            getSupportActionBar().setTitle(showUpButton ? R.string.title_activity_sticker_pack_details_multiple_pack : R.string.title_activity_sticker_pack_details_single_pack);
        }

        MobileAds.initialize(this, getResources().getString(R.string.ADMOB_APP_ID), null);
        ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
    // Defaults to false, so the toast shows on the first open. The flag is then stored as true
    // with commit(), which writes synchronously.
    boolean firsttime = prefs.getBoolean("firstTimeSharing", false);

        if(!firsttime){
    Toast toast=Toast. makeText(getApplicationContext(),getString(R.string.first_time_using_third_party_stickers_msg),Toast.LENGTH_LONG);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.show();
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean("firstTimeSharing", true);
    editor.commit();
}

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The info item is handled only when a pack was received; everything else goes to the
        // superclass.
        if (menuItem.getItemId() != R.id.action_info || this.stickerPack == null) {
            return super.onOptionsItemSelected(menuItem);
        }
        startActivity(new Intent(this, DecoderStickerPackInfoActivity.class));
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume, which starts a new validation task each time the screen comes back.
        if (this.loadTask != null && !this.loadTask.isCancelled()) {
            this.loadTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.loadTask = new ValidatePackTask(this);
        this.loadTask.execute(this.stickerPack);
    }

    @Override
    public void onStickerSelected(String imageFileName, int position) {

        // The image file name comes from the pack's sticker at the given position, not from the
        // imageFileName argument.
        Uri stickerImageUri = StickerPackUtils.getStickerImageUri(this.stickerPack.identifier, this.stickerPack.stickers.get(position).imageFileName);
        Log.d("uri","URI : "+stickerImageUri);
        if
        (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The URI is passed through the constructor, and execute() gets no arguments, so
            // uriArr is empty in doInBackground.
            new ShareStickerImageTask(stickerImageUri).execute();
        } else {
            Toast.makeText(this, "Please Insert a sdcard to send this Sticker", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A non-static inner class, so it can use the enclosing activity's context, startActivity and
     * Toast.
     */
    private class ShareStickerImageTask extends AsyncTask<Uri, Void, File> {
        Uri imageUri;

        public ShareStickerImageTask(Uri uri) {
            this.imageUri = uri;
        }

        @Override
        public File doInBackground(Uri... uriArr) {
            Bitmap bitmap;
            try {
                // An IOException leaves the bitmap null, and the task returns null, which
                // onPostExecute reports as an access error.
                bitmap = MediaStore.Images.Media.getBitmap(DecoderThirdPartyStickersShareActivity.this.getApplicationContext().getContentResolver(), this.imageUri);
            } catch (IOException e) {
                e.printStackTrace();
                bitmap = null;
            }
            if (bitmap == null) {
                return null;
            }
            // A same-size bitmap is filled white and the sticker is drawn on top, because JPEG has
            // no alpha and transparent areas would not stay transparent.
            Bitmap whiteBackedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            Canvas canvas = new Canvas(whiteBackedBitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            whiteBackedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            // The directory name starts with a dot, which by convention hides it from most file
            // browsers.
            File directory = new File(Environment.getExternalStorageDirectory() + File.separator + ".Love Stickers");
            if (directory.exists()) {
                directory.delete();
            }
            directory.mkdirs();
            // Every share writes the same "sticker.jpeg", so each share overwrites the previous
            // image.
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + ".Love Stickers" + File.separator + "sticker.jpeg");
            try {
                file.createNewFile();
                // try-with-resources closes the stream even when the write throws.
                try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    fileOutputStream.write(byteArrayOutputStream.toByteArray());
                }
                return file;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(File file) {
            // Null means reading the bitmap or writing the file failed.
            if (file != null) {
                Intent intent = new Intent(Intent.ACTION_SEND);
         intent.setType("image/jpeg");

                // The authority is the package name plus ".provider". It must match a FileProvider
                // whose paths cover this file, or getUriForFile throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(DecoderThirdPartyStickersShareActivity.this, DecoderThirdPartyStickersShareActivity.this.getApplicationContext().getPackageName() + ".provider", file);

                intent.putExtra(Intent.EXTRA_STREAM, uri);
                 intent.setType("image/jpeg");
                // The chooser lets the user pick any app that accepts an image/jpeg ACTION_SEND.
                startActivity(Intent.createChooser(intent, "Share with:"));

            } else {
                Toast.makeText(DecoderThirdPartyStickersShareActivity.this, "Error in sdcard access", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Checks the pack identifier with StickerPackValidator off the main thread, holding the
     * activity only weakly.
     */
    static class ValidatePackTask extends AsyncTask<StickerPack, Void, Boolean> {
        private final WeakReference<DecoderThirdPartyStickersShareActivity> activityRef;

        ValidatePackTask(DecoderThirdPartyStickersShareActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public Boolean doInBackground(StickerPack... stickerPackArr) {
            DecoderThirdPartyStickersShareActivity activity = this.activityRef.get();
            if (activity == null) {
                // If the activity has been collected, false is returned without checking.
                return false;
            }
            // Only the first argument is used; onResume always passes exactly one pack.
            return StickerPackValidator.isValid(activity, stickerPackArr[0].identifier);
        }

        @Override
        public void onPostExecute(Boolean isValid) {
        }
    }

    /**
     * Applies a new column count only when it differs. Example: going from 1 to 4 sets the span
     * and rebinds, and a second call with 4 does nothing.
     */
    public static void updateSpanCount(DecoderThirdPartyStickersShareActivity activity, int spanCount) {
        if (activity.spanCount != spanCount) {
            activity.layoutManager.setSpanCount(spanCount);
            activity.spanCount = spanCount;
            if (activity.adapter != null) {
                activity.adapter.notifyDataSetChanged();
            }
        }
    }

}
