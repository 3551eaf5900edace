package com.norsavia.plugins.impl;

import com.dorrarex.components.certificatechecker.ExtendedVerdict;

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

    /** How a found threat was cured. */
    public enum ThreatCuredType {
        Deleted
    }

    /**
     * Reports a threat cured at the given time, with its name and score.
     */
    public native void 難經本義(long time, String virusName, int score, ThreatCuredType type);
}
