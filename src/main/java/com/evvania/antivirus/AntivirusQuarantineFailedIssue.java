/*
 * Represents a critical issue tied to one file path. Its title joins the base title, a generated
 * separator and an error text formatted with that path. Refreshing removes the issue and then
 * requests a new scan.
 */
package com.evvania.antivirus;

import com.evvania.UiEventType;
import com.evvania.hero.R;
import com.evvania.issues.AbstractIssue;
import com.evvania.issues.IssueType;

import app.core.AppContext;

public class AntivirusQuarantineFailedIssue extends AbstractIssue {

    private static final byte[] decodeTable = {45, 102, 97, -107, 0};
    private static int unusedSeed = 55;

    public static final String issueId = AntivirusQuarantineFailedIssue.class.getName();

    private final String path;

    public AntivirusQuarantineFailedIssue(String path) {
        super(issueId, IssueType.Critical,
        R.string.str_event_title_skiped, -1);
        this.path = path;
    }

    @Override
    public CharSequence getTitle() {
        // String.valueOf turns a null base title into the text "null" instead of throwing.
        return String.valueOf(super.getTitle()) + decodeString(decodeTable[4],
                decodeTable[4], decodeTable[4]).intern()
                + AppContext.getApplication().getString(
                        R.string.error_no_enought_space, path);
    }

    @Override
    public void refresh() {
        // Removes the issue by the shared issueId rather than by this instance, and does so before
        // the scan request is published.
        AppContext.getNetworkMonitor().removeIssue(issueId);
        AppContext.getEventBus().publish(UiEventType.ScanRequested.newEvent());
    }

    /**
     * Decodes an obfuscated string from the decode table.
     */
    private static String decodeString(final int length,
                                                final int offset,
                                                final int seed) {

        // Builds seed * 4 + 2 characters. The first is 10 - offset * 2, and each later one
        // subtracts decodeTable[i], with i starting at length * 3 + 4 and rising by one. For
        // example, seed 1 gives 6 characters from 5 table entries.
        int state = 10 - offset * 2;
        int g = 0;
        int size = seed * 4 + 2;
        final byte[] table = decodeTable;
        int i = length * 3 + 4;
        byte[] h = new byte[size];
        int position = size - 1;

        if (table == null) {
            state = i + -position;
            i++;
        }

        while (true) {
            h[g] = (byte) state;
            if (g == position) {
                return new String(h, 0);
            }
            g++;
            state += -table[i];
            i++;
        }

    }
}
