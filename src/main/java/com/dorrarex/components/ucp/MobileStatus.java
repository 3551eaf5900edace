package com.dorrarex.components.ucp;

import java.io.Serializable;

/**
 * Device status sent to the portal: the state of the anti-malware databases and of each feature.
 * The last one sent is kept on disk, so it is serializable.
 */
public class MobileStatus implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int avBaseStatus;
    private final int avStatus;
    private final int alarmStatus;
    private final int gpsFindStatus;
    private final int mugshotStatus;
    private final int webProtectionStatus;
    private final int wipeStatus;
    private final int gsmModuleStatus;
    private final int privacyProtectionStatus;

    public MobileStatus(AvBasesStatus avBases, FeatureStatus av, FeatureStatus alarm, FeatureStatus gpsFind,
                        FeatureStatus mugshot, FeatureStatus webProtection, FeatureStatus wipe,
                        FeatureStatus gsmModule, FeatureStatus privacyProtection) {
        this.avBaseStatus = avBases.ordinal();
        this.avStatus = av.getFeatureStatus();
        this.alarmStatus = alarm.getFeatureStatus();
        this.gpsFindStatus = gpsFind.getFeatureStatus();
        this.mugshotStatus = mugshot.getFeatureStatus();
        this.webProtectionStatus = webProtection.getFeatureStatus();
        this.wipeStatus = wipe.getFeatureStatus();
        this.gsmModuleStatus = gsmModule.getFeatureStatus();
        this.privacyProtectionStatus = privacyProtection.getFeatureStatus();
    }

    public int getAvBaseStatus() {
        return this.avBaseStatus;
    }

    public int getAvStasus() {
        return this.avStatus;
    }

    public int getAlarmStatus() {
        return this.alarmStatus;
    }

    public int getGpsFindStatus() {
        return this.gpsFindStatus;
    }

    public int getMugshotStatus() {
        return this.mugshotStatus;
    }

    public int getWebProtectionStatus() {
        return this.webProtectionStatus;
    }

    public int getWipeStatus() {
        return this.wipeStatus;
    }

    public int getGsmModuleStatus() {
        return this.gsmModuleStatus;
    }

    public int getPrivacyProtectionStatus() {
        return this.privacyProtectionStatus;
    }

    /**
     * Age of the anti-malware databases.
     */
    public enum AvBasesStatus {
        UpToDate,
        Outdated,
        VeryOutdated
    }

    public enum FeatureStatus {
        Off(0),
        On(1),
        NotAvailable(2);

        private final int featureStatus;

        FeatureStatus(int featureStatus) {
            this.featureStatus = featureStatus;
        }

        public int getFeatureStatus() {
            return this.featureStatus;
        }
    }
}
