/*
 * Records web filter blocks as report events and skips a site block that repeats a recent
 * identical one. reportSiteBlocked searches recent events before adding event 72, while
 * reportSmsBlocked adds event 75 on every call.
 */
package app.core;

import com.dorrarex.components.urlchecker.UrlCategory;
import com.norsavia.webfilter.PageInfo;
import com.evvania.kmsshared.reports.Event;
import com.evvania.kmsshared.reports.Reports;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class WebFilterReporter {    
    public static void reportSiteBlocked(String pageName, PageInfo webPageJSONParserfo) {
        List<Event> events = Reports.getFilteredEvents(32);
        boolean found = false;
        // Holds the current time in milliseconds, which is compared with each event's getTime().
        long timeDiff = System.currentTimeMillis();
        // Walks from the end of the list. The age check and break assume the newest event comes
        // last. With timeDiff 10000, an event at 7000 is 3000 ms old and is compared, while one at
        // 4000 is 6000 ms old and ends the search.
        for (int index = events.size() - 1; index >= 0; index--) {
            Event event = events.get(index);
            if (timeDiff - event.getTime() > 5000) {
                break;
            }
            String eventPage = StringUtils.nullToEmpty(event.param(0));
            // A duplicate needs the same category array, compared element by element, and the same
            // page name. A null page parameter counts as an empty string.
            if (Arrays.equals((UrlCategory[]) event.paramObject(2), webPageJSONParserfo.mCategories) && eventPage.equals(pageName)) {
                found = true;
                break;
            }
        }
        
        if (!found) {
            // Only a block not already reported raises the secondary settings' error counter and
            // adds event 72 with the page, 0 and the categories.
            SettingsRegistry.getSecondarySettings().incrementErrorCount();
            Reports.add(72, new Serializable[]{pageName, Integer.valueOf(0), webPageJSONParserfo.mCategories});
        }
    }

    public static void reportSmsBlocked(String sender, String message, PageInfo webPageJSONParserfo) {
        Reports.add(75, new Serializable[]{sender, message, Integer.valueOf(0), webPageJSONParserfo.mCategories});
    }
}
