package com.norsavia.plugins.impl;

import com.dorrarex.components.certificatechecker.ExtendedVerdict;

import app.core.HashPair;

import java.util.List;

import app.core.AppInfo;

/**
 * The SDK's statistics plugin, a native library. The plugin manager loads it; until then
 * getInstance() answers null and the callers report nothing.
 */
public final class KfpStatisticPluginImpl {
    private static volatile KfpStatisticPluginImpl instance;

    private KfpStatisticPluginImpl() {
    }

    public static KfpStatisticPluginImpl getInstance() {
        return instance;
    }

    /**
     * Reports a page found to be phishing; fromCache tells that the verdict came from the
     * checker's cache.
     */
    public native boolean sendPhishingDetectEvent(String url, boolean fromCache);

    /**
     * Reports a server whose certificate chain the certificate check does not trust.
     */
    public native boolean sendUntrustedCertificateStatistics(String url, String address, ExtendedVerdict reason, byte[][] certificates);

    /**
     * Reports the anti-virus bases updated at the given time.
     */
    public native boolean sendBasesUpdatedEvent(long time);

    /**
     * Reports a failed update of the anti-virus bases at the given time.
     */
    public native boolean sendBasesUpdateFailedEvent(long time);

    /**
     * Reports the given installed applications.
     */
    public native boolean sendAppsInfo(List<AppInfo> apps);

    /**
     * Sends the statistics the plugin has gathered since its last report.
     */
    public native boolean sendStatistics();

    /**
     * Reports the APK and DEX hashes of the apps that the popularity checks have stored.
     */
    public native boolean sendPopularityStatistics(List<HashPair> hashes);

    /**
     * Reports a named event with its value.
     */
    public native boolean sendEvent(String name, int value);

    /**
     * Reports a named event with its values.
     */
    public native boolean sendEvent(String name, List<String> values);

    /** How a found threat was cured. */
    public enum ThreatCuredType {
        Deleted
    }

    /**
     * Reports a threat cured at the given time, with its name and score.
     */
    public native void 難經本義(long time, String virusName, int score, ThreatCuredType type);
}
