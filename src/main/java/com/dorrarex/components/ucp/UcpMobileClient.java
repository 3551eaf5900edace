/*
 * Routes store purchase data to native code and native results back to Java listeners. The three
 * ActivationService3 entry points turn their strings into bytes and call a store-specific native
 * report method. Native code calls onActivationCodes and onReportPurchaseError, which forward to
 * the listener set through the matching setter and are dropped while it is null. The constructor
 * rejects a zero handle before init.
 */
package com.dorrarex.components.ucp;

import android.util.Base64;

import com.dorrarex.components.utils.annotations.NotObfuscated;

import app.core.ActivationCodesCallback;
import app.core.ActivationService3;
import app.core.StateListener3;

public class UcpMobileClient implements ActivationService3 {
    @NotObfuscated
    private volatile int mHandle;
    private ActivationCodesCallback activationCodesCallback;
    private StateListener3 purchaseErrorListener;

    public native void close();

    @Override
    public native void connect();

    @Override
    public native void reportPushServiceRegistration(boolean registered, String token);

    private native void reportAmazonPurchase(byte[] purchaseData);

    private native void reportGPlayPurchase(byte[] purchaseData, byte[] signature);

    @Override
    public native void requestAvailableActivationCodes();

    private native void reportSamsungAppStorePurchase(byte[] purchaseData);

    public native void sendKmsStatus(MobileStatus mobileStatus);

    @Override
    public native void sendRestoreCode(String restoreCode);

    public UcpMobileClient(int handle) {
        if (handle == 0) {
            throw new IllegalArgumentException();
        }
        init(handle);
    }

    @NotObfuscated
    private void onActivationCodes(String[] orderIds) {
        if (this.activationCodesCallback != null) {
            this.activationCodesCallback.onActivationCodes(orderIds);
        }
    }

    @NotObfuscated
    private void onReportPurchaseError(int errorCode) {
        if (this.purchaseErrorListener != null) {
            this.purchaseErrorListener.onStateChanged(errorCode);
        }
    }

    @Override
    public void setActivationCodesCallback(ActivationCodesCallback listener) {
        this.activationCodesCallback = listener;
    }

    /**
     * A replaced or cleared listener takes effect from the next native callback.
     */
    public void setPurchaseErrorListener(StateListener3 listener) {
        this.purchaseErrorListener = listener;
    }

    @Override
    public void submitActivation(String originalJson, String signature) {
        // getBytes uses the platform default charset, and Base64.decode with flag 0 throws
        // IllegalArgumentException on malformed input before any native call.
        byte[] sdata = originalJson.getBytes();
        byte[] spsign = Base64.decode(signature, 0);
        reportGPlayPurchase(sdata, spsign);
    }

    /**
     * The token's bytes go to reportAmazonPurchase; activate below sends its body to
     * reportSamsungAppStorePurchase.
     */
    @Override
    public void checkActivationCode(String purchaseToken) {
        reportAmazonPurchase(purchaseToken.getBytes());
    }

    @Override
    public void activate(String purchaseBody) {
        reportSamsungAppStorePurchase(purchaseBody.getBytes());
    }

    private native void init(int handle);
}
