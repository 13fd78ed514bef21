/*
 * Runs a billing flow for the premium_sticker_packs product and reports to a callback whether that
 * product was bought. setup must run first, because request uses the static client it creates from
 * the application context.
 */
package sticker.app.core.util;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;

/**
 * Buys the premium sticker packs through billing and tells the caller whether they are owned.
 */
public class PurchaseManager {
    public static final String PREMIUM_PACKS = "premium_sticker_packs";
    private static BillingClient billingClient;

    public interface PurchaseCallback {
        void onPurchaseResult(boolean inApp);
    }

    public static void setup(Activity activity) {
        billingClient = BillingClient.newClient(activity.getApplicationContext());
    }

    public void request(Activity activity, PurchaseCallback callback) {
        // True only when the response is OK and the bought products include premium_sticker_packs.
        billingClient.launchBillingFlow(activity, PREMIUM_PACKS, (responseCode, purchasedProducts) ->
                callback.onPurchaseResult(responseCode == BillingClient.OK && purchasedProducts.contains(PREMIUM_PACKS)));
    }
}
