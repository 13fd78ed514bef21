/*
 * Lists the packs passed in the Intent, checks them again in a background task on each resume, and
 * opens ThirdPartyStickersShareActivity for the clicked pack. Positions 8, 10 and 11 open only
 * when an unlock flag is set and hoursBetween returns 24 or less; otherwise a dialog offers the
 * rewarded ad. Opening any other position increments appRunCounter, which drives both the
 * interstitial on odd counts and the rating prompt on the first back press. The keys match those
 * of StickerPackListActivity in the same default preferences, so unlocks and counts are shared
 * between the two list screens.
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

import s3.AppInitializer;
import sticker.app.core.BaseStickerActivity;
import s3.StickerLayoutListener;
import s3.PremiumAdCallback;
import s3.PremiumRewardListener;
import sticker.app.core.NegativeRateListener;
import sticker.app.core.PositiveRateListener;
import sticker.app.core.NeutralRateListener;

import sticker.app.core.adapter.StickerPackAdapter;

import trending.christmas.emoji.util.DateUtil;

import sticker.app.core.listener.PackClickListener;

import sticker.app.core.model.StickerPack;

import sticker.app.core.util.StickerPackValidator;

public class ThirdPartyStickerPackListActivity extends BaseStickerActivity implements PackClickListener {
    public static final int NO_OFFSET = 0;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public StickerPackAdapter adapter;
    /**
     * The task started by the latest onResume, kept so onPause can cancel it.
     */
    public ThirdPartyPackLoadTask loadTask;
    /**
     * Checked and reset in onResume, which then opens the pack at selectedPosition.
     */
    public boolean showDetailsPending;
    public ArrayList<StickerPack> stickerPacks;
    /**
     * Last clicked index; openPackDetails depends on onPackClicked storing it first.
     */
    public int selectedPosition;
    public SharedPreferences prefs;
    /**
     * Only the back press that brings this to 1 can show the rating prompt.
     */
    public int backPressCount = 0;
    public SharedPreferences appRunPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sticker_pack_list);

        recyclerView = findViewById(R.id.sticker_pack_list);
        // Must be non-null: onResume converts it to an array with size().
        stickerPacks = getIntent().getParcelableArrayListExtra("sticker_pack_list");
        // Unlike StickerPackListActivity, no add-button listener is given to the adapter here.
        adapter = new StickerPackAdapter(stickerPacks, this);
        recyclerView.setAdapter(adapter);

        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // Built from layoutManager's orientation, so the manager must be created first.
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        // The listener gets this activity and is called on each global layout pass of the list's
        // view tree.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new StickerLayoutListener(this));
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        prefs = PreferenceManager.getDefaultSharedPreferences(ThirdPartyStickerPackListActivity.this);
        // prefs and appRunPrefs both return the app's default preferences, so a value written
        // through one is read back through the other.
        appRunPrefs = PreferenceManager.getDefaultSharedPreferences(ThirdPartyStickerPackListActivity.this);
        // showPremiumDialog later reads AppInitializer.rewardedAd, a static field on that class.
        AppInitializer.initialize(ThirdPartyStickerPackListActivity.this);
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
        // Only the info item is handled; anything else goes to the base class.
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
        // cancel(true) may interrupt the background work, and a cancelled task never runs
        // onPostExecute, so the adapter stays as it was.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // An AsyncTask runs only once, so each resume creates a new one; the array shares its pack
        // objects with stickerPacks.
        loadTask = new ThirdPartyPackLoadTask(this);
        loadTask.execute(stickerPacks.toArray(new StickerPack[stickerPacks.size()]));

        if (showDetailsPending) {
            // Reset first, so the pack opens only on this resume.
            showDetailsPending = false;
            openPackDetails();
        }
    }

    @Override
    public void onPackClicked(int position) {
        selectedPosition = position;
        // Packs 8, 10 and 11 are premium: they stay open for 24 hours after a rewarded video
        if (position == 8) {
            // The flag defaults to false, so a pack never unlocked always shows the video dialog.
            if (!prefs.getBoolean("firstTimeUsingPremium", false)) {
                showPremiumDialog();
            } else {
                long hours;
                String checkedDate, checkedTime;
                checkedDate = prefs.getString("checkedDate", "0");
                checkedTime = prefs.getString("checkedTime", "0");
                // Missing date or time values are read as "0"; a result over 24, such as 25, shows
                // the dialog, while 24 or less opens the pack.
                hours = DateUtil.hoursBetween(checkedDate, checkedTime);
                if (hours > 24) {
                    showPremiumDialog();
                } else {
                    openPackDetails();
                }
            }
        } else if (position == 10) {
            // Uses the keys ending in 1, so position 10 is unlocked apart from position 8.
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
            // Uses the keys ending in 2, a third separate unlock.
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
            // Any other position opens the share screen straight away, with the same extras as
            // openPackDetails, and then counts the open.
            Intent intent = new Intent(ThirdPartyStickerPackListActivity.this, ThirdPartyStickersShareActivity.class);
            intent.putExtra("show_up_button", true);
            intent.putExtra("sticker_pack", stickerPacks.get(position));
            startActivity(intent);
            // Points again at the default preferences, the same store that prefs reads in
            // onBackPressed.
            appRunPrefs = PreferenceManager.getDefaultSharedPreferences(ThirdPartyStickerPackListActivity.this);
            int appRunCount = appRunPrefs.getInt("appRunCounter", 0);
            SharedPreferences.Editor editor = appRunPrefs.edit();
            int count = appRunCount + 1;
            editor.putInt("appRunCounter", count);
            // commit is synchronous, so the counter is saved before the method goes on.
            editor.commit();
            // Odd counts only, for example 1, 3 and 5 but not 2 or 4, and only when
            // InterstitialAds.isLoaded() is true.
            if (count % 2 != 0) {
                if (InterstitialAds.isLoaded()) {
                    InterstitialAds.load(this);
                    InterstitialAds.show();
                }
            }
        }
    }

    /**
     * Exceptions from building or showing the dialog are caught and ignored, leaving the list
     * without a dialog.
     */
    public final void showPremiumDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(ThirdPartyStickerPackListActivity.this, R.style.AppCompatAlertDialogStyle);
            builder.setIcon(R.mipmap.icon);
            builder.setTitle(R.string.app_name);
            builder.setMessage("Watch The Video For Using Premium Stickers For A Day!");
            // Cannot be dismissed by back or an outside touch; only Cancel or Ok closes it.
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
                    ThirdPartyStickerPackListActivity activity = ThirdPartyStickerPackListActivity.this;
                    // Read at the moment Ok is tapped; a null ad means the tap just closes the
                    // dialog.
                    RewardedInterstitialAd ad = AppInitializer.rewardedAd;
                    boolean isLoaded = (ad != null);

                    if (isLoaded) {
                        if (ad != null) {
                            // Set before show so this showing's full-screen events go to
                            // PremiumAdCallback for this activity.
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
        Intent intent = new Intent(this, ThirdPartyStickersShareActivity.class);
        intent.putExtra("show_up_button", true);
        // Depends on selectedPosition from onPackClicked; a position beyond the list end throws
        // IndexOutOfBoundsException.
        intent.putExtra("sticker_pack", stickerPacks.get(selectedPosition));
        startActivity(intent);
    }

    /**
     * Static with a WeakReference, so an unfinished task does not hold on to a destroyed activity.
     */
    public static class ThirdPartyPackLoadTask extends AsyncTask<StickerPack, Void, List<StickerPack>> {
        public final WeakReference<ThirdPartyStickerPackListActivity> activityRef;

        public ThirdPartyPackLoadTask(ThirdPartyStickerPackListActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public List<StickerPack> doInBackground(StickerPack... stickerPackArray) {
            ThirdPartyStickerPackListActivity activity = activityRef.get();
            if (activity == null) {
                // With no activity left, the packs are returned unchecked and onPostExecute finds
                // no activity either.
                return Arrays.asList(stickerPackArray);
            }
            for (StickerPack stickerPack : stickerPackArray) {
                // Written on the background thread into the StickerPack objects that the
                // activity's list also holds.
                stickerPack.isValid = StickerPackValidator.isValid(activity, stickerPack.identifier);
            }
            return Arrays.asList(stickerPackArray);
        }

        @Override
        public void onPostExecute(List<StickerPack> stickerPackList) {
            final ThirdPartyStickerPackListActivity activity = activityRef.get();
            if (activity != null) {
                // The adapter gets a list backed by the task's array, holding the same objects as
                // stickerPacks, and every row is redrawn.
                activity.adapter.stickerPacks = stickerPackList;
                activity.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Counted before the check, so the second and later presses always reach super.
        backPressCount++;
        int appRunCount = prefs.getInt("appRunCounter", 0);
        // The pack-open count that onPackClicked writes: 0 before any open, and 0 % 4 == 0, so the
        // prompt appears then and after every fourth open (4, 8 ...) until "rateapp" is true.
        if (backPressCount == 1 && !prefs.getBoolean("rateapp", false) && appRunCount % 4 == 0) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(ThirdPartyStickerPackListActivity.this, R.style.AppCompatAlertDialogStyle);
                builder.setIcon(R.mipmap.icon);
                builder.setTitle(getResources().getString(R.string.app_name));
                builder.setMessage("We are constantly working to improve this app for you. \nIf you enjoy using " + getString(R.string.app_name) + ", please take a moment to rate it. Thank You!")
                        .setCancelable(false)
                        .setNegativeButton("Later", new NegativeRateListener(this))
                        .setNeutralButton("Needs Work", new NeutralRateListener(this))
                        .setPositiveButton("Love it!", new PositiveRateListener(this));
                // While the prompt is showing, super.onBackPressed is skipped, so the screen stays
                // open.
                AlertDialog alert = builder.create();
                alert.show();
            } catch (Exception e) {
            }
        } else {
            super.onBackPressed();
        }
    }
}
