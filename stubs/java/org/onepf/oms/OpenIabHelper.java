package org.onepf.oms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;

import java.util.List;

/**
 * Stand-in (see README) for the in-app billing library, which no registry serves, in front of an
 * app store that cannot be had. The store answers unpaid: setup works, the inventory holds no
 * purchase, a purchase flow ends unpaid and nothing can be consumed. Answers come on the caller's
 * thread.
 */
public class OpenIabHelper {
    /** The store answers that the purchase was not paid. */
    public static final int RESULT_UNPAID = 1;
    /** The store has no such purchase to consume. */
    public static final int RESULT_NOT_OWNED = 8;

    private final Context context;
    private final String storeKey;
    private boolean disposed;

    public OpenIabHelper(Context context, String storeKey) {
        this.context = context;
        this.storeKey = storeKey;
    }

    public void startSetup(IabHelper.OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        listener.onIabSetupFinished(new IabResult(IabResult.OK, "store ready"));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> skus, IabHelper.QueryInventoryFinishedListener listener) {
        checkNotDisposed();
        listener.onQueryInventoryFinished(new IabResult(IabResult.OK, "inventory"), new Inventory());
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, IabHelper.OnIabPurchaseFinishedListener listener) {
        checkNotDisposed();
        listener.onIabPurchaseFinished(new IabResult(RESULT_UNPAID, "not paid: " + sku), null);
    }

    /** The purchase flow answers at once, so no activity result belongs to it. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(Purchase purchase, IabHelper.OnConsumeFinishedListener listener) {
        checkNotDisposed();
        listener.onConsumeFinished(purchase, new IabResult(RESULT_NOT_OWNED, "not owned"));
    }

    public void dispose() {
        this.disposed = true;
    }

    private void checkNotDisposed() {
        if (this.disposed) {
            throw new IllegalStateException("billing helper disposed");
        }
    }
}
