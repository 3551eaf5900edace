/*
 * Connects a native license client to three Java collaborators fixed at construction. Native code
 * calls addActivationCode, onRefreshLicense and getLicenseInfoItem, which pass straight through to
 * the line listener, the status listener and the info source. None of these is null-checked, so
 * each must be non-null before native code calls back.
 */
package com.dorrarex.components.ucp;

import com.dorrarex.components.utils.annotations.NotObfuscated;

import app.core.LicenseInfoSource;
import app.core.LicensePublisher;
import app.core.LineListener;
import app.core.StatusListener2;

public class UcpLicenseClient implements LicensePublisher {
    private final LicenseInfoSource licenseInfoSource;
    @NotObfuscated
    private volatile int mHandle;
    private final LineListener activationCodeListener;
    private StatusListener2 refreshStatusListener;

    public native void close();

    public native int getNativeClient();

    @Override
    public native void publishLicenseInfo();

    public UcpLicenseClient(int handle, LineListener activationCodeListener, LicenseInfoSource licenseInfoSource, StatusListener2 refreshStatusListener) {
        // A zero handle is rejected before init runs.
        if (handle == 0) {
            throw new IllegalArgumentException();
        }
        init(handle);
        this.activationCodeListener = activationCodeListener;
        this.licenseInfoSource = licenseInfoSource;
        this.refreshStatusListener = refreshStatusListener;
    }

    @NotObfuscated
    private void addActivationCode(String code) {
        this.activationCodeListener.onLine(code);
    }

    @NotObfuscated
    private void onRefreshLicense(int status, String message) {
        this.refreshStatusListener.onStatus(status, message);
    }

    /**
     * Returns the source's array as is, without copying it.
     */
    @NotObfuscated
    private UcpLicenseInfoItem[] getLicenseInfoItem() {
        return this.licenseInfoSource.getLicenseInfoItems();
    }

    private native void init(int handle);
}
