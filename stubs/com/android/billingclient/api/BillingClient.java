// Stand-in for Google Play Billing (not served here): there is no store, so every purchase flow
// answers USER_CANCELED unless a test's own call to recordPurchase owns the product.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;

    private static final Set<String> ownedProducts = new HashSet<>();

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(int responseCode, List<String> purchasedProducts);
    }

    public static BillingClient newClient(Context context) {
        return new BillingClient();
    }

    /** Test-only: records that the user owns the product. */
    public static void recordPurchase(String productId) {
        ownedProducts.add(productId);
    }

    public void launchBillingFlow(Activity activity, String productId, PurchasesUpdatedListener listener) {
        if (ownedProducts.contains(productId)) {
            listener.onPurchasesUpdated(OK, Collections.singletonList(productId));
        } else {
            listener.onPurchasesUpdated(USER_CANCELED, Collections.emptyList());
        }
    }
}
