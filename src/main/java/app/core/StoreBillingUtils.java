package app.core;

import android.app.Activity;

import com.evvania.licensing.iapurchase.AppStore;

import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.appstore.googleUtils.Purchase;

/**
 * Billing helpers: the helper for one purchase flow, the store a purchase came from, and whether a
 * purchase is paid.
 */
public final class StoreBillingUtils {
    private StoreBillingUtils() {
    }

    public static OpenIabHelper createHelper(Activity activity, String storeKey) {
        return new ConfiguredOpenIabHelper(activity, storeKey);
    }

    /**
     * The store is matched by the purchase's store name, ignoring case; an unknown store gives
     * null.
     */
    public static AppStore getStoreFromPurchase(Purchase purchase) {
        for (AppStore store : AppStore.values()) {
            if (store.name().equalsIgnoreCase(purchase.getAppstoreName())) {
                return store;
            }
        }
        return null;
    }

    public static boolean isPurchased(Purchase purchase) {
        return purchase != null && purchase.getPurchaseState() == Purchase.STATE_PURCHASED;
    }

    /**
     * The billing helper set up with the application's store key.
     */
    public static class ConfiguredOpenIabHelper extends OpenIabHelper {
        ConfiguredOpenIabHelper(Activity activity, String storeKey) {
            super(activity, storeKey);
        }
    }
}
