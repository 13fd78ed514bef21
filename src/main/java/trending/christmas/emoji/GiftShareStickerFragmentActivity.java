/*
 * Shows a grid of stickers for one category and shares a tapped sticker as a PNG image. The
 * category arrives as a name prefix in the category extra, and the count as a string in the number
 * extra. Names prefix1 to prefixN go to StickerAdapter with square cells a quarter of the screen
 * wide. A tap decodes the sticker's drawable resource, writes it to a PNG in external storage and
 * sends it through a share chooser with a FileProvider uri. The screen also shows a tutorial
 * overlay on the first visit, a banner ad, and loads an interstitial.
 */
package trending.christmas.emoji;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.FileProvider;
import androidx.appcompat.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import trending.christmas.emoji.adapter.StickerAdapter;
import trending.christmas.emoji.util.DisplayUtil;
import trending.christmas.emoji.view.StickerItemView;

public class GiftShareStickerFragmentActivity extends androidx.appcompat.app.AppCompatActivity
		implements AdapterView.OnItemClickListener {
	private String category;
	private int numberOfStickers;
	private Toolbar toolbar;
	private GridView gridView;
	private ArrayList<String> stickerNames;
	private StickerAdapter adapter;
	private AdView adView;
	private InterstitialAd interstitialAd;
	private boolean emojiClicked;
	private SharedPreferences prefs;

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
		setContentView(R.layout.facebook_activity_main);
		//get the ids for categories and number of stickers
		Intent intent = getIntent();
		category = intent.getStringExtra("category");
		// For example, "20" becomes 20. A missing or non-numeric extra makes parseInt throw
		// NumberFormatException, and the activity fails to start.
		numberOfStickers = Integer.parseInt(intent.getStringExtra("number"));
		emojiClicked = intent.getBooleanExtra("emojiClicked", false);
		//setting up the appbar and title
		setupToolbar();
		setupTitle();

		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		//initialize the gridview to populate with stickers
		gridView = (GridView) findViewById(R.id.stickers_grid);
		//populate the names of the stickers
		stickerNames = new ArrayList<>();
		populateStickerNames();
		//populate the gridview with stickers
		setupGrid();
		//set the onclick listener for each sticker in grid
		gridView.setOnItemClickListener(this);

		//show the tutorial overlay the first time
		final RelativeLayout tutorialLayout = (RelativeLayout) findViewById(R.id.tut_relative);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The first_time key differs from the settings screen's firsttimestatus, so each screen
		// tracks its own first visit. This flag is shared by every category, so the overlay
		// appears only once in total.
		boolean firsttime = prefs.getBoolean("first_time", false);
		if (!firsttime) {
			SharedPreferences.Editor ed = prefs.edit();
			ed.putBoolean("first_time", true);
			ed.commit();
			tutorialLayout.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.crossbutton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// INVISIBLE hides the overlay but keeps its space in the layout.
						tutorialLayout.setVisibility(View.INVISIBLE);
					}
				}
		);
		//to show the interstitial ad
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.interestial_id));
		loadInterstitialAd();
	}

	private void setupTitle() {
		String title = null;
		// For example, christmas_tree_ gives "Christmas Tree". A category not listed leaves title
		// null, so the bar shows no title. A null category throws here.
		if (category.equals("christmas_balls_")) {
			title = "Christmas Balls";
		} else if (category.equals("christmas_bells_")) {
			title = "Christmas Bells";
		} else if (category.equals("christmas_gifts_")) {
			title = "Christmas Gifts";
		} else if (category.equals("christmas_hats_")) {
			title = "Christmas Hats";
		} else if (category.equals("christmas_santa_")) {
			title = "Christmas Santa";
		} else if (category.equals("christmas_tree_")) {
			title = "Christmas Tree";
		} else if (category.equals("christmas_emoji_")) {
			title = "Christmas Emoji";
		}
		getSupportActionBar().setTitle(title);
	}

	public void loadInterstitialAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	private void populateStickerNames() {
		// Names are 1-based. For example, christmas_bells_ with a count of 3 gives
		// christmas_bells_1, christmas_bells_2 and christmas_bells_3. A count of 0 or less leaves
		// the list empty.
		for (int i = 1; i <= numberOfStickers; i++) {
			stickerNames.add(category + i);
		}
	}

	private void setupGrid() {
		// Integer division sets both cell sides, so a 1080-pixel-wide screen gives 270 by 270
		// cells.
		adapter = new StickerAdapter(this, android.R.layout.simple_list_item_1,
				stickerNames, DisplayUtil.getScreenWidth(this) / 4,
				DisplayUtil.getScreenWidth(this) / 4, numberOfStickers);
		// randomly decide whether the grid gets the swing-in animation
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			// Math.random lies in [0, 1), so about half the visits get the animated wrapper. That
			// wrapper must be given the grid through setAbsListView before it becomes the grid's
			// adapter.
			float x = (float) Math.random();
			if (x < 0.5) {
				SwingBottomInAnimationAdapter animatedAdapter = new
						SwingBottomInAnimationAdapter(adapter);
				animatedAdapter.setAbsListView(gridView);
				gridView.setAdapter(animatedAdapter);
			} else {
				gridView.setAdapter(adapter);
			}
		} else {
			gridView.setAdapter(adapter);
		}
	}

	private void setupToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// make the top bar look pretty
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Unlike the home screen, the home arrow here finishes at once, with no dialog.
				finish();
				return true;
		}
		return (super.onOptionsItemSelected(item));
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
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The adapter must tag each cell view with a StickerItemView. The sticker id travels as a
		// String and is parsed back into a drawable resource id in saveStickerToFile.
		StickerItemView stickerItemView = (StickerItemView) view.getTag();
		String packContent = String.valueOf(stickerItemView.getStickerId());
		shareSticker(packContent);
	}

	private void shareSticker(String path) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/png");
		// The default of true means the share text is included until the settings checkbox has
		// been clicked once.
		if (prefs.getBoolean("disableLink", true)) {
			shareIntent.putExtra(Intent.EXTRA_TEXT,
					"- Share Via : " + "\n" + getString(R.string.share_bitly));
		}

		File file;
		// The file is written only when external storage is mounted. Otherwise only a toast is
		// shown.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			file = saveStickerToFile(path);
			if (file != null) {
				// The authority is the package name plus ".provider", which must match the
				// FileProvider authority declared for the app, or getUriForFile throws.
				shareIntent.putExtra(Intent.EXTRA_STREAM,
						FileProvider.getUriForFile(this, getApplicationContext().getPackageName() +
								".provider", file));
				shareIntent.setType("image/png");
				startActivity(Intent.createChooser(shareIntent, "Share with"));
			} else {
				Toast.makeText(GiftShareStickerFragmentActivity.this, "Error in sdcard",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(GiftShareStickerFragmentActivity.this,
					"Please Insert a sdcard to send this Sticker",
					Toast.LENGTH_SHORT).show();
		}
	}

	private File saveStickerToFile(String path) {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), Integer.parseInt(path));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The bitmap is compressed into memory before any file is opened. The quality value has no
		// effect on PNG output, which is lossless.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		File directory = new File(Environment.getExternalStorageDirectory() +
				File.separator + ".Stickers for whatsapp");
		// File.delete removes only an empty directory. mkdirs then makes sure the directory exists
		// before the file is created.
		if (directory.exists()) {
			directory.delete();
		}
		directory.mkdirs();
		// For example, resource id 2131165300 gives sticker2131165300.png. Sharing the same
		// sticker again reuses the name, and FileOutputStream overwrites the old contents.
		File file = new
				File(Environment.getExternalStorageDirectory() +
				File.separator + ".Stickers for whatsapp" + File.separator +
				"sticker" + path + ".png");
		try {
			file.createNewFile();
			// try-with-resources closes the stream even when write throws, and that IOException
			// reaches the catch below.
			try (FileOutputStream fos = new FileOutputStream(file)) {
				fos.write(bytes.toByteArray());
			}

		} catch (IOException e) {
			Toast.makeText(GiftShareStickerFragmentActivity.this,
					"Error in sdcard access", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			// null tells shareSticker to show its error toast instead of starting the chooser.
			return null;
		}
		return file;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
