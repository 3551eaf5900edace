package com.evvania.licensing.iapurchase;

import org.onepf.oms.appstore.googleUtils.Purchase;
import org.onepf.oms.appstore.googleUtils.SkuDetails;

import app.core.PriceInfo;

/**
 * The store an in-app purchase was made in. Saved by its constant name.
 */
public enum AppStore {
    GooglePlay,
    Amazon,
    Samsung;

    /**
     * The price from the store's item details; null when the details name another item.
     */
    public PriceInfo getPriceInfo(SkuDetails details, Purchase purchase) {
        if (!details.getSku().equals(purchase.getSku())) {
            return null;
        }
        return new PriceInfo(details.getPriceAmountMicros() / 1000000.0, details.getCurrencyCode());
    }
}
