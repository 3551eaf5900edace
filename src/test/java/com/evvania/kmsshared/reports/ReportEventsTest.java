package com.evvania.kmsshared.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norsavia.antivirus.ThreatType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.core.EventStringIds;

/**
 * The reports screen's rules: which of its filters lists an event, and the title and details an
 * event gets from its id and its recorded parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportEventsTest {
    /** The masks of the reports screen's filters "All" and "Call and SMS filter". */
    private static final int ALL = 54;
    private static final int CALL_FILTER = 4;

    @Test
    public void eventsAreListedByTheirComponentWithTheirTexts() {
        Context context = RuntimeEnvironment.getApplication();
        Reports.removeAll();
        Reports.addDetection(ThreatType.Malware, "/sdcard/Download/game.apk", "EICAR-Test-File");
        Reports.add(62, "+15550100");

        List<Event> all = Reports.getFilteredEvents(ALL);
        assertEquals(2, all.size());
        Event detection = all.get(0);
        assertEquals("Threat found", context.getString(EventStringIds.getTitleResId(detection.getID())));
        assertEquals("EICAR-Test-File in /sdcard/Download/game.apk", detection.getDetails());

        List<Event> calls = Reports.getFilteredEvents(CALL_FILTER);
        assertEquals(1, calls.size());
        assertEquals("From +15550100", calls.get(0).getDetails());

        Reports.removeAll();
        assertTrue(Reports.getFilteredEvents(ALL).isEmpty());
    }
}
