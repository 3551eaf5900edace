package org.onepf.oms.appstore.googleUtils;

/**
 * Stand-in (see README, OpenIabHelper): one purchase as the store reports it.
 */
public class Purchase {
    /** Purchase state of a paid purchase. */
    public static final int STATE_PURCHASED = 0;

    private final String appstoreName;
    private final String sku;
    private final String token;
    private final long purchaseTime;
    private final int purchaseState;
    private final String originalJson;
    private final String signature;

    public Purchase(String appstoreName, String sku, String token, long purchaseTime, int purchaseState,
                    String originalJson, String signature) {
        this.appstoreName = appstoreName;
        this.sku = sku;
        this.token = token;
        this.purchaseTime = purchaseTime;
        this.purchaseState = purchaseState;
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getAppstoreName() {
        return this.appstoreName;
    }

    public String getSku() {
        return this.sku;
    }

    public String getToken() {
        return this.token;
    }

    public long getPurchaseTime() {
        return this.purchaseTime;
    }

    public int getPurchaseState() {
        return this.purchaseState;
    }

    public String getOriginalJson() {
        return this.originalJson;
    }

    public String getSignature() {
        return this.signature;
    }
}
