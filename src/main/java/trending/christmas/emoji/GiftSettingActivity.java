/*
 * Settings screen built from an XML preference resource with a banner ad below it. One click
 * listener handles all four preferences, choosing the action by key. The checkbox's state is
 * mirrored, inverted, into a separate disableLink flag that the sticker-sharing screen reads when
 * it builds a share. The other entries open an email chooser, the app's store page or a web page
 * screen. On the first visit the checkbox is forced unchecked, and firsttimestatus is stored so
 * this happens only once.
 */
package trending.christmas.emoji;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

import trending.christmas.emoji.WebActivity;

public class GiftSettingActivity extends PreferenceActivity
        implements Preference.OnPreferenceClickListener {
    private SharedPreferences prefs;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference);
        // The content layout must hold a view with id ad, or loadAd below throws.
        setContentView(R.layout.ad_layout);
        adView = (AdView) findViewById(R.id.ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The default of false makes the first visit enter this block. commit writes
        // synchronously, so the flag is saved before setup continues.
        boolean firsttime = prefs.getBoolean("firsttimestatus", false);
        if (!firsttime) {
            SharedPreferences.Editor ed = prefs.edit();
            ed.putBoolean("firsttimestatus", true);
            ed.commit();
            CheckBoxPreference recommendDialog =
                    (CheckBoxPreference) findPreference("checkbox_preference");
            recommendDialog.setChecked(false);
        }

        // Each key must exist in the preference XML with a matching type; a missing key gives null
        // and the listener call throws.
        CheckBoxPreference disablelink = (CheckBoxPreference) findPreference("checkbox_preference");
        Preference prefcontactus = (Preference) findPreference("prefcontactus");
        Preference prefrateus = (Preference) findPreference("prefrateus");
        Preference prefpolicy = (Preference) findPreference("prefpolicy");
        disablelink.setOnPreferenceClickListener(this);
        prefcontactus.setOnPreferenceClickListener(this);
        prefrateus.setOnPreferenceClickListener(this);
        prefpolicy.setOnPreferenceClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBuildHeaders(List<Header> target) {
        super.onBuildHeaders(target);
    }

    @Override
    public void startWithFragment(String fragmentName, Bundle args, Fragment resultTo,
                                  int resultRequestCode) {
        super.startWithFragment(fragmentName, args, resultTo, resultRequestCode);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        String key = preference.getKey();
        if (key.equals("checkbox_preference")) {

            // The checkbox has already toggled and saved its new value when this listener runs, so
            // this read sees the new state. Checking it stores disableLink false, and shares then
            // carry only the image. Unchecking it stores true, and the share text is added again.
            if (prefs.getBoolean("checkbox_preference", false)) {
                SharedPreferences.Editor ed = prefs.edit();
                ed.putBoolean("disableLink", false);
                ed.commit();

            } else {
                SharedPreferences.Editor ed = prefs.edit();
                ed.putBoolean("disableLink", true);
                ed.commit();
            }
        } else if (key.equals("prefcontactus")) {
            sendFeedbackEmail();
        } else if (key.equals("prefrateus")) {
            // The market scheme is tried first. If no app handles it, ActivityNotFoundException
            // triggers the web page fallback, which has no guard of its own.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "market://details?id=" + getPackageName()));
            try {
                startActivity(browserIntent);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        } else if (key.equals("prefpolicy")) {
            startActivity(new Intent(this, WebActivity.class));

        }
        // Returning false lets the framework go on with its default click handling for the
        // preference.
        return false;
    }

    private void sendFeedbackEmail() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser to email apps. The body starts empty.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for Christmas Emoji");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(intent, "Choose"));
    }

}
