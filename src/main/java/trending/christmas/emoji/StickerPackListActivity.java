/*
 * Lists the sticker packs passed in the launching Intent, checks each pack's validity again in a
 * background task every time the screen resumes, and opens a pack's details on click. Positions 8,
 * 10 and 11 are gated: each has its own flag and its own stored date and time keys in the default
 * SharedPreferences. A dialog offers the rewarded ad unless the flag is set and hoursBetween
 * returns 24 or less. Other positions open at once, increment the shared appRunCounter and may
 * show an interstitial on odd counts. The same counter decides in onBackPressed whether the first
 * back press shows a rating prompt instead of leaving.
 */
package trending.christmas.emoji;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sticker.app.core.BaseStickerActivity;
import s3.PremiumAdCallback;
import s3.PremiumRewardListener;
import sticker.app.core.NegativeRateListener;
import sticker.app.core.PositiveRateListener;
import sticker.app.core.NeutralRateListener;
import s3.StickerLayoutListener;
import s3.StickerPackListCallbacks;
import s3.AppInitializer;

import sticker.app.core.adapter.StickerPackAdapter;

import trending.christmas.emoji.util.DateUtil;

import sticker.app.core.listener.PackClickListener;

import sticker.app.core.model.StickerPack;

import sticker.app.core.util.StickerPackValidator;

public class StickerPackListActivity extends BaseStickerActivity implements PackClickListener {
    /**
     * Passed to the adapter as its add-button listener; it is built during field initialization,
     * so it receives this activity before onCreate has run.
     */
    public final StickerPackAdapter.OnAddButtonClickedListener adapterListener = new StickerPackListCallbacks(this);
    public static final int NO_OFFSET = 0;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public StickerPackAdapter adapter;
    /**
     * Holds the task started by the latest onResume, so onPause can cancel it.
     */
    public PackLoadTask loadTask;
    /**
     * Read and cleared in onResume; when true, the pack at selectedPosition opens once the screen
     * returns.
     */
    public boolean showDetailsPending;
    public ArrayList<StickerPack> stickerPacks;
    /**
     * Index of the last clicked pack; openPackDetails reads it, so onPackClicked sets it before
     * any branch.
     */
    public int selectedPosition;
    public SharedPreferences prefs;
    /**
     * Counts back presses since this activity was created; only the first can show the rating
     * prompt.
     */
    public int backPressCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sticker_pack_list);

        recyclerView = findViewById(R.id.sticker_pack_list);
        // The list arrives from StickersEntryActivity under "sticker_pack_list"; it must not be
        // null, since onResume calls size() on it.
        stickerPacks = getIntent().getParcelableArrayListExtra("sticker_pack_list");
        adapter = new StickerPackAdapter(stickerPacks, adapterListener, this);
        recyclerView.setAdapter(adapter);

        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // The divider takes the layout manager's orientation, so layoutManager has to exist before
        // it is built.
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        // StickerLayoutListener receives this activity and is called on each global layout pass of
        // the view tree that holds the list.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new StickerLayoutListener(this));
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        AppInitializer.initialize(this);
        // prefs is assigned only here, and both onPackClicked and onBackPressed read it.
        prefs = PreferenceManager.getDefaultSharedPreferences(StickerPackListActivity.this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.toolbar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the info item is handled here; any other item falls through to the base class.
        if (id == R.id.action_info) {
            Intent intent = new Intent(this, StickerPackInfoActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing true lets the running background work be interrupted; a cancelled AsyncTask
        // skips onPostExecute, so the adapter is not updated after the pause.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new task each time, because an AsyncTask can be executed only once; toArray copies
        // references, so isValid set on the array's packs is visible through stickerPacks too.
        loadTask = new PackLoadTask(this);
        loadTask.execute(stickerPacks.toArray(new StickerPack[stickerPacks.size()]));

        if (showDetailsPending) {
            // Cleared before opening, so a later resume does not open the same pack again.
            showDetailsPending = false;
            openPackDetails();
        }
    }

    @Override
    public void onPackClicked(int position) {
        selectedPosition = position;
        // Packs 8, 10 and 11 are premium: they stay open for 24 hours after a rewarded video
        if (position == 8) {
            // With no flag stored, the default false means the video dialog shows.
            if (!prefs.getBoolean("firstTimeUsingPremium", false)) {
                showPremiumDialog();
            } else {
                long hours;
                String checkedDate, checkedTime;
                checkedDate = prefs.getString("checkedDate", "0");
                checkedTime = prefs.getString("checkedTime", "0");
                // Stored strings default to "0" when absent; a result of 25 shows the dialog
                // again, while 24 still opens the pack.
                hours = DateUtil.hoursBetween(checkedDate, checkedTime);
                if (hours > 24) {
                    showPremiumDialog();
                } else {
                    openPackDetails();
                }
            }
        } else if (position == 10) {
            // Same check as position 8, but with keys ending in 1, so this pack is unlocked on its
            // own.
            if (!prefs.getBoolean("firstTimeUsingPremium1", false)) {
                showPremiumDialog();
            } else {
                long hours;
                String checkedDate, checkedTime;
                checkedDate = prefs.getString("checkedDate1", "0");
                checkedTime = prefs.getString("checkedTime1", "0");
                hours = DateUtil.hoursBetween(checkedDate, checkedTime);
                if (hours > 24) {
                    showPremiumDialog();
                } else {
                    openPackDetails();
                }
            }
        } else if (position == 11) {
            // Same check again with keys ending in 2, separate from the other two premium packs.
            if (!prefs.getBoolean("firstTimeUsingPremium2", false)) {
                showPremiumDialog();
            } else {
                long hours;
                String checkedDate, checkedTime;
                checkedDate = prefs.getString("checkedDate2", "0");
                checkedTime = prefs.getString("checkedTime2", "0");
                hours = DateUtil.hoursBetween(checkedDate, checkedTime);
                if (hours > 24) {
                    showPremiumDialog();
                } else {
                    openPackDetails();
                }
            }
        } else {
            // Every other position opens StickerPackDetailsActivity directly with the same extras
            // openPackDetails uses, then counts the open.
            Intent intent = new Intent(StickerPackListActivity.this, StickerPackDetailsActivity.class);
            intent.putExtra("show_up_button", true);
            intent.putExtra("sticker_pack", stickerPacks.get(position));
            startActivity(intent);
            // Reassigned to the same default preferences, so onBackPressed reads the counter
            // written here.
            prefs = PreferenceManager.getDefaultSharedPreferences(StickerPackListActivity.this);
            int appRunCount = prefs.getInt("appRunCounter", 0);
            SharedPreferences.Editor editor = prefs.edit();
            int count = appRunCount + 1;
            editor.putInt("appRunCounter", count);
            // commit writes synchronously, so the new count is stored before this method returns.
            editor.commit();
            // Only odd counts can show the interstitial: opens 1, 3 and 5 qualify, 2 and 4 do not,
            // and only while InterstitialAds.isLoaded() returns true.
            if (count % 2 != 0) {
                if (InterstitialAds.isLoaded()) {
                    InterstitialAds.load(this);
                    InterstitialAds.show();
                }
            }
        }
    }

    /**
     * Any exception while building or showing the dialog is caught and dropped, so a failure
     * leaves the list on screen with no dialog.
     */
    public final void showPremiumDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(StickerPackListActivity.this, R.style.AppCompatAlertDialogStyle);
            builder.setIcon(R.mipmap.icon);
            builder.setTitle(R.string.app_name);
            builder.setMessage("Watch The Video For Using Premium Stickers For A Day!");
            // Not cancelable, so only the two buttons close it.
            builder.setCancelable(false);
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, final int which) {
                    dialog.cancel();
                }
            });
            builder.setPositiveButton("Ok!", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, final int which) {
                    StickerPackListActivity activity = StickerPackListActivity.this;
                    // The ad is read when Ok is tapped; when it is null, the button only closes
                    // the dialog.
                    RewardedInterstitialAd ad = AppInitializer.rewardedAd;
                    boolean isLoaded = (ad != null);

                    if (isLoaded) {
                        if (ad != null) {
                            // The callback is attached before show, so full-screen events from
                            // this showing reach PremiumAdCallback with this activity.
                            ad.setFullScreenContentCallback(new PremiumAdCallback(activity));
                            ad.show(activity, new PremiumRewardListener(activity));
                        }
                    }
                    dialog.cancel();
                }
            });
            builder.create().show();
        } catch (Exception e) {
        }
    }

    public final void openPackDetails() {
        Intent intent = new Intent(this, StickerPackDetailsActivity.class);
        intent.putExtra("show_up_button", true);
        // Uses selectedPosition rather than a parameter, so it relies on onPackClicked having run;
        // an index past the end of the list makes get throw IndexOutOfBoundsException.
        intent.putExtra("sticker_pack", stickerPacks.get(selectedPosition));
        startActivity(intent);
    }


    /**
     * Static and holding only a WeakReference, so a pending task does not keep a destroyed
     * activity in memory.
     */
    public static class PackLoadTask extends AsyncTask<StickerPack, Void, List<StickerPack>> {
        public final WeakReference<StickerPackListActivity> activityRef;

        public PackLoadTask(StickerPackListActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public List<StickerPack> doInBackground(StickerPack... stickerPackArray) {
            StickerPackListActivity activity = activityRef.get();
            if (activity == null) {
                // With the activity gone the packs come back unchanged, and onPostExecute then
                // finds no activity either.
                return Arrays.asList(stickerPackArray);
            }
            for (StickerPack stickerPack : stickerPackArray) {
                // Runs off the main thread and writes isValid into the same StickerPack objects
                // that the activity's list holds.
                stickerPack.isValid = StickerPackValidator.isValid(activity, stickerPack.identifier);
            }
            return Arrays.asList(stickerPackArray);
        }

        @Override
        public void onPostExecute(List<StickerPack> stickerPackList) {
            final StickerPackListActivity activity = activityRef.get();
            if (activity != null) {
                // Replaces the adapter's list with one backed by the task's array and redraws
                // every row; it holds the same objects as stickerPacks.
                activity.adapter.stickerPacks = stickerPackList;
                activity.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Incremented before the check, so only the press that makes the count 1 can prompt; every
        // later press goes to super.
        backPressCount++;
        int appRunCount = prefs.getInt("appRunCounter", 0);
        // The count of pack opens that onPackClicked writes: 0 before any open, and 0 % 4 == 0, so
        // the prompt shows then and after every fourth open (4, 8 ...) until "rateapp" is true.
        if (backPressCount == 1 && !prefs.getBoolean("rateapp", false) && appRunCount % 4 == 0) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(StickerPackListActivity.this, R.style.AppCompatAlertDialogStyle);
                builder.setIcon(R.mipmap.icon);
                builder.setTitle(getResources().getString(R.string.app_name));
                builder.setMessage("We are constantly working to improve this app for you. \nIf you enjoy using " + getString(R.string.app_name) + ", please take a moment to rate it. Thank You!")
                        .setCancelable(false)
                        .setNegativeButton("Later", new NegativeRateListener(this))
                        .setNeutralButton("Needs Work", new NeutralRateListener(this))
                        .setPositiveButton("Love it!", new PositiveRateListener(this));
                // When the prompt is shown, super.onBackPressed is not called, so the screen stays
                // open behind the dialog.
                AlertDialog alert = builder.create();
                alert.show();
            } catch (Exception e) {
            }
        } else {
            super.onBackPressed();
        }
    }
}
