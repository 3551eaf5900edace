package com.evvania.kmsshared.reports;

import com.norsavia.antivirus.ThreatType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The application's report log (P01's; written minimal by P02 with the members the antivirus
 * code calls). Each entry is an event id, the time it was added and its details; the ids are
 * those EventStringIds names.
 */
public final class Reports {
    private static final List<Object[]> entries = Collections.synchronizedList(new ArrayList<Object[]>());

    private Reports() {
    }

    public static void add(int eventId, Serializable... details) {
        addEventSync(eventId, details);
    }

    /** Stores the entry on the calling thread. */
    public static void addEventSync(int eventId, Serializable[] details) {
        entries.add(new Object[]{eventId, System.currentTimeMillis(), details});
    }

    /**
     * Adds a "found" event: 50 for adware, 51 for riskware, 3 for any other threat.
     */
    public static void addDetection(ThreatType threatType, String path, String virusName) {
        add(threatType == ThreatType.Adware ? 50 : threatType == ThreatType.Riskware ? 51 : 3, path, virusName);
    }
}
