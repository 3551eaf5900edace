package com.evvania.kmsshared.reports;

import com.norsavia.antivirus.ThreatType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The application's report log (P01's; written minimal by P02 with the members the antivirus
 * code calls). Each entry is an event id, the time it was added and its details; the ids are
 * those EventStringIds names.
 */
public final class Reports {
    private static final List<Event> entries = Collections.synchronizedList(new ArrayList<Event>());
    /** The group bit of each event id that has one: 32 is web and SMS anti-phishing. */
    private static final Map<Integer, Integer> groups = new HashMap<Integer, Integer>();

    static {
        groups.put(72, 32);
        groups.put(75, 32);
    }

    private Reports() {
    }

    public static void add(int eventId, Serializable... details) {
        addEventSync(eventId, details);
    }

    /** Stores the entry on the calling thread. */
    public static void addEventSync(int eventId, Serializable[] details) {
        entries.add(new Event(eventId, System.currentTimeMillis(), details));
    }

    public static int getEventGroup(int eventId) {
        Integer group = groups.get(eventId);
        return group == null ? 0 : group;
    }

    /**
     * The events of the groups whose bits the mask holds, oldest first.
     */
    public static List<Event> getFilteredEvents(int groupMask) {
        List<Event> events = new ArrayList<Event>();
        synchronized (entries) {
            for (Event event : entries) {
                if ((getEventGroup(event.getID()) & groupMask) != 0) {
                    events.add(event);
                }
            }
        }
        return events;
    }

    /**
     * Adds a "found" event: 50 for adware, 51 for riskware, 3 for any other threat.
     */
    public static void addDetection(ThreatType threatType, String path, String virusName) {
        add(threatType == ThreatType.Adware ? 50 : threatType == ThreatType.Riskware ? 51 : 3, path, virusName);
    }
}
