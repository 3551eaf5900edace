package com.norsavia.firmware;

/**
 * Result of a firmware check: the verdict and the build of the update that fixes the firmware.
 */
public class FirmwareCheckResult {
    private final FirmwareCheckVerdict mVerdict;
    private final String mUpdateIncrementalNumber;

    public FirmwareCheckResult(FirmwareCheckVerdict verdict, String updateIncrementalNumber) {
        mVerdict = verdict;
        mUpdateIncrementalNumber = updateIncrementalNumber;
    }
}
