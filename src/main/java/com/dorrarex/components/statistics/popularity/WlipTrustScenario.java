package com.dorrarex.components.statistics.popularity;

/**
 * How the verdict sent with a popularity report was reached.
 */
public enum WlipTrustScenario {
    Undefined,
    CloudTrustedOrUntrusted,
    LocalTrustedInherited,
    CertificateTrustedOrUnknown,
    AntivirusUnknownOrUntrusted
}
