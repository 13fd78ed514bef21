/*
 * Info screen that loads a banner ad and backs three view click handlers: one opens the privacy
 * policy in DecoderWebActivity, one starts a feedback email, and one opens this app's store
 * listing.
 */
package trending.christmas.emoji;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import sticker.app.core.BaseActivity;

public class DecoderStickerPackInfoActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_info);
        // The SDK is initialized before the banner sends its request.
        MobileAds.initialize(this, getResources().getString(R.string.ADMOB_APP_ID), null);
        ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
    }

    public void openPrivacyPolicy(View v) {
        startActivity(new Intent(this, DecoderWebActivity.class));
    }

    public void sendFeedback(View v) {
        // The message/rfc822 type narrows the chooser to email apps. The address and subject come
        // from string resources, and the body starts empty.
        Intent emailSelectorIntent = new Intent(Intent.ACTION_SEND);
        emailSelectorIntent.setType("message/rfc822");
        emailSelectorIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email_id)});
        emailSelectorIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for " + getString(R.string.app_name));
        emailSelectorIntent.putExtra(Intent.EXTRA_TEXT, "");
        // The chooser lets the user pick the mail app each time rather than using a default.
        startActivity(Intent.createChooser(emailSelectorIntent, "Choose"));
    }

    public void rateApp(View v) {
        // The store's web page is opened where no app handles the market scheme.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }
}
