/*
 * Shows the info screen with a banner ad and three click handlers that the layout can bind, since
 * each takes a View. One opens WebActivity, one sends the user to this app's store listing, and
 * one opens a chooser for a pre-addressed feedback email.
 */
package trending.christmas.emoji;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import sticker.app.core.BaseActivity;

public class StickerPackInfoActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_info);
        // findViewById must follow setContentView, or adView would be null and loadAd would throw.
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public void openPrivacyPolicy(View view) {
        Intent intent = new Intent(this, WebActivity.class);
        startActivity(intent);
    }

    public void rateApp(View view) {
        // The market: scheme needs a store app; when no activity handles it, startActivity throws
        // ActivityNotFoundException and the catch retries with the https page for the same package
        // id.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        try {
            startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    public void sendFeedback(View view) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that accept email; the subject reads
        // "Feedback for " followed by app_name, and the body starts empty.
        sendIntent.setType("message/rfc822");
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email_id)});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for " + getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(sendIntent, "Choose"));
    }
}
