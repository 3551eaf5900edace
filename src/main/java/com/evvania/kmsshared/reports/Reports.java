package com.evvania.kmsshared.reports;

import android.content.Context;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;
import com.norsavia.antivirus.ThreatType;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The application's report log, with the members the antivirus
 * code calls. Each entry is an event id, the time it was added and its details; the ids are
 * those EventStringIds names. The log is kept in the app's storage (a file of its files folder,
 * the entries serialized), so that it outlives the process; it is read on first use.
 */
public final class Reports {
    private static final String FILE = "reports";
    private static List<Event> entries;
    /** The group bit of each event id that has one: 32 is web and SMS anti-phishing. */
    private static final Map<Integer, Integer> groups = new HashMap<Integer, Integer>();

    static {
        groups.put(72, 32);
        groups.put(75, 32);
        // 16 anti-virus, 4 call and SMS filter, 2 anti-theft: the groups the reports screen filters by.
        for (int id : new int[]{0, 1, 2, 3, 4, 5, 6, 7, 9, 10, 13, 14, 50, 51, 52, 53, 63, 73, 74}) {
            groups.put(id, 16);
        }
        groups.put(61, 4);
        groups.put(62, 4);
        for (int id : new int[]{17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 60, 66, 68, 70, 76, 78, 80, 82, 85}) {
            groups.put(id, 2);
        }
    }

    private Reports() {
    }

    public static void add(int eventId, Serializable... details) {
        addEventSync(eventId, details);
    }

    /** Stores the entry on the calling thread. */
    public static synchronized void addEventSync(int eventId, Serializable[] details) {
        entries().add(new Event(eventId, System.currentTimeMillis(), details));
        save();
    }

    /** Clears the log. */
    public static synchronized void removeAll() {
        entries().clear();
        save();
    }

    /** The log as the app's storage holds it; empty when there is none yet. */
    @SuppressWarnings("unchecked")
    private static List<Event> entries() {
        if (entries == null) {
            entries = new ArrayList<Event>();
            try (ObjectInputStream in = new ObjectInputStream(KMSApplication.getContext().openFileInput(FILE))) {
                entries = (List<Event>) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                KMSLog.debug("Reports", "no stored reports", e);
            }
        }
        return entries;
    }

    private static void save() {
        try (ObjectOutputStream out = new ObjectOutputStream(KMSApplication.getContext().openFileOutput(FILE, Context.MODE_PRIVATE))) {
            out.writeObject(entries);
        } catch (IOException e) {
            KMSLog.w("Reports", "the reports could not be stored", e);
        }
    }

    public static int getEventGroup(int eventId) {
        Integer group = groups.get(eventId);
        return group == null ? 0 : group;
    }

    /**
     * The events of the groups whose bits the mask holds, oldest first.
     */
    public static synchronized List<Event> getFilteredEvents(int groupMask) {
        List<Event> events = new ArrayList<Event>();
        for (Event event : entries()) {
            if ((getEventGroup(event.getID()) & groupMask) != 0) {
                events.add(event);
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
