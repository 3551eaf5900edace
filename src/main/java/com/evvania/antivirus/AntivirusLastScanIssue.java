/*
 * Models the last-scan entry of the issue list as either an info issue or a warning, each with its
 * own id made of the class name plus a generated suffix. The static factories read the primary
 * settings and return null when their condition fails, so callers must check the result. The
 * stored date drives getTitle. Only the warning form is active, and only it starts a scan on
 * refresh.
 */
package com.evvania.antivirus;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.UiEventType;
import com.evvania.hero.R;
import com.evvania.issues.AbstractIssue;
import com.evvania.issues.IssueType;

import java.util.Date;

import app.core.CalendarDays;
import app.core.ConfigEntries;
import app.core.SettingsRegistry;
import app.core.ThreatQuarantineHandler;
import app.core.AppContext;
import app.core.ValueSelector;

public class AntivirusLastScanIssue extends AbstractIssue {

    private static final byte[] decodeTable = {66, -87, -1, -48, -48, 47, 8, 29, 30, 20, 32,
        -34, 20, 33, 16};
    private static int unusedSeed = 35;

    /**
     * The two ids share the class-name prefix and differ only in the decodeString suffix, which
     * keeps the two forms apart in the issue list.
     */
    public static final String infoIssueId = AntivirusLastScanIssue.class.getName()
        + decodeString(decodeTable[2] + 1, decodeTable[2] + 1, decodeTable[2] + 1).intern();
    public static final String warningIssueId = AntivirusLastScanIssue.class.getName()
        + decodeString(decodeTable[2] + 1, -decodeTable[2], -decodeTable[2]).intern();

    private final boolean warning;
    private final Date lastScanDate;
    private final int scanCount;
    private final int detectedCount;

    private AntivirusLastScanIssue(boolean warning,
                                   long lastRunTime,
                                   int scanCount,
                                   int detectedCount) {

        // A warning gets no icon (-1) and an info issue gets the last-scan drawable. The title
        // resource is -1 in both cases because getTitle supplies the text.
        super(warning ? warningIssueId : infoIssueId,
                warning ? IssueType.Warning : IssueType.Info,
                -1,
                warning ? -1 : R.drawable.kis_li_issue_last_scan);
        this.warning = warning;
        this.scanCount = scanCount;
        this.detectedCount = detectedCount;

        // A stored time of 0 means no scan has run, so lastScanDate stays null and hasNoScanDate
        // returns true.
        if (lastRunTime != 0) {
            this.lastScanDate = new Date(lastRunTime);
        } else {
            this.lastScanDate = null;
        }
    }

    /**
     * Returns null when the time from getSizeBytes is more than two weeks in the past, and
     * otherwise an info issue. A stored 0 counts as far in the past, so it also gives null.
     */
    public static AntivirusLastScanIssue createStale() {
        final ConfigEntries preferences = SettingsRegistry.getPrimarySettings();
        if (isOlderThanTwoWeeks(preferences.getSizeBytes())) {
            return null;
        }
        return createFrom(preferences, false);
    }

    /**
     * Builds the warning form only when ThreatQuarantineHandler reports an old quarantine item.
     */
    public static AntivirusLastScanIssue createWarning() {
        if (!ThreatQuarantineHandler.isOldQuarantineItem()) {
            return null;
        }
        return createFrom(SettingsRegistry.getPrimarySettings(), true);
    }

    @Override
    public CharSequence getDescription() {
        return AppContext
                .getApplication()
                .getText(R.string.kis_issues_antivirus_no_last_scan_date_short_info);
    }

    @Override
    public CharSequence getTitle() {
        if (!hasNoScanDate()) {
            // Counts the days from the last scan to now and narrows them to int to choose among
            // five plural strings; the long value is still the format argument.
            final long days = CalendarDays.daysBetween(lastScanDate, new Date());
            final int textId = ValueSelector.pickWhenZero((int) days,
                    R.string.kis_issues_antivirus_last_scan_date_zero,
                    R.string.kis_issues_antivirus_last_scan_date_one,
                    R.string.kis_issues_antivirus_last_scan_date_few,
                    R.string.kis_issues_antivirus_last_scan_date_many,
                    R.string.kis_issues_antivirus_last_scan_date_too_many);
            return AppContext.getApplication().getString(textId, days);
        } else {
            return AppContext.getApplication().getString(
                    R.string.kis_issues_antivirus_no_last_scan_date);
        }
    }

    @Override
    public boolean isCloseable() {
        return true;
    }

    @Override
    public boolean isActive() {
        return warning;
    }

    @Override
    public void refresh() {
        if (warning) {
            GA.難經本義(GA.AvStartScanFrom.ScanFromIssues);
            AppContext.getEventBus().publish(UiEventType.ScanRequested.newEvent());
        }
    }

    public boolean hasNoScanDate() {
        return (lastScanDate == null);
    }

    /**
     * @return {@code true} if selected time is older than two weeks, {@code false} otherwise
     */
    private static boolean isOlderThanTwoWeeks(long timestamp) {
        // 2*7*24*60*60 is 1,209,600 seconds, and multiplying by 1000L gives 1,209,600,000 ms; the
        // L makes that last product a long. A timestamp in the future gives a negative difference
        // and counts as recent.
        return System.currentTimeMillis() - timestamp > 2 * 7 * 24 * 60 * 60 * 1000L;

    }

    /**
     * The three settings values become the last run time, the scan count and the detected count,
     * in that order.
     */
    private static AntivirusLastScanIssue createFrom(ConfigEntries preferences, boolean warning) {
        return new AntivirusLastScanIssue(warning, preferences.getSizeBytes(),
                preferences.getMaxItems(), preferences.getBatchSize());
    }

    /**
     * Decodes an obfuscated string from the decode table.
     */
    private static String decodeString(final int offset,
                                                     final int length,
                                                     final int seed) {

        // Builds seed * 3 + 5 characters. The first is offset * 2 + 46, and each later one
        // subtracts decodeTable[position] and adds 25, with position starting at 11 - length * 7
        // and rising by one. For example, seed 0 gives 5 characters from 4 table entries.
        int size = seed * 3 + 5;
        final byte[] table = decodeTable;
        int state = offset * 2 + 46;
        int i = 0;
        int position = 11 - length * 7;
        final byte[] g = new byte[size];
        int last = size - 1;
        if (table == null) {
            state = state + -position + 25;
            position++;
        }
        while (true) {
            g[i] = (byte) state;
            if (i == last) {
                return new String(g, 0);
            }
            byte x = table[position];
            i++;
            state = state + -x + 25;
            position++;
        }
    }

}
