/*
 * Shows nine message categories, each with an icon, in a list whose rows swing in from the bottom,
 * and sends row taps to a CategoryClickListener built with this activity. onCreate sets up the
 * list, the data helper, the default shared preferences and the banner and interstitial ads, and
 * the other methods rely on it having run. The first back press opens a rating dialog unless the
 * "rateapp" preference is true. The banner ad follows the activity's pause, resume and destroy
 * callbacks.
 */
package trending.christmas.emoji.quotes;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.OnDismissCallback;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.SwipeDismissAdapter;

import app.core.shared.data.DataHelper;
import app.core.shared.ui.CategoryAdapter;
import app.core.shared.ui.CategoryClickListener;
import sticker.app.core.NegativeRateListener;
import sticker.app.core.PositiveRateListener;
import sticker.app.core.NeutralRateListener;

import trending.christmas.emoji.R;

public class UAppscafeDirtyCategoryListActivity extends AppCompatActivity implements
        AdapterView.OnItemClickListener,
        OnDismissCallback {

    /**
     * Index i pairs with iconIds[i], so the two arrays must keep the same length and order; the
     * message activity holds the same nine names in the same order and chooses its messages by
     * index over that order.
     */
    public static final String[] categories = {"Flirty", "Friendship", "Love", "Romantic",
            "Cute Status", "Anniversary", "Breakup", "Emotional", "Goodday"};

    public int[] iconIds = {R.drawable.flirty,
            R.drawable.friendship,
            R.drawable.love_message,
            R.drawable.romantic,
            R.drawable.cutestatus,
            R.drawable.anniversary,
            R.drawable.breakup,
            R.drawable.emotional,
            R.drawable.goodday
    };

    static {
        String[] quotes = {
                "The bible teaches us to love, and Kamasutra shows how to do that...",
                "The spaces between your fingers are meant to be filled with mine....",
                "\t\tYour friend is the man who knows all about you ",
                "       Nothing is perfect, but when I’m with you everything \n       is perfect.",
                "\t\tI will always love you.",
                "\t\tI love my life because it gave me you",
                "\t\tI only want to be with you twice... Now...\n      And forever... ",
                "     Best thing to lead a Happy life.. Forget who hurt \n      you yesterday",
                "      some people can stay in my heart but not in my life",
                "         At a good time on a good day...."
        };
    }

    public ListView listView;
    public CategoryAdapter adapter;
    public DataHelper dataHelper;

    public InterstitialAd interstitialAd;
    /**
     * Only ever incremented, never reset, so one activity instance can show the rating dialog at
     * most once.
     */
    public int backPressCount;
    public AdView adView;
    public SharedPreferences preferences;


    /**
     * These static accessors return the fields as they stand; both are null until onCreate assigns
     * them.
     */
    public static DataHelper getDataHelper(UAppscafeDirtyCategoryListActivity activity) {
        return activity.dataHelper;
    }

    public static SharedPreferences getPreferences(UAppscafeDirtyCategoryListActivity activity) {
        return activity.preferences;
    }

    public MenuInflater getMenuInflater() {
        return super.getMenuInflater();
    }

    public void loadInterstitialAd() {
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Each button's listener receives this activity. If building or showing the dialog throws, the
     * exception is swallowed and nothing appears, so that back press is used up with no visible
     * effect.
     */
    public void showRateDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            // icon, title, message and cancelable flag of the dialog
            builder.setIcon(R.drawable.icon);
            builder.setTitle(getResources().getString(R.string.app_name));
            builder.setMessage("We are constantly working to improve this app for you. \n" +
                    "If you enjoy using " + getString(R.string.app_name) + ", please take a moment to rate it. Thank You!");
            // With cancelable set to false, neither the back key nor a tap outside closes the
            // dialog, so the user must pick one of the three buttons.
            builder.setCancelable(false);
            // negative, neutral and positive buttons
            builder.setNegativeButton("Later", new NegativeRateListener(this));
            builder.setNeutralButton("Needs Work", new NeutralRateListener(this));
            builder.setPositiveButton("Love it!", new PositiveRateListener(this));
            builder.create().show();
        } catch (Exception unused) {
        }
    }

    public void onBackPressed() {
        backPressCount++;
        // A missing "rateapp" key reads as false. With the key unset, the first press sets the
        // count to 1, opens the dialog and returns; the second press sets it to 2, skips the
        // dialog and calls super. With the key true, the first press already calls super.
        if (backPressCount == 1 && !getPreferences(this).getBoolean("rateapp", false)) {
            showRateDialog();
            return;
        }
        super.onBackPressed();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.friendship_activity_category_list);
        listView = (ListView) findViewById(R.id.listView2);
        adapter = new CategoryAdapter(this, categories, iconIds);
        // SwipeDismissAdapter reports dismissed rows to onDismiss on this activity, and the outer
        // adapter animates rows swinging in from the bottom.
        SwipeDismissAdapter swipeDismissAdapter = new SwipeDismissAdapter(adapter, this);
        SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(swipeDismissAdapter);
        // The animation adapter gets the list view before it is installed as the list's adapter,
        // as that library expects.
        swingBottomInAnimationAdapter.setAbsListView(listView);
        listView.setAdapter(swingBottomInAnimationAdapter);
        dataHelper = new DataHelper();
        DataHelper.init(this);
        listView.setOnItemClickListener(this);
        // A ListView keeps a single item-click listener, so this call replaces the one set just
        // above, and taps go to CategoryClickListener.
        listView.setOnItemClickListener(new CategoryClickListener(this));
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        interstitialAd = new InterstitialAd(this);
        // The ad unit id has to be set before loadInterstitialAd calls loadAd on the same object.
        interstitialAd.setAdUnitId(getResources().getString(R.string.ADMOB_INTERSTITIAL_UNIT_ID));
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        loadInterstitialAd();
    }


    public void onDestroy() {
        // Null checks guard all three ad callbacks. The banner is destroyed before
        // super.onDestroy, paused before super.onPause and resumed only after super.onResume.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Dismissed positions reported by SwipeDismissAdapter change nothing in categories or iconIds.
     */
    public void onDismiss(ViewGroup viewGroup, int[] positions) {

    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }

    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        getDelegate().setContentView(view, layoutParams);
    }
}
