package com.norsavia.antivirus.systemsecurity;

/**
 * Verdict of a system settings check, with a bit for each unsafe setting found.
 */
public class SystemSecurityCheckResult {
    private final SystemSecurityVerdict mVerdict;
    private final int mDetectionFlags;

    public SystemSecurityCheckResult(SystemSecurityVerdict verdict, int detectionFlags) {
        mVerdict = verdict;
        mDetectionFlags = detectionFlags;
    }
}
