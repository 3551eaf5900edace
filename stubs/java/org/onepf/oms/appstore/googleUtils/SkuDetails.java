package org.onepf.oms.appstore.googleUtils;

/**
 * Stand-in (see README, OpenIabHelper): the price of an item, in micro-units of its currency.
 */
public class SkuDetails {
    private final String sku;
    private final long priceAmountMicros;
    private final String currencyCode;

    public SkuDetails(String sku, long priceAmountMicros, String currencyCode) {
        this.sku = sku;
        this.priceAmountMicros = priceAmountMicros;
        this.currencyCode = currencyCode;
    }

    public String getSku() {
        return this.sku;
    }

    public long getPriceAmountMicros() {
        return this.priceAmountMicros;
    }

    public String getCurrencyCode() {
        return this.currencyCode;
    }
}
