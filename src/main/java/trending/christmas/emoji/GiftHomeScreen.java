/*
 * Runs the main menu screen. It shows a banner ad, preloads a full-screen ad, asks for storage
 * access if write permission is missing, and sends button taps to the settings, sticker,
 * text-sticker and share flows. The screen is left only through a confirmation dialog, reached
 * from both back and the home arrow. Confirming shows the preloaded ad if it is ready, and that
 * ad's close callback then opens the goodbye screen and finishes. If the ad is not ready,
 * confirming goes straight to the goodbye screen. The banner is resumed, paused and destroyed
 * together with the activity.
 */
package trending.christmas.emoji;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.core.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class GiftHomeScreen extends Activity{

	/**
	 * Requested together under request code 1. Results come back in this order, so grantResults[0]
	 * in onRequestPermissionsResult is the read permission's outcome.
	 */
	private static String[] permissions =
			new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	private com.google.android.gms.ads.InterstitialAd interstitialAd;
	private AdView adView;
	public static int launchCount = 0;
	private SharedPreferences prefs;
	boolean emojiTapped = false;

	@Override
	public LayoutInflater getLayoutInflater() {
		return super.getLayoutInflater();
	}

	@Override
	public Intent getParentActivityIntent() {
		return super.getParentActivityIntent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// adView is assigned in onCreate, which always runs before onResume, so it is set here.
		adView.resume();
	}

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent ev) {
		return super.dispatchGenericMotionEvent(ev);
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent ev) {
		return super.dispatchTrackballEvent(ev);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Opens the exit dialog, which closes the screen once confirmed.
				onBackPressed();
				return true;
		}
		return (super.onOptionsItemSelected(item));
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain the adView and setting_button ids; otherwise findViewById
		// returns null and the calls below throw.
		setContentView(R.layout.facebook_home_screen);
		InterstitialAds.init(GiftHomeScreen.this);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		//init admob ad and interstitial ad
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// The ad unit id must be set before loadInterstitialAd requests an ad and attaches the
		// listener that drives the exit.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.interestial_id));
		loadInterstitialAd();

		PreferenceManager.getDefaultSharedPreferences(this);
		if (ActivityCompat.checkSelfPermission(this, Manifest
				.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			requestStoragePermission(this);
		}
		ImageView settingImageView = (ImageView) findViewById(R.id.setting_button);
		settingImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GiftHomeScreen.this, GiftSettingActivity.class);
				startActivity(intent);
			}
		});
	}

	private void requestStoragePermission(Activity activity) {
		if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
				PackageManager.PERMISSION_GRANTED) {
			// Request code 1 is the value matched by case 1 in onRequestPermissionsResult.
			ActivityCompat.requestPermissions(activity, permissions, 1);
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		switch (requestCode) {
			case 1:
				// An empty result array means the request was cancelled, so that case shows the
				// same denial toast as an explicit refusal. After the toast, control falls into
				// default and simply returns.
				if (grantResults.length <= 0 || grantResults[0] !=
						PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(this, getString(R.string.permission_not_granted_msg),
							Toast.LENGTH_SHORT).show();
				}
			default:
				return;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public Window getWindow() {
		return super.getWindow();
	}

	@Override
	protected void onPause() {
		// The banner is paused before the superclass call here, and destroyed before it in
		// onDestroy.
		adView.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	public void loadInterstitialAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
		// Only onAdClosed acts. A failed load leaves isLoaded false, which sends
		// showInterstitialThenExit down its direct-exit branch.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				startActivity(new Intent(GiftHomeScreen.this,
						GoodByeActivity.class));
				finish();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}

			@Override
			public void onAdLeftApplication() {
			}

			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdOpened() {
			}
		});
	}

	/**
	 * If the ad is still loading or failed to load, the screen exits at once. Otherwise the exit
	 * waits for onAdClosed in the listener set by loadInterstitialAd.
	 */
	private void showInterstitialThenExit() {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			startActivity(new Intent(GiftHomeScreen.this, GoodByeActivity.class));
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		showExitDialog();
	}

	private void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
		builder.setIcon(R.drawable.icon);
		builder.setTitle(R.string.app_name);
		builder.setMessage("Do you really want to exit?");
		builder.setPositiveButton("Yes, Sure!", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				showInterstitialThenExit();
			}
		});
		// The dialog dismisses itself after this no-op handler, and the activity stays open.
		builder.setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * The View argument is not used. Any failure to start the chooser is printed and swallowed, so
	 * the screen stays as it was.
	 */
	public void shareapp(View v) {
		try {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			String text = "I just discovered Stickers For Facebook with thousands of" +
					" free Stickers! Its awesome! \n\nhttps://play.google.com/store/apps/details?id="
					+ getPackageName();
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Stickers For Facebook on my mobile");
			sendIntent.putExtra(Intent.EXTRA_TEXT, text);
			startActivity(Intent.createChooser(sendIntent, "Share via"));
		} catch (ActivityNotFoundException aw) {
			aw.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void tap(View v) {
		Intent intent = new Intent(GiftHomeScreen.this, GiftStickersScreen.class);
		intent.putExtra("type", "stickers");
		startActivity(intent);
	}

	/**
	 * The count goes as a String extra, the same form GiftShareStickerFragmentActivity reads with
	 * getStringExtra and then parses.
	 */
	public void emojitap(View v) {
		Intent intent = new Intent(GiftHomeScreen.this, TextStickersShareActivity.class);
		intent.putExtra("category", "text_stickers_");
		intent.putExtra("number", "20");
		startActivity(intent);
		emojiTapped = true;
	}

	@Override
	public void closeOptionsMenu() {
		super.closeOptionsMenu();
	}

	@Override
	public boolean dispatchKeyShortcutEvent(KeyEvent event) {
		return super.dispatchKeyShortcutEvent(event);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
	}

}
