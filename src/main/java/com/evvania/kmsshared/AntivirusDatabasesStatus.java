package com.evvania.kmsshared;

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
}
