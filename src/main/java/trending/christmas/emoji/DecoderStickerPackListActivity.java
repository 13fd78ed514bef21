/*
 * Lists the sticker packs passed in by the launching intent, revalidates them in a background task
 * on every resume, and locks positions 1 and 4 behind rewarded ads. A row tap (onPackClicked) or
 * an add-button tap (packClickListener) first records selectedPackIndex. For a locked position it
 * then reads an unlock flag plus a saved date and time from default SharedPreferences, and either
 * opens the pack details or shows showPremiumDialog. The dialog's OK plays the rewarded ad.
 * onRewarded saves the flag, time and date and sets pendingDetailsOpen, and the next onResume
 * opens the recorded pack. The first back press asks for a rating until the user has chosen Love
 * it!.
 */
package trending.christmas.emoji;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import sticker.pack.tools.StickerPackUtils;
import trending.christmas.emoji.util.DateUtil;
import sticker.app.core.BaseStickerActivity;
import sticker.app.core.adapter.StickerPackAdapter;
import sticker.app.core.listener.PackClickListener;
import sticker.app.core.model.StickerPack;
import sticker.app.core.util.PurchaseManager;
import sticker.app.core.util.StickerPackValidator;
import sticker.app.core.holder.StickerPackViewHolder;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DecoderStickerPackListActivity extends BaseStickerActivity implements PackClickListener {
    /**
     * Position 1 uses the _3 keys here but the _1 keys in onPackClicked, so the two taps unlock
     * that pack separately. Position 4 shares the _2 keys with onPackClicked. Every other position
     * goes straight to addStickerPack with the pack's identifier and name.
     */
    public final StickerPackAdapter.OnAddButtonClickedListener packClickListener = (position) -> {
        StickerPack pack = this.stickerPacks.get(position);
        this.selectedPackIndex = position;
        if (position == 1) {
            if (!this.premiumPrefs.getBoolean("PREMIUMSTICKERS_3", false)) {
                showPremiumDialog("PREMIUMSTICKERS_3", "CHECKEDINTIME_3", "CHECHEDINDATE_3");
                return;
            }
            String checkedInTime = this.premiumPrefs.getString("CHECKEDINTIME_3", "0");
            // Missing values are read as "0". Once hoursBetween reports more than 24, the unlock
            // has run out and the dialog is shown again even though the flag is still true.
            if (DateUtil.hoursBetween(this.premiumPrefs.getString("CHECHEDINDATE_3", "0"), checkedInTime) > 24) {
                showPremiumDialog("PREMIUMSTICKERS_3", "CHECKEDINTIME_3", "CHECHEDINDATE_3");
                return;
            } else {
                openSelectedPackDetails();
                return;
            }
        } else if (position == 4) {
            if (!this.premiumPrefs.getBoolean("PREMIUMSTICKERS_2", false)) {
                showPremiumDialog("PREMIUMSTICKERS_2", "CHECKEDINTIME_2", "CHECHEDINDATE_2");
                return;
            }

            String checkedInTime = this.premiumPrefs.getString("CHECKEDINTIME_2", "0");
            if (DateUtil.hoursBetween(this.premiumPrefs.getString("CHECHEDINDATE_2", "0"), checkedInTime) > 24) {
                showPremiumDialog("PREMIUMSTICKERS_2", "CHECKEDINTIME_2", "CHECHEDINDATE_2");
                return;
            } else {
                openSelectedPackDetails();
                return;
            }
        } else {
            addStickerPack(pack.identifier, pack.name);
        }

    };
    public StickerPackAdapter adapter;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    /**
     * Replaced on every resume, because an AsyncTask instance can be executed only once.
     */
    public StickerDataLoader loadTask;
    public ArrayList<StickerPack> stickerPacks;
    public PurchaseManager billingHelper;
    /**
     * Set true by onRewarded and cleared by onResume, which then opens the pack at
     * selectedPackIndex.
     */
    public boolean pendingDetailsOpen;
    /**
     * Set by onPackClicked and by the add button's listener, and read by openSelectedPackDetails,
     * so a pack opened after a reward is the one whose row or add button was tapped.
     */
    public int selectedPackIndex;
    /**
     * Both refer to the same default preferences file, so the unlock keys and the rateapp key
     * share one store.
     */
    public SharedPreferences premiumPrefs, ratePrefs;
    /**
     * Counts presses for the lifetime of this activity instance and starts again at zero when the
     * activity is recreated.
     */
    public int backPressCount;

    /**
     * The static helpers below only forward to instance members; setPendingDetailsOpen returns the
     * value it was given.
     */
    public static void showPackDetails(DecoderStickerPackListActivity activity, int position) {
        activity.openPackDetails(position);
    }

    public static SharedPreferences getPremiumPrefs(DecoderStickerPackListActivity activity) {
        return activity.premiumPrefs;
    }

    public static StickerPackAdapter getAdapter(DecoderStickerPackListActivity activity) {
        return activity.adapter;
    }

    public static void playRewardedAd(DecoderStickerPackListActivity activity, String premiumKey, String checkedTimeKey, String dateKey) {
        activity.showRewardedAd(premiumKey, checkedTimeKey, dateKey);
    }

    public static boolean setPendingDetailsOpen(DecoderStickerPackListActivity activity, boolean pendingDetailsOpen) {
        activity.pendingDetailsOpen = pendingDetailsOpen;
        return pendingDetailsOpen;
    }

    public static SharedPreferences getRatePrefs(DecoderStickerPackListActivity activity) {
        return activity.ratePrefs;
    }

    /**
     * Does nothing when StickerPackUtils holds no loaded rewarded ad. The listener is attached
     * before show() so that onRewarded can record the unlock.
     */
    public final void showRewardedAd(final String premiumkey, final String checkedtimekey, final String dateKey) {

        boolean loaded = StickerPackUtils.rewardedVideoAd!=null?StickerPackUtils.rewardedVideoAd.isLoaded():false;
        if (loaded) {

            if(StickerPackUtils.rewardedVideoAd!=null){
                StickerPackUtils.rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                    @Override
                    public void onRewardedVideoAdLeftApplication() {
                    }

                    @Override
                    public void onRewardedVideoAdClosed() {
                    }

                    @Override
                    public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    }

                    @Override
                    public void onRewardedVideoAdLoaded() {
                    }

                    @Override
                    public void onRewardedVideoAdOpened() {
                    }

                    @Override
                    public void onRewardedVideoCompleted() {
                    }

                    @Override
                    public void onRewardedVideoStarted() {
                    }

                    // Nothing is written unless the reward callback fires, so closing the ad early
                    // leaves the pack locked.
                    @Override
                    public void onRewarded(RewardItem reward) {
                        try {
                            SharedPreferences.Editor editor = premiumPrefs.edit();
                            editor.putBoolean(premiumkey, true);

                            // The time is stored as 24-hour hours and minutes and the date as
                            // day/month/year, both formatted in the default locale. These are the
                            // two strings hoursBetween later reads.
                            editor.putString(checkedtimekey, new SimpleDateFormat("HH:mm").format(new Date()));

                            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                            String date = formatter.format(new Date());

                            editor.putString(dateKey, date);
                            // apply() writes in the background; the values are already visible to
                            // reads through premiumPrefs.
                            editor.apply();

                            // The pack is opened once the activity resumes after the ad.
                            pendingDetailsOpen = true;

                        } catch (Exception e) {
                        }
                    }
                });
            }


            if(StickerPackUtils.rewardedVideoAd!=null){
                StickerPackUtils.rewardedVideoAd.show();
                // Clearing the shared field after show() means each loaded ad is shown once. Later
                // calls do nothing until StickerPackUtils.rewardedVideoAd is assigned again.
                StickerPackUtils.rewardedVideoAd = null;
            }

        }

    }

    /**
     * Builds the same details intent as openSelectedPackDetails, but for an explicit position. An
     * out-of-range position throws from stickerPacks.get.
     */
    public final void openPackDetails(int position) {
        Intent intent = new Intent(DecoderStickerPackListActivity.this, StickerPackDetailsActivity.class);
        intent.putExtra("show_up_button", true);
        intent.putExtra("sticker_pack", stickerPacks.get(position));
        DecoderStickerPackListActivity.this.startActivity(intent);
    }

    /**
     * For positions 1 and 4 this follows the same unlock check as the add-button listener. Every
     * other position goes through billingHelper.request instead of opening directly.
     */
    @Override
    public void onPackClicked(int position) {
        selectedPackIndex = position;
        // Premium packs stay unlocked for 24 hours after a rewarded ad.
        if (position == 1) {
            if (!premiumPrefs.getBoolean("PREMIUMSTICKERS_1", false)) {
                showPremiumDialog("PREMIUMSTICKERS_1", "CHECKEDINTIME_1", "CHECHEDINDATE_1");
                return;
            }

            // The stored time and date strings are the ones onRewarded wrote; "0" is read where
            // none were saved.
            String checkedInTime = premiumPrefs.getString("CHECKEDINTIME_1", "0");
            if (DateUtil.hoursBetween(premiumPrefs.getString("CHECHEDINDATE_1", "0"), checkedInTime) > 24) {
                showPremiumDialog("PREMIUMSTICKERS_1", "CHECKEDINTIME_1", "CHECHEDINDATE_1");
                return;
            } else {
                openSelectedPackDetails();
                return;
            }
        } else if (position == 4) {
            if (!premiumPrefs.getBoolean("PREMIUMSTICKERS_2", false)) {
                showPremiumDialog("PREMIUMSTICKERS_2", "CHECKEDINTIME_2", "CHECHEDINDATE_2");
                return;
            }

            String checkedInTime = premiumPrefs.getString("CHECKEDINTIME_2", "0");
            if (DateUtil.hoursBetween(premiumPrefs.getString("CHECHEDINDATE_2", "0"), checkedInTime) > 24) {
                showPremiumDialog("PREMIUMSTICKERS_2", "CHECKEDINTIME_2", "CHECHEDINDATE_2");
                return;
            } else {
                openSelectedPackDetails();
                return;
            }
        }

        // The details open only when the callback reports true. Any exception thrown while making
        // the request is swallowed, so the tap then has no effect.
        try {
            billingHelper.request(DecoderStickerPackListActivity.this, (inApp) -> {
                if (inApp)
                    openSelectedPackDetails();
            });
        } catch (Exception e) {
        }

    }

    /**
     * Divides the measured width of the first visible row's image strip by the preview icon size
     * and clamps the result to 1..5. For example, a 400px strip with 72px icons gives 5, and a
     * 60px strip gives 0, which is raised to 1.
     */
    public final void updateColumnCount() {
        int iconSize = getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        StickerPackViewHolder viewHolder = (StickerPackViewHolder) recyclerView.findViewHolderForAdapterPosition(firstVisibleItemPosition);
        // The holder is null when the list is empty or the first row is not laid out yet, and the
        // count then stays as it was.
        if (viewHolder != null) {
            // Fit as many preview icons as the row allows, between 1 and 5.
            int columnCount = Math.min(5, Math.max(viewHolder.imageRowView.getMeasuredWidth() / iconSize, 1));
            // Rebinding happens only when the count changes, which matters because this runs on
            // every global layout pass.
            if (adapter.columnCount != columnCount) {
                adapter.columnCount = columnCount;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must press one of its three buttons; Later and
     * Needs Work only dismiss it.
     */
    public void showRateAppDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            builder.setIcon(R.drawable.icon);
            builder.setTitle(getResources().getString(R.string.app_name));
            String message = "We are constantly working to improve this app for you. \nIf you enjoy using " + getString(R.string.app_name) + ", please take a moment to rate it. Thank You!";


            builder.setMessage(message)
                    .setCancelable(false)
                    .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .setNeutralButton("Needs Work", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .setPositiveButton("Love it!", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                DecoderStickerPackListActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + DecoderStickerPackListActivity.this.getPackageName())));
                                // The rateapp flag is written only after the store intent starts.
                                // If startActivity throws, the catch skips the write and the
                                // dialog appears again on a later first back press.
                                ratePrefs.edit().putBoolean("rateapp", true).apply();
                            } catch (Exception e) {
                            }
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
        }
    }

    /**
     * Reads selectedPackIndex rather than taking a position, so it opens whichever pack was last
     * tapped. This is what lets the call from onResume open the pack after the rewarded ad.
     */
    public final void openSelectedPackDetails() {
        Intent intent = new Intent(DecoderStickerPackListActivity.this, StickerPackDetailsActivity.class);
        intent.putExtra("show_up_button", true);
        intent.putExtra("sticker_pack", stickerPacks.get(selectedPackIndex));
        DecoderStickerPackListActivity.this.startActivity(intent);
    }

    @Override
    public void onBackPressed() {

        // Only the first press can show the rating dialog. The second and later presses, and a
        // first press once rateapp is set, go to the default back handling.
        backPressCount++;
        if (backPressCount == 1) {
            boolean isRated = ratePrefs.getBoolean("rateapp", false);
            if (!isRated)
                showRateAppDialog();
            else
                super.onBackPressed();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_list);
        recyclerView = findViewById(R.id.sticker_pack_list);
        // The launching intent must supply this list, because onResume and both click paths use it
        // without a null check.
        stickerPacks = getIntent().getParcelableArrayListExtra("sticker_pack_list");
        adapter = new StickerPackAdapter(stickerPacks, packClickListener, this);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        // Each global layout pass re-runs updateColumnCount, so the column count follows the row
        // width after rotation or resizing.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this::updateColumnCount);
        MobileAds.initialize(this, getResources().getString(R.string.ADMOB_APP_ID), null);
        ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
        billingHelper = new PurchaseManager();
        PurchaseManager.setup(this);
        // Both preference fields must be set here, before any tap or back press reads them.
        premiumPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        ratePrefs = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_info) {
            startActivity(new Intent(this, DecoderStickerPackInfoActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling stops a validation still running when the activity leaves the foreground. A
        // cancelled AsyncTask skips onPostExecute, so the adapter is not updated.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadTask = new StickerDataLoader(this);
        // toArray copies only the references, so the loader marks validity on the same StickerPack
        // objects this list holds.
        loadTask.execute(stickerPacks.toArray(new StickerPack[stickerPacks.size()]));
        if (pendingDetailsOpen) {
            // The flag is cleared before opening, so later resumes do not open the pack again.
            pendingDetailsOpen = false;
            openSelectedPackDetails();
        }
    }


    /**
     * The three keys are passed through unchanged to showRewardedAd, which passes them on to the
     * reward listener. This lets one dialog serve each locked position.
     */
    public final void showPremiumDialog(final String premiumkey, final String checkedtimekey, final String dateKey) {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            builder.setIcon(R.drawable.icon);
            builder.setTitle(R.string.app_name);
            builder.setMessage(getResources().getString(R.string.premium_resource_dialog_text));

            builder.setCancelable(false);

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });

            builder.setPositiveButton("Ok!", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    showRewardedAd(premiumkey, checkedtimekey, dateKey);
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
        }

    }

    /**
     * Holds the activity through a WeakReference so a pending task does not keep a finished
     * activity in memory. Validation runs in doInBackground, off the main thread, and
     * onPostExecute hands the result to the adapter on the main thread.
     */
    static class StickerDataLoader extends AsyncTask<StickerPack, Void, List<StickerPack>> {
        public final WeakReference<DecoderStickerPackListActivity> activityWeakReference;

        public StickerDataLoader(DecoderStickerPackListActivity activity) {
            this.activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public List<StickerPack> doInBackground(StickerPack... stickerPackArr) {
            DecoderStickerPackListActivity activity = this.activityWeakReference.get();
            // With the activity gone, the packs come back unvalidated.
            if (activity == null) {
                return Arrays.asList(stickerPackArr);
            }
            for (StickerPack stickerPack : stickerPackArr) {
                // StickerPackValidator needs the activity as a Context; validity is stored on each
                // pack through setValid.
                stickerPack.setValid(StickerPackValidator.isValid(activity, stickerPack.identifier));
            }
            return Arrays.asList(stickerPackArr);
        }

        @Override
        public void onPostExecute(List<StickerPack> result) {
            DecoderStickerPackListActivity activity = this.activityWeakReference.get();
            if (activity != null) {
                // The adapter's list is replaced by a fixed-size list backed by the task's array,
                // then the whole list is redrawn.
                DecoderStickerPackListActivity.getAdapter(activity).stickerPacks = result;
                DecoderStickerPackListActivity.getAdapter(activity).notifyDataSetChanged();
            }
        }
    }
}
