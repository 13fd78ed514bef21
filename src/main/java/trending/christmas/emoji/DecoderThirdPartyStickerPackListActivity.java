/*
 * Lists the sticker packs received from the entry screen in a vertical RecyclerView and
 * revalidates each pack in a background task every time the screen resumes. A click on position 1
 * or 4 opens the pack only when its premium flag is set in default shared preferences and
 * DateUtil.hoursBetween on the stored date and time strings gives 24 or less; otherwise a dialog
 * offers a rewarded video. Other positions go through PurchaseManager.request, falling back to
 * opening the pack directly if that throws. Static accessors expose the preferences, the adapter,
 * the video start and pendingPremiumShow to outside callers; onResume consumes that flag to open
 * the selected pack.
 */
package trending.christmas.emoji;

import sticker.pack.tools.StickerPackUtils;
import androidx.recyclerview.widget.DividerItemDecoration;
import trending.christmas.emoji.util.DateUtil;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import sticker.app.core.BaseStickerActivity;
import sticker.app.core.NegativePremiumListener;
import sticker.app.core.NegativeRateListener;
import sticker.app.core.NeutralRateListener;
import sticker.app.core.PositivePremiumListener;
import sticker.app.core.PositiveRateListener;
import sticker.app.core.PremiumPurchaseListener;
import sticker.app.core.RewardedAdListener;
import sticker.app.core.adapter.StickerPackAdapter;
import sticker.app.core.holder.StickerPackViewHolder;
import sticker.app.core.listener.PackClickListener;
import sticker.app.core.model.StickerPack;
import sticker.app.core.util.PurchaseManager;
import sticker.app.core.util.StickerPackValidator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DecoderThirdPartyStickerPackListActivity extends BaseStickerActivity implements PackClickListener {
    private StickerPackAdapter adapter;
    private LoadPackDetailsTask loadTask;
    /**
     * Counts back presses for the life of this activity; only the first press can show the rate
     * dialog.
     */
    private int backPressCount;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * Position of the last clicked pack; openSelectedPack reads it, including when onResume finds
     * pendingPremiumShow set.
     */
    private int selectedPosition;
    private ArrayList<StickerPack> stickerPacks;
    PurchaseManager purchaseManager;
    private SharedPreferences prefs;
    /**
     * Points to the same default preferences file as prefs; in this class it is read only for the
     * "rateapp" flag.
     */
    private SharedPreferences rateAppPrefs;
    /**
     * Set from outside through setPendingPremiumShow; onResume clears it before opening the
     * selected pack, so it fires once.
     */
    private boolean pendingPremiumShow;

    public static void showPackDetails(DecoderThirdPartyStickerPackListActivity activity, int position) {
        activity.openPackDetails(position);
    }

    public static SharedPreferences getPrefs(DecoderThirdPartyStickerPackListActivity activity) {
        return activity.prefs;
    }

    public static SharedPreferences getRateAppPrefs(DecoderThirdPartyStickerPackListActivity activity) {
        return activity.rateAppPrefs;
    }

    public static StickerPackAdapter getAdapter(DecoderThirdPartyStickerPackListActivity activity) {
        return activity.adapter;
    }

    public static void startRewardedVideo(DecoderThirdPartyStickerPackListActivity activity, String premiumKey, String checkedTimeKey, String dateKey) {
        activity.showRewardedVideo(premiumKey, checkedTimeKey, dateKey);
    }

    /**
     * Returns the value it stores so a caller can use the assignment inside an expression.
     */
    public static boolean setPendingPremiumShow(DecoderThirdPartyStickerPackListActivity activity, boolean pending) {
        activity.pendingPremiumShow = pending;
        return pending;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_sticker_pack_list);
        this.recyclerView = findViewById(R.id.sticker_pack_list);
        this.stickerPacks = getIntent().getParcelableArrayListExtra("sticker_pack_list");
        // The adapter starts with the received list; LoadPackDetailsTask later replaces
        // adapter.stickerPacks with a list over the same pack objects.
        this.adapter = new StickerPackAdapter(this.stickerPacks, this);
        this.recyclerView.setAdapter(this.adapter);
        this.layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        this.layoutManager.setOrientation(RecyclerView.VERTICAL);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this.recyclerView.getContext(), this.layoutManager.getOrientation());
        this.recyclerView.addItemDecoration(dividerItemDecoration);
        this.recyclerView.setLayoutManager(this.layoutManager);
        // Every global layout pass calls updatePreviewCount, so the number of preview images
        // follows the measured row width.
        this.recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this::updatePreviewCount);
        // The ads SDK is initialized with the app id before the banner below requests its ad.
        MobileAds.initialize(this, getResources().getString(R.string.ADMOB_APP_ID), null);
        StickerPackUtils.initAds(this);
        ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
        purchaseManager = new PurchaseManager();
        // The static setup receives this activity, while the instance is kept for the request()
        // call in onPackClicked.
        PurchaseManager.setup(this);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        this.rateAppPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != R.id.action_info) {
            return super.onOptionsItemSelected(menuItem);
        }
        startActivity(new Intent(this, DecoderStickerPackInfoActivity.class));
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume, which creates a fresh task each time, so validation reruns whenever
        // the screen returns to the foreground.
        if (this.loadTask != null && !this.loadTask.isCancelled()) {
            this.loadTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.loadTask = new LoadPackDetailsTask(this);
        // The packs are passed as an array of the same objects, so setValid in the task changes
        // the objects the adapter already holds.
        this.loadTask.execute(this.stickerPacks.toArray(new StickerPack[this.stickerPacks.size()]));
        // Consumed once: clearing the flag before opening the pack keeps later resumes from
        // reopening it.
        if (this.pendingPremiumShow) {
            this.pendingPremiumShow = false;
            openSelectedPack();
        }
    }

    // Fits as many preview images (1 to 5) into the first visible row as its width allows.
    protected void updatePreviewCount() {
        int iconSize = getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        int firstVisiblePosition = this.layoutManager.findFirstVisibleItemPosition();
        // Null when nothing is laid out yet; for an empty list the first visible position is
        // NO_POSITION and no holder is found.
        StickerPackViewHolder viewHolder = (StickerPackViewHolder) this.recyclerView.findViewHolderForAdapterPosition(firstVisiblePosition);
        if (viewHolder != null) {
            // Example with 120 px icons: a 500 px row gives 500/120 = 4 columns, a 40 px row gives
            // 0, raised to 1, and a 1000 px row gives 8, capped at 5.
            int columnCount = Math.min(5, Math.max(viewHolder.imageRowView.getMeasuredWidth() / iconSize, 1));
            // Notifying only on a change matters because notifyDataSetChanged causes another
            // layout pass, which calls this method again.
            if (this.adapter.columnCount != columnCount) {
                this.adapter.columnCount = columnCount;
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPackClicked(int position) {
        // Stored before branching so openSelectedPack can use it later, even after the activity is
        // paused and resumed.
        this.selectedPosition = position;
        if (this.selectedPosition == 1) {
            // Position 1 uses the "_3" keys and position 4 the "_4" keys; a missing flag reads as
            // false and shows the video dialog.
            if (!this.prefs.getBoolean("PREMIUMSTICKERS_3", false)) {
                showPremiumDialog("PREMIUMSTICKERS_3", "CHECKEDINTIME_3", "CHECHEDINDATE_3");
            } else if (DateUtil.hoursBetween(this.prefs.getString("CHECHEDINDATE_3", "0"), this.prefs.getString("CHECKEDINTIME_3", "0")) <= 24) {
                openSelectedPack();
            } else {
                showPremiumDialog("PREMIUMSTICKERS_3", "CHECKEDINTIME_3", "CHECHEDINDATE_3");
            }
        } else if (this.selectedPosition == 4) {
            if (!this.prefs.getBoolean("PREMIUMSTICKERS_4", false)) {
                showPremiumDialog("PREMIUMSTICKERS_4", "CHECKEDINTIME_4", "CHECHEDINDATE_4");
            } else if (DateUtil.hoursBetween(this.prefs.getString("CHECHEDINDATE_4", "0"), this.prefs.getString("CHECKEDINTIME_4", "0")) <= 24) {
                openSelectedPack();
            } else {
                showPremiumDialog("PREMIUMSTICKERS_4", "CHECKEDINTIME_4", "CHECHEDINDATE_4");
            }
        } else {
            // Every other position goes through the purchase request, and the listener gets the
            // clicked position.
            try {
                this.purchaseManager.request(this, new PremiumPurchaseListener(this, position));
            } catch (Exception unused) {
                // Any exception from the purchase request opens the pack directly.
                openPackDetails(position);
            }
        }
    }

    /**
     * Takes the position explicitly, while openSelectedPack uses selectedPosition. Both send
     * "show_up_button" as true, which the detail screen uses for its up button and title.
     */
    private void openPackDetails(int position) {
        Intent intent = new Intent(this, DecoderThirdPartyStickersShareActivity.class);
        intent.putExtra("show_up_button", true);
        intent.putExtra("sticker_pack", this.stickerPacks.get(position));
        startActivity(intent);
    }

    private void openSelectedPack() {
        Intent intent = new Intent(this, DecoderThirdPartyStickersShareActivity.class);
        intent.putExtra("show_up_button", true);
        intent.putExtra("sticker_pack", this.stickerPacks.get(this.selectedPosition));
        startActivity(intent);
    }

    /**
     * Sets each pack's valid flag off the main thread, then hands the list to the adapter and
     * refreshes it.
     */
    static class LoadPackDetailsTask extends AsyncTask<StickerPack, Void, List<StickerPack>> {
        private final WeakReference<DecoderThirdPartyStickerPackListActivity> activityRef;

        LoadPackDetailsTask(DecoderThirdPartyStickerPackListActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public List<StickerPack> doInBackground(StickerPack... stickerPackArr) {
            List<StickerPack> list;
            DecoderThirdPartyStickerPackListActivity activity = this.activityRef.get();
            // If the activity is gone, the packs come back unchanged without validation.
            if (activity == null) {
                list = Arrays.asList(stickerPackArr);
            } else {
                for (StickerPack stickerPack : stickerPackArr) {
                    // StickerPackValidator.isValid is called once per pack identifier and may
                    // block, which is why it runs here.
                    stickerPack.setValid(StickerPackValidator.isValid(activity, stickerPack.identifier));
                }
                list = Arrays.asList(stickerPackArr);
            }
            return list;
        }

        @Override
        public void onPostExecute(List<StickerPack> list) {
            DecoderThirdPartyStickerPackListActivity activity = this.activityRef.get();
            if (activity != null) {
                // Arrays.asList gives a fixed-size list backed by the array, holding the same pack
                // objects.
                activity.adapter.stickerPacks = list;
                activity.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {
        this.backPressCount++;
        // Example: with "rateapp" false, the first press shows the dialog and stays, and the
        // second press leaves normally. With "rateapp" true, every press leaves.
        if (this.backPressCount != 1 || this.rateAppPrefs.getBoolean("rateapp", false)) {
            super.onBackPressed();
        } else {
            showRateDialog();
        }
    }

    public void showRateDialog() {
        try {
            // Not cancelable, so the dialog closes only through one of its three buttons, and each
            // button's listener holds this activity. Any exception while building or showing it is
            // ignored, and no dialog appears.
            new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle).setIcon(R.drawable.icon).setTitle(getResources().getString(R.string.app_name)).setMessage("We are constantly working to improve this app for you. \nIf you enjoy using " + getString(R.string.app_name) + ", please take a moment to rate it. Thank You!").setCancelable(false).setNegativeButton("Later",new NegativeRateListener(this)).setNeutralButton("Needs Work", new NeutralRateListener(this)).setPositiveButton("Love it!", new PositiveRateListener(this)).create().show();
        } catch (Exception unused) {
        }
    }

    private void showPremiumDialog(final String premiumKey, final String checkedTimeKey, final String dateKey) {
        try {

            // The positive listener receives the three preference keys of the clicked position,
            // the same names onPackClicked reads.
            new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle).setIcon(R.drawable.icon).setTitle(R.string.app_name).setMessage("Watch The Video For Using Premium Stickers For A Day!").setCancelable(false).setNegativeButton("Cancel", new NegativePremiumListener(this)).setPositiveButton("Ok!", new PositivePremiumListener(this, premiumKey, checkedTimeKey, dateKey)).create().show();
        } catch (Exception unused) {
        }
    }

    private void showRewardedVideo(final String premiumKey, final String checkedTimeKey, final String dateKey) {
        // The ad object is a static field shared through StickerPackUtils. It is shown only when
        // it exists and reports loaded; otherwise nothing happens.
        RewardedVideoAd rewardedVideoAd = StickerPackUtils.rewardedVideoAd;
        boolean loaded = false;
        if (rewardedVideoAd != null) {
            loaded = rewardedVideoAd.isLoaded();
        }
        if (loaded) {
            if (StickerPackUtils.rewardedVideoAd != null) {
                StickerPackUtils.rewardedVideoAd.setRewardedVideoAdListener(new RewardedAdListener(this, premiumKey, checkedTimeKey, dateKey));
            }
            if (StickerPackUtils.rewardedVideoAd != null) {
                StickerPackUtils.rewardedVideoAd.show();
                // Cleared after show(), so this same ad object is not shown again from here.
                StickerPackUtils.rewardedVideoAd = null;
            }
        }
    }
}
