/*
 * Home screen that initializes the ad SDK, loads a banner and an interstitial, asks for storage
 * permission, and sends its buttons to the quotes categories, the two sticker lists and the
 * settings screen. Back press asks for confirmation. On Yes, showInterstitialThenExit shows the
 * interstitial if it has loaded, and the interstitial's close listener then opens GoodByeActivity
 * and finishes. When no ad is ready, the method reaches that same end directly. The banner is
 * paused, resumed and destroyed along with the activity.
 */
package trending.christmas.emoji;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import sticker.pack.tools.StickerPackUtils;
import trending.christmas.emoji.quotes.UAppscafeDirtyCategoryListActivity;

public class DecoderLauncherActivity extends Activity {
    /**
     * Created in onCreate through loadInterstitialAd, so it is already set by the time a back
     * press reaches showInterstitialThenExit.
     */
    public InterstitialAd interstitialAd;
    public AdView bannerAdView;
    /**
     * Both are requested together under request code 1; READ_EXTERNAL_STORAGE sits at index 0,
     * which is the only result onRequestPermissionsResult inspects.
     */
    public static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.ADMOB_INTERSTITIAL_UNIT_ID));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Only the close callback acts. A failed load leaves isLoaded false, so the exit path
        // skips the ad and opens GoodByeActivity itself.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(new Intent(DecoderLauncherActivity.this, GoodByeActivity.class));
                finish();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLoaded() {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Not Now only cancels the dialog and leaves the activity open; Yes hands the exit to
        // showInterstitialThenExit.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setIcon(R.drawable.icon);
        builder.setTitle(R.string.app_name);
        builder.setMessage("Do you really want to exit?");
        builder.setPositiveButton("Yes, Sure!", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                showInterstitialThenExit(DecoderLauncherActivity.this);
            }

        });
        builder.setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void onClickQuotesCategory(View view) {
        startActivity(new Intent(this, UAppscafeDirtyCategoryListActivity.class));
    }

    public void onClickThirdPartyStickers(View view) {
        // Both sticker buttons open the same activity and differ only in the stickersType extra
        // value.
        Intent intent = new Intent(DecoderLauncherActivity.this, DecoderStickersEntryActivity.class);
        intent.putExtra("stickersType", "THIRD_PARTY_STICKERS");
        startActivity(intent);
    }

    public void onClickWhatsappStickers(View view) {
        Intent intent = new Intent(DecoderLauncherActivity.this, DecoderStickersEntryActivity.class);
        intent.putExtra("stickersType", "WHATSAPP_STICKERS");
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        // The SDK is initialized before the banner and interstitial requests that follow.
        MobileAds.initialize(this, getResources().getString(R.string.ADMOB_APP_ID), null);
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        StickerPackUtils.initAds(this);
        this.bannerAdView = findViewById(R.id.adView);
        this.bannerAdView.loadAd(new AdRequest.Builder().build());
        loadInterstitialAd();
        findViewById(R.id.button_setting).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DecoderLauncherActivity.this.startActivity(new Intent(DecoderLauncherActivity.this, GiftSettingActivity.class));
            }
        });

        if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            // Request code 1 is the case handled in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, storagePermissions, 1);
        }
    }

    @Override
    public void onDestroy() {
        if (this.bannerAdView != null) {
            this.bannerAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pausing before super.onPause and resuming after super.onResume keeps the banner inactive
        // whenever the activity is not in the foreground.
        if (this.bannerAdView != null) {
            this.bannerAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty grantResults array, which the platform delivers when the request is
                // interrupted, counts as denied and shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                Toast.makeText(this, getString(R.string.permission_not_granted_msg), Toast.LENGTH_SHORT).show();
                return;
            default:
                return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.bannerAdView != null) {
            this.bannerAdView.resume();
        }
    }

    /**
     * With a loaded ad it returns right after show() and leaves navigation to onAdClosed;
     * otherwise it opens GoodByeActivity and finishes at once.
     */
    public static void showInterstitialThenExit(DecoderLauncherActivity activity) {
        if (activity.interstitialAd.isLoaded()) {
            activity.interstitialAd.show();
            return;
        }
        activity.startActivity(new Intent(activity, GoodByeActivity.class));
        activity.finish();
    }
}
