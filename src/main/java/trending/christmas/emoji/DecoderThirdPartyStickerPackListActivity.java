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
    private int backPressCount;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private int selectedPosition;
    private ArrayList<StickerPack> stickerPacks;
    PurchaseManager purchaseManager;
    private SharedPreferences prefs;
    private SharedPreferences rateAppPrefs;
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

    public static void startRewardedVideo(DecoderThirdPartyStickerPackListActivity activity, String str, String str2, String str3) {
        activity.showRewardedVideo(str, str2, str3);
    }

    public static boolean setPendingPremiumShow(DecoderThirdPartyStickerPackListActivity activity, boolean pending) {
        activity.pendingPremiumShow = pending;
        return pending;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_sticker_pack_list);
        this.recyclerView = (RecyclerView) findViewById(R.id.sticker_pack_list);
        this.stickerPacks = getIntent().getParcelableArrayListExtra("sticker_pack_list");
        this.adapter = new StickerPackAdapter(this.stickerPacks, this);
        this.recyclerView.setAdapter(this.adapter);
        this.layoutManager = new LinearLayoutManager(this, 1, false);
        this.layoutManager.setOrientation(1);
        DividerItemDecoration lVar = new DividerItemDecoration(this.recyclerView.getContext(), this.layoutManager.getOrientation());
        this.recyclerView.addItemDecoration(lVar);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this::updatePreviewCount);
        MobileAds.initialize(this, getResources().getString(R.string.ADMOB_APP_ID), null);
        StickerPackUtils.initAds(this);
        ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
        purchaseManager = new PurchaseManager();
        PurchaseManager purchaseManager = this.purchaseManager;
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
        LoadPackDetailsTask loadPackDetailsTask = this.loadTask;
        if (loadPackDetailsTask != null && !loadPackDetailsTask.isCancelled()) {
            this.loadTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.loadTask = new LoadPackDetailsTask(this);
        LoadPackDetailsTask loadPackDetailsTask = this.loadTask;
        ArrayList<StickerPack> arrayList = this.stickerPacks;
        loadPackDetailsTask.execute(arrayList.toArray(new StickerPack[arrayList.size()]));
        if (this.pendingPremiumShow) {
            this.pendingPremiumShow = false;
            openSelectedPack();
        }
    }

    // Fits as many preview images (1 to 5) into the first visible row as its width allows.
    protected void updatePreviewCount() {
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        int firstVisiblePosition = this.layoutManager.findFirstVisibleItemPosition();
        StickerPackViewHolder viewHolder = (StickerPackViewHolder) this.recyclerView.findViewHolderForAdapterPosition(firstVisiblePosition);
        if (viewHolder != null) {
            int min = Math.min(5, Math.max(viewHolder.imageRowView.getMeasuredWidth() / dimensionPixelSize, 1));
            if (this.adapter.columnCount != min) {
                this.adapter.columnCount = min;
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPackClicked(int i) {
        this.selectedPosition = i;
        if (this.selectedPosition == 1) {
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
            try {
                this.purchaseManager.request(this, new PremiumPurchaseListener(this, i));
            } catch (Exception unused) {
                openPackDetails(i);
            }
        }
    }

    private void openPackDetails(int i) {
        Intent intent = new Intent(this, DecoderThirdPartyStickersShareActivity.class);
        intent.putExtra("show_up_button", true);
        intent.putExtra("sticker_pack", this.stickerPacks.get(i));
        startActivity(intent);
    }

    private void openSelectedPack() {
        Intent intent = new Intent(this, DecoderThirdPartyStickersShareActivity.class);
        intent.putExtra("show_up_button", true);
        intent.putExtra("sticker_pack", this.stickerPacks.get(this.selectedPosition));
        startActivity(intent);
    }

    static class LoadPackDetailsTask extends AsyncTask<StickerPack, Void, List<StickerPack>> {
        private final WeakReference<DecoderThirdPartyStickerPackListActivity> activityRef;

        LoadPackDetailsTask(DecoderThirdPartyStickerPackListActivity decoderThirdPartyStickerPackListActivity) {
            this.activityRef = new WeakReference<>(decoderThirdPartyStickerPackListActivity);
        }

        @Override
        public List<StickerPack> doInBackground(StickerPack... stickerPackArr) {
            List<StickerPack> list;
            DecoderThirdPartyStickerPackListActivity decoderThirdPartyStickerPackListActivity = this.activityRef.get();
            if (decoderThirdPartyStickerPackListActivity == null) {
                list = Arrays.asList(stickerPackArr);
            } else {
                for (StickerPack stickerPack : stickerPackArr) {
                    stickerPack.setValid(StickerPackValidator.isValid(decoderThirdPartyStickerPackListActivity, stickerPack.identifier));
                }
                list = Arrays.asList(stickerPackArr);
            }
            return list;
        }

        @Override
        public void onPostExecute(List<StickerPack> list) {
            DecoderThirdPartyStickerPackListActivity decoderThirdPartyStickerPackListActivity = this.activityRef.get();
            if (decoderThirdPartyStickerPackListActivity != null) {
                decoderThirdPartyStickerPackListActivity.adapter.stickerPacks = list;
                decoderThirdPartyStickerPackListActivity.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {
        this.backPressCount++;
        if (this.backPressCount != 1 || this.rateAppPrefs.getBoolean("rateapp", false)) {
            super.onBackPressed();
        } else {
            showRateDialog();
        }
    }

    public void showRateDialog() {
        try {
            new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle).setIcon(R.drawable.icon).setTitle(getResources().getString(R.string.app_name)).setMessage("We are constantly working to improve this app for you. \nIf you enjoy using " + getString(R.string.app_name) + ", please take a moment to rate it. Thank You!").setCancelable(false).setNegativeButton("Later",new NegativeRateListener(this)).setNeutralButton("Needs Work", new NeutralRateListener(this)).setPositiveButton("Love it!", new PositiveRateListener(this)).create().show();
        } catch (Exception unused) {
        }
    }

    private void showPremiumDialog(final String str, final String str2, final String str3) {
        try {

            new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle).setIcon(R.drawable.icon).setTitle(R.string.app_name).setMessage("Watch The Video For Using Premium Stickers For A Day!").setCancelable(false).setNegativeButton("Cancel", new NegativePremiumListener(this)).setPositiveButton("Ok!", new PositivePremiumListener(this,str,str2,str3)).create().show();
        } catch (Exception unused) {
        }
    }

    private void showRewardedVideo(final String str, final String str2, final String str3) {
        RewardedVideoAd rewardedVideoAd = StickerPackUtils.rewardedVideoAd;
        boolean z = false;
        if (rewardedVideoAd != null) {
            z = rewardedVideoAd.isLoaded();
        }
        if (z) {
            RewardedVideoAd rewardedVideoAd2 = StickerPackUtils.rewardedVideoAd;
            if (rewardedVideoAd2 != null) {
                rewardedVideoAd2.setRewardedVideoAdListener(new RewardedAdListener(this, str, str2, str3));
            }
            RewardedVideoAd rewardedVideoAd3 = StickerPackUtils.rewardedVideoAd;
            if (rewardedVideoAd3 != null) {
                rewardedVideoAd3.show();
                StickerPackUtils.rewardedVideoAd = null;
            }
        }
    }
}
