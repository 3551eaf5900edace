package com.evvania.kmsshared;

import com.dorrarex.components.ucp.MobileStatus;

/**
 * How current the antivirus databases are: up to date, old, or so old that protection suffers.
 */
public enum AntivirusDatabasesStatus {
    Actual,
    Old,
    VeryOld;

    public boolean isActual() {
        return this == Actual;
    }

    /** The same status as the web portal names it. */
    public MobileStatus.AvBasesStatus getUcpStatus() {
        return MobileStatus.AvBasesStatus.values()[ordinal()];
    }
}
