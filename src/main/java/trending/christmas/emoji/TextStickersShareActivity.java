/*
 * Takes a category prefix and a sticker count from the launching intent and turns them into the
 * names category1 to categoryN. Those names feed a StickerAdapter whose cells are sized at half
 * the screen width. A tap reads the drawable resource id from the cell's StickerItemView tag,
 * decodes that drawable and writes it as a PNG into a hidden folder. It then opens a share
 * chooser. Default preferences hold a one-time tutorial flag and a flag that adds share text.
 */
package trending.christmas.emoji;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.FileProvider;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import trending.christmas.emoji.adapter.StickerAdapter;
import trending.christmas.emoji.util.DisplayUtil;
import trending.christmas.emoji.view.StickerItemView;

/**
 * Shows a grid of stickers named category + 1..N. Tapping one writes it as a PNG to external
 * storage and shares it through a FileProvider URI.
 */
public class TextStickersShareActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {


    private static String[] permissions = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    /**
     * Prefix shared by every sticker name in this screen and used by updateTitle to choose the
     * toolbar title.
     */
    private String category;
    private int stickerCount;
    private StickerAdapter stickerAdapter;

    private GridView gridView;

    private SharedPreferences prefs;
    /**
     * Holds the generated names in order, so position 0 is category + 1.
     */
    private ArrayList<String> stickerNames;
    private AdView adView;

    private String[] filterNames = {"All", "Favourite"};
    private Toolbar toolbar;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public FragmentManager getSupportFragmentManager() {
        return super.getSupportFragmentManager();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.facebook_text_stickers);

        Intent intent = getIntent();
        category = intent.getStringExtra("category");
        // "number" must be a decimal string; a missing or non-numeric value makes parseInt throw
        // and onCreate fails.
        stickerCount = Integer.parseInt(intent.getStringExtra("number"));
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        gridView = (GridView) findViewById(R.id.stickers_grid1);
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        stickerNames = new ArrayList<String>();


        // Names must be filled before setupGrid, since the adapter is built from this list.
        populateStickerNames();
        setupGrid();
        setupToolbar();


        gridView.setOnItemClickListener(this);
        final RelativeLayout tutorialLayout = (RelativeLayout) findViewById(R.id.tut_relative);
        // "first_time" is set to true the first time this screen opens, so the tutorial overlay
        // appears only once per install.
        if (!prefs.getBoolean("first_time", false)) {

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("first_time", true);
            editor.commit();
            tutorialLayout.setVisibility(View.VISIBLE);

        }

        // The close button only hides the overlay; the flag was already saved above.
        findViewById(R.id.crossbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tutorialLayout.setVisibility(View.INVISIBLE);
            }
        });

        updateTitle();

    }

    private void updateTitle() {
        String title = null;

        // Only four prefixes have titles; any other category leaves the title null.
        if (category.equals("text_stickers_")) {
            title = "Text Stickers";
        } else if (category.equals("christmas_emoji_")) {
            title = "Emoji Stickers";
        } else if (category.equals("santa_")) {
            title = "Santa Stickers";
        } else if (category.equals("tree_")) {
            title = "Tree Stickers";
        }

        getSupportActionBar().setTitle(title);
    }


    private void setupToolbar() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }


    private void populateStickerNames() {
        for (int i = 1; i <= stickerCount; i++) {
            // For example, category "santa_" with a count of 3 gives santa_1, santa_2 and santa_3.
            String stickerName = category + i;
            stickerNames.add(stickerName);
        }
    }

    private void setupGrid() {
        // Width and height are each half the screen width, so the cells are square and two fit
        // across the screen.
        stickerAdapter = new StickerAdapter(this, android.R.layout.simple_list_item_1,
                stickerNames, DisplayUtil.getScreenWidth(this) / 2, DisplayUtil.getScreenWidth(this) / 2, stickerCount);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // On API level 15 and above, each opening has an even chance of using the swing-in
            // animation wrapper; otherwise the adapter is set directly.
            if ((float) Math.random() < .5) {
                final SwingBottomInAnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(stickerAdapter);
                animAdapter.setAbsListView(gridView);
                gridView.setAdapter(animAdapter);
            } else {
                gridView.setAdapter(stickerAdapter);
            }
        } else
            gridView.setAdapter(stickerAdapter);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The cell view's tag is expected to be the StickerItemView set by the adapter, holding
        // the drawable resource id.
        StickerItemView stickerItemView = (StickerItemView) view.getTag();
        // The resource id travels as a string and is parsed back to an int in saveStickerToSdcard.
        String resourceId = String.valueOf(stickerItemView.getStickerId());

        shareSticker(resourceId);

    }


    private void shareSticker(String resourceID) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/png");

        // The pref defaults to true, so the share text with the link string is added unless
        // "disableLink" was saved as false.
        boolean disableshare = prefs.getBoolean("disableLink", true);
        if (disableshare) {

            String text = "- Share Via : \n" + getString(R.string.share_bitly);
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);

        }

        // The sticker is written only when external storage is mounted; otherwise the user gets a
        // toast and nothing is shared.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            File sharingFile = saveStickerToSdcard(resourceID);
            // A null file means writing failed, and saveStickerToSdcard has already shown its own
            // toast.
            if (sharingFile == null) {
                Toast.makeText(TextStickersShareActivity.this, "Error in sdcard", Toast.LENGTH_SHORT).show();
                return;
            }

            // The authority is the package name plus ".provider" and must match a FileProvider
            // declared for the app, or getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(this,
                    getApplicationContext()
                            .getPackageName() + ".provider", sharingFile);

            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("image/png");
            startActivity(Intent.createChooser(shareIntent, "Share with"));

        } else {
            Toast.makeText(TextStickersShareActivity.this, "Please Insert a sdcard to send this Sticker", Toast.LENGTH_SHORT).show();
        }
    }

    private File saveStickerToSdcard(String resourceID) {

        // The whole drawable is decoded and compressed in memory before any file is opened.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), Integer.parseInt(resourceID));

        //compress the bitmap as PNG
        ByteArrayOutputStream outstr = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outstr);
        //write the image into the sticker folder on external storage
        File mydir = new File(Environment.getExternalStorageDirectory() + File.separator + ".Stickers for whatsapp");

        // The dot prefix makes the folder hidden on Unix-like file systems, and mkdirs creates it
        // again if it is missing.
        if (mydir.exists()) {
            mydir.delete();
        }

        mydir.mkdirs();
        // The file name contains the resource id, so sharing the same sticker again overwrites its
        // earlier file.
        File sharingImage = new File(Environment.getExternalStorageDirectory() + File.separator + ".Stickers for whatsapp" + File.separator + "sticker" + resourceID + ".png");

        try {
            sharingImage.createNewFile();

            // try-with-resources closes the stream even when write throws, and the IOException
            // then reaches the catch below.
            try (FileOutputStream fout = new FileOutputStream(sharingImage)) {
                fout.write(outstr.toByteArray());
            }

            return sharingImage;
        } catch (IOException e) {
            Toast.makeText(TextStickersShareActivity.this, "Error in sdcard access", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        // Reached only after an IOException, which the caller sees as null.
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen and returns to the one that opened it.
            case android.R.id.home:
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


}
