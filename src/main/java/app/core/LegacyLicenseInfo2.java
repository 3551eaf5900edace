/*
 * Exposes the legacy licensing engine through the LicenseSource interface by delegating most
 * queries to the static LicenseManager2. Calls that can throw LicenseException are made while
 * holding the LicenseManager2 class lock, and a failure is logged and reported as 0. Product name,
 * level and start time come instead from a NoLicenseInfo instance. getItems reports the license as
 * JSON from LicenseJsonBuilder, adding the stored checksum as a second item when one exists.
 */
package app.core;

import android.text.TextUtils;

import com.dorrarex.components.ucp.UcpLicenseInfoItem;
import com.dorrarex.components.ucp.UcpLicenseStatus;
import com.dorrarex.components.ucp.UcpLicenseType;
import com.evvania.license.legacy.LicenseException;

public class LegacyLicenseInfo2 extends LicenseSource {
    /**
     * Never reassigned here, so getFlags, getRemaining, getProductId and getState all read from
     * this NoLicenseInfo.
     */
    private LicenseState2 licenseInfo = new NoLicenseInfo();

    @Override
    public int getWeight() {
        return 9;
    }

    @Override
    public int getPolarity() {
        return !isOffline() ? 3 : 9;
    }

    @Override
    public int getFirstValue() {
        return 9;
    }

    @Override
    public int getSecondValue() {
        return 9;
    }

    @Override
    public int getFlags() {
        return licenseInfo.getDetails().getLevel();
    }

    @Override
    public int getCount() {
        int count;
        // Locking on LicenseManager2.class serializes this read with the other locked calls in
        // this class and in LicenseJsonBuilder.
        synchronized (LicenseManager2.class) {
            try {
                count = LicenseManager2.getDaysLeft();
            } catch (LicenseException e) {
                e.printStackTrace();
                count = 0;
            }
        }
        return count;
    }

    @Override
    public long getRemaining() {
        return licenseInfo.getDetails().getStartTime();
    }

    @Override
    public long getTimestamp() {
        long installDate;
        synchronized (LicenseManager2.class) {
            try {
                installDate = LicenseManager2.getLicenseInstallDate();
            } catch (LicenseException e) {
                e.printStackTrace();
                installDate = 0;
            }
        }
        // Multiplied by 1000 in long arithmetic, the same scaling LicenseJsonBuilder applies to
        // the expiry date before formatting.
        return 1000 * installDate;
    }

    @Override
    public int getPriority() {
        int workDays;
        synchronized (LicenseManager2.class) {
            try {
                workDays = LicenseManager2.getLicenseWorkDays();
            } catch (LicenseException e) {
                e.printStackTrace();
                workDays = 0;
            }
        }
        return workDays;
    }

    @Override
    public void refreshValues() {
        // Only when at least one key exists does it reset, activate and remove key 0, in that
        // order; any failure is logged and the sequence stops where it failed.
        synchronized (LicenseManager2.class) {
            try {
                if (LicenseManager2.getNumberOfKeys() >= 1) {
                    LicenseManager2.reset();
                    LicenseManager2.activate();
                    LicenseManager2.removeKey(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public LicenseState2 getState() {
        return licenseInfo;
    }

    @Override
    public boolean isOffline() {
        return LicenseManager2.isTrial();
    }

    @Override
    public boolean isGrace() {
        return LicenseManager2.isValid();
    }

    @Override
    public boolean isRevoked() {
        return false;
    }

    @Override
    public UcpLicenseInfoItem[] getItems() {
        // The checksum comes from the same senary settings that Activation2LicenseInfo reads.
        String checksum = SettingsRegistry.getSenarySettings().getChecksum();
        String licenseJson = LicenseJsonBuilder.buildLicenseJson(this);
        if (!TextUtils.isEmpty(checksum)) {
            return new UcpLicenseInfoItem[]{new UcpLicenseInfoItem(UcpLicenseType.MobileActivationInfo, licenseJson.getBytes(), UcpLicenseStatus.Active, 0), new UcpLicenseInfoItem(UcpLicenseType.ActivationCode, checksum.getBytes(), UcpLicenseStatus.Active, 0)};
        }
        return new UcpLicenseInfoItem[]{new UcpLicenseInfoItem(UcpLicenseType.MobileActivationInfo, licenseJson.getBytes(), UcpLicenseStatus.Active, 0)};
    }

    @Override
    public boolean hasFeature(int i) {
        return LicenseManager2.allowFeature(i);
    }

    @Override
    public String getProductId() {
        return licenseInfo.getDetails().getName();
    }
}
