package com.dorrarex.components.firmware;

/**
 * Stand-in (see FirmwareVerification): verdict on a firmware build and the incremental number of
 * the update that replaces it, or null.
 */
public final class Result {
    private final Verdict verdict;
    private final String updateIncrementalNumber;

    Result(Verdict verdict, String updateIncrementalNumber) {
        this.verdict = verdict;
        this.updateIncrementalNumber = updateIncrementalNumber;
    }

    public Verdict getVerdict() {
        return verdict;
    }

    public String getUpdateIncrementalNumber() {
        return updateIncrementalNumber;
    }
}
