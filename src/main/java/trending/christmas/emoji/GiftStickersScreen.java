/*
 * Shows a column of category image buttons that slide in one at a time, and sends each tap to a
 * sticker screen, a rewarded-video gate or, on back, a rating prompt. onCreate builds the buttons
 * from a resource name array. loadCategories then tags each button with its index into the
 * parallel category and count arrays, so createButtons must run first. A background thread posts
 * one message per button to a main-thread Handler, which reveals and animates it. The third
 * button's pack is gated by a rewarded video: onRewarded stores the time in default preferences
 * and sets a flag that onResume consumes to open the pack.
 */
package trending.christmas.emoji;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import androidx.core.app.TaskStackBuilder;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import trending.christmas.emoji.util.DateUtil;

public class GiftStickersScreen extends AppCompatActivity implements View.OnClickListener,
        Restartable {

    private Toolbar toolbar;

    /**
     * Ids are handed out from 1 in creation order, and onClick switches on these ids, so the order
     * of the button name array decides which id, and so which action, each category gets.
     */
    int nextButtonId = 1;

    ImageButton[] buttons;
    String[] categories;
    /**
     * Static, so every instance of this screen shares it, and the animation thread loops up to
     * whatever value the latest createButtons stored.
     */
    public static int buttonCount;
    /**
     * Parallel to categories and indexed by a button's tag, so both arrays need at least
     * buttonCount entries or openCategory throws ArrayIndexOutOfBoundsException.
     */
    int[] stickerCounts;
    /**
     * Filled only when the type is "stickers"; for any other type it stays null.
     */
    int[] serverStickerCounts;
    String type;
    /**
     * Grows on every back press, so the rate dialog can appear at most once per instance of this
     * screen.
     */
    private int backPressCount;
    private SharedPreferences prefs;

    private AdView adView;

    private SharedPreferences appPrefs;
    /**
     * Written by the rewarded-video callback and read in onResume, which turns a finished video
     * into opening the default pack.
     */
    private boolean rewarded;


    private void setupToolbar() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return super.getMenuInflater();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.facebook_stickers_sreen);

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        GiftPackageInstallReciever.register(this);

        appPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        setupToolbar();
        Intent intent = getIntent();
        // The "type" extra must be present, because createButtons and loadCategories call equals
        // on it and a null value throws NullPointerException.
        type = intent.getStringExtra("type");
        createButtons(type);
        loadCategories(type);
        // Started after createButtons so the thread sees the final buttonCount and a filled
        // buttons array.
        new Thread(animationRunner).start();
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume the AdView.
        adView.resume();

        // The flag is cleared before the pack opens, so a later resume does not open it a second
        // time.
        if (rewarded) {
            rewarded = false;
            openDefaultPack();
        }
    }

    @Override
    protected void onPause() {
        adView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public androidx.appcompat.app.ActionBar getSupportActionBar() {
        return super.getSupportActionBar();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateSupportNavigateUpTaskStack(TaskStackBuilder builder) {
        super.onCreateSupportNavigateUpTaskStack(builder);

    }

    /**
     * Any type other than "stickers" falls to the cards arrays, so an unknown type behaves like
     * cards.
     */
    private void loadCategories(final String type) {
        if (type.equals("stickers")) {

            categories = getResources().getStringArray(R.array.Stickers_categories);
            stickerCounts = getResources().getIntArray(R.array.no_of_stickers);
            // The tag is the button's index, which openCategory later turns back into an int to
            // pick the category name and sticker count.
            for (int i = 0; i < buttonCount; i++) {
                buttons[i].setTag(i);
            }


        } else {
            categories = getResources().getStringArray(R.array.cards_image_prefixs);
            stickerCounts = getResources().getIntArray(R.array.cards_image_numbers);
            for (int i = 0; i < buttonCount; i++) {
                buttons[i].setTag(i);
            }

        }
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return super.onPreparePanel(featureId, view, menu);
    }

    @Override
    public void supportNavigateUpTo(Intent upIntent) {
        super.supportNavigateUpTo(upIntent);

    }

    /**
     * Creates one transparent ImageButton per name, gives it the next sequential id and this
     * activity as click listener, and adds it to the container in array order.
     */
    private void createButtons(String stickerType) {
        String[] buttonNames;
        if (stickerType.equals("stickers")) {

            buttonNames = getResources().getStringArray(R.array.Stickers_categories_layoutbutton_names);
            serverStickerCounts = getResources().getIntArray(R.array.Final_no_of_stickers_onServer);

        } else {

            buttonNames = getResources().getStringArray(R.array.Cards_categories_layoutbutton_names);

        }
        buttonCount = buttonNames.length;
        buttons = new ImageButton[buttonCount];
        LinearLayout buttonsContainer = findViewById(R.id.buttons_container);
        for (int i = 0; i < buttonCount; i++) {
            buttons[i] = new ImageButton(this);
            // Buttons start invisible and only become visible when the handler animates them in,
            // so a button is not shown until its message arrives.
            buttons[i].setVisibility(View.INVISIBLE);
            buttons[i].setOnClickListener(this);
            buttons[i].setBackgroundResource(android.R.color.transparent);
            buttons[i].setId(nextButtonId);
            nextButtonId++;

            setButtonIcon(buttons[i], buttonNames[i], i);

            buttonsContainer.addView(buttons[i]);
        }

    }

    /**
     * Needs drawables named <buttonName>_normal and <buttonName>_hover. getIdentifier returns 0
     * when one is missing, and getDrawable then throws Resources.NotFoundException.
     */
    public void setButtonIcon(ImageButton button, String buttonName, int buttonNumber) {
        int normalId = getResources().getIdentifier((buttonName + "_normal"), "drawable", getPackageName());
        int hoverId = getResources().getIdentifier((buttonName + "_hover"), "drawable", getPackageName());
        // getIdentifier returns 0 for a missing drawable, so both the _normal and _hover resources
        // must exist for every button name.
        Drawable normal = getResources().getDrawable(normalId);
        Drawable hover = getResources().getDrawable(hoverId);
        // Mutating gives each drawable its own state, so changing it does not alter other
        // drawables loaded from the same resource.
        normal.mutate();
        hover.mutate();
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable picks the first state that matches, and a pressed button is also
        // enabled, so the pressed entry must come first or the hover image would never show.
        states.addState(new int[]{android.R.attr.state_pressed}, hover);
        states.addState(new int[]{android.R.attr.state_enabled}, normal);

        button.setImageDrawable(states);

    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // message.obj is the button index sent as a decimal string by animationRunner, so it
            // is turned back into an int here.
            int i = Integer.valueOf(String.valueOf(message.obj));
            Animation buttonAnimation;
            try {
                // Even indexes slide in from the right and odd ones from the left, so with index 0
                // from the right and 1 from the left the buttons alternate sides down the column.
                if (i % 2 == 0) {
                    buttonAnimation = AnimationUtils.loadAnimation(GiftStickersScreen.this, R.anim.btn_fromright);
                    buttons[i].setAnimation(buttonAnimation);
                    buttons[i].setVisibility(View.VISIBLE);
                    buttons[i].startAnimation(buttonAnimation);
                } else {
                    buttonAnimation = AnimationUtils.loadAnimation(GiftStickersScreen.this, R.anim.btn_fromleft);
                    buttons[i].setAnimation(buttonAnimation);
                    buttons[i].setVisibility(View.VISIBLE);
                    buttons[i].startAnimation(buttonAnimation);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    };
    /**
     * Runs on a background thread and only posts messages; the views are touched in handleMessage
     * on the thread that created the handler.
     */
    Runnable animationRunner = new Runnable() {
        public void run() {
            try {
                for (int i = 0; i < buttonCount; i++) {
                    Message message = handler.obtainMessage(1, i + "");
                    handler.sendMessage(message);
                    // The 200 ms pause staggers the entrances: with 7 buttons the last message is
                    // posted about 1.2 seconds after the first.
                    Thread.sleep(200);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    };


    @Override
    public void onClick(View buttonClicked) {

        Log.d("check", "" + buttonClicked.getId());
        // Ids 1, 2 and 4 to 7 open their category directly, while id 3 is the premium pack behind
        // the rewarded video.
        switch (buttonClicked.getId()) {
            case 1:

                openCategory(buttonClicked);
                break;
            case 2:

                openCategory(buttonClicked);
                break;
            case 3:
                // Until a reward has been earned once, "firstTimeUsingPremium" is false and the
                // reward dialog is always shown.
                if (!prefs.getBoolean("firstTimeUsingPremium", false)) {
                    showRewardDialog();
                } else {
                    String checkedTime = prefs.getString("checkedTime", "0");
                    // Both stored strings default to "0" and are written together in onRewarded;
                    // after more than 24 hours, as DateUtil.hoursBetween computes it, the video is
                    // required again.
                    long hours = DateUtil.hoursBetween(prefs.getString("checkedDate", "0"), checkedTime);
                    if (hours > 24) {
                        showRewardDialog();
                    } else {
                        openDefaultPack();
                    }
                }
                break;
            case 4:
                openCategory(buttonClicked);
                break;
            case 5:

                openCategory(buttonClicked);
                break;
            case 6:
                openCategory(buttonClicked);
                break;
            case 7:
                openCategory(buttonClicked);
                break;
        }

    }

    private void openCategory(View categoryButtonView) {
        Intent intent = new Intent(GiftStickersScreen.this, GiftShareStickerFragmentActivity.class);
        // The type extra is "stickers" for every category, whatever type this screen was opened
        // with.
        intent.putExtra("type", "stickers");
        intent.putExtra("category", categories[Integer.valueOf(categoryButtonView.getTag().toString())]);
        intent.putExtra("number", (stickerCounts[Integer.valueOf(categoryButtonView.getTag().toString())]) + "");
        startActivity(intent);

        //increase app run counter
        int appRunCounter;
        // Counts category openings in default preferences, and the count survives restarts of the
        // app.
        appPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        appRunCounter = appPrefs.getInt("appRunCounter", 0);
        SharedPreferences.Editor editor = appPrefs.edit();
        editor.putInt("appRunCounter", ++appRunCounter);
        editor.commit();

        //on odd run counter show the loaded interstitial ad and load the next one
        if (appRunCounter % 2 != 0) {
            if (InterstitialAds.isLoaded()) {
                InterstitialAds.show();
                // A new interstitial is loaded only after one has been shown, so the next odd
                // opening has one ready.
                InterstitialAds.load(this);
            }
        }

    }

    /**
     * Opens the fixed "christmas_emoji_" category with 49 stickers, with the count passed as a
     * string like openCategory does.
     */
    private void openDefaultPack() {
        Intent intent = new Intent(GiftStickersScreen.this, GiftShareStickerFragmentActivity.class);
        intent.putExtra("type", "stickers");
        intent.putExtra("category", "christmas_emoji_");
        intent.putExtra("number", "49");
        startActivity(intent);
    }

    private void showRewardDialog() {
        try {
            // The dialog cannot be dismissed by back or by touching outside, so the user must pick
            // Cancel or Ok; any exception while building or showing it is ignored.
            AlertDialog.Builder builder = new AlertDialog.Builder(GiftStickersScreen.this, R.style.AppCompatAlertDialogStyle);
            builder.setIcon(R.drawable.icon);
            builder.setTitle(R.string.app_name);
            builder.setMessage("Watch The Video For Using Premium Stickers For A Day!");
            builder.setCancelable(false);
            builder.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            builder.setPositiveButton("Ok!",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // If no rewarded ad is loaded, showRewardedVideo does nothing and the
                            // dialog simply closes.
                            showRewardedVideo();
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {

        }
    }

    private void showRewardedVideo() {
        if (RewardedAds.isLoaded()) {
            RewardedVideoAd ad = RewardedAds.getAd();
            if (ad != null) {
                // The listener is attached before RewardedAds.show so that onRewarded and the
                // close callback reach this activity for this showing.
                ad.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                    @Override
                    public void onRewardedVideoAdLoaded() {

                    }

                    @Override
                    public void onRewardedVideoAdOpened() {

                    }

                    @Override
                    public void onRewardedVideoStarted() {

                    }

                    @Override
                    public void onRewardedVideoAdClosed() {

                        //load next rewarded ad
                        RewardedAds.load(GiftStickersScreen.this);
                    }

                    @Override
                    public void onRewarded(RewardItem rewardItem) {
                        // Only sets a flag here; the pack is opened in onResume, once this
                        // activity is back in front after the video.
                        rewarded = true;
                        // Both branches store the current time and date; the first also marks that
                        // a reward was earned, which onClick checks before the 24-hour test.
                        if (!prefs.getBoolean("firstTimeUsingPremium", false)) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("firstTimeUsingPremium", true);
                            editor.putString("checkedTime", DateUtil.getCurrentTime());
                            editor.putString("checkedDate", DateUtil.getCurrentDate());
                            editor.commit();

                        } else {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("checkedTime", DateUtil.getCurrentTime());
                            editor.putString("checkedDate", DateUtil.getCurrentDate());
                            editor.commit();
                        }

                    }

                    @Override
                    public void onRewardedVideoAdLeftApplication() {

                    }

                    @Override
                    public void onRewardedVideoAdFailedToLoad(int errorCode) {
                        // If the ad fails to load, only a toast appears and rewarded stays false.
                        Toast.makeText(GiftStickersScreen.this, "Please try again!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onRewardedVideoCompleted() {

                    }
                });
            }
            RewardedAds.show();
        }
    }

    @Override
    public void onBackPressed() {
        backPressCount += 1;
        // The first back press shows the rate dialog unless "rateapp" is already set; any later
        // press, or any press once rated, leaves normally.
        if (backPressCount == 1 && !prefs.getBoolean("rateapp", false)) {
            showRateDialog();

        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint("NewApi")
    public void showRateDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(GiftStickersScreen.this, R.style.AppCompatAlertDialogStyle);
            builder.setIcon(R.drawable.icon);
            builder.setTitle(R.string.app_name);
            // "Later" only closes the dialog, so the prompt can come back in a new instance of
            // this screen.
            builder.setMessage("We are constantly working to improve this app for you. \n" + "If you enjoy using " + getString(R.string.app_name) + ", please take a moment to rate it. Thanks for your support!").setCancelable(false).setNegativeButton("Later",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }).setNeutralButton("Needs Work",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens an email chooser with the app name as subject and an empty
                            // body.
                            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                            emailIntent.setType("message/rfc822");
                            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"feedback@stickers.example"});
                            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                            startActivity(Intent.createChooser(emailIntent, "Choose"));
                            dialog.cancel();
                        }
                    }).setPositiveButton("Love It!", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Saving "rateapp" before leaving means the prompt is never shown again, even
                    // if neither store page can be opened.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("rateapp", true);
                    editor.commit();
                    try {
                        // Tries the store app scheme first and, if no activity handles it, opens
                        // the store's web page for the same package name.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {

        }
    }


    @Override
    public void restart() {
        // Relaunches this screen with the intent that opened it, so the same "type" extra is used
        // again.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }


}
