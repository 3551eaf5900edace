package org.onepf.oms.appstore.googleUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in (see README, OpenIabHelper): the purchases and item details the store reported, by SKU.
 */
public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();
    private final Map<String, SkuDetails> details = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return this.purchases.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return this.details.get(sku);
    }
}
