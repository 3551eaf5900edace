package app.core;

import com.evvania.license.legacy.LicenseException;

/**
 * The SDK's licence (NorsaVia.getLicense), read from the one licence store the tree holds, the
 * legacy licence (LicenseManager2): valid, licensed and the expiry as that store gives them. The
 * SDK takes no activation code or client user id of its own: the app activates through its
 * licensing, so those calls are refused here.
 */
public final class LicenseManager3 extends BaseLicense {
    private static final LicenseManager3 instance = new LicenseManager3();

    private LicenseManager3() {
    }

    public static LicenseManager3 getInstance() {
        return instance;
    }

    @Override
    public void activate(String activationCode) {
        throw new UnsupportedOperationException("the SDK licence is activated by the app's licensing");
    }

    @Override
    public void sendClientUserID(String userId) {
        throw new UnsupportedOperationException("the SDK licence takes no client user id");
    }

    @Override
    public boolean isValid() {
        return LicenseManager2.isValid();
    }

    /** Milliseconds since the epoch; 0 when the store holds no licence. */
    @Override
    public long getLicenseKeyExpireDate() {
        try {
            return LicenseManager2.getLicenseExpireDate() * 1000L;
        } catch (LicenseException e) {
            return 0L;
        }
    }

    @Override
    public boolean isClientUserIDRequired() {
        return false;
    }

    @Override
    public boolean isLicensed() {
        return LicenseManager2.isLicensed();
    }
}
