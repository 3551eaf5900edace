/*
 * Result callback that sends the reporter's payload to the delivered handler under a name decoded
 * from the table. If that call throws any Exception, it logs the error with another decoded
 * message and then completes the pending future for the reporter's request id.
 */
package app.core;

class ReportWriter implements Callbacks.ResultCallback<ScriptEventSink> {
    final Session reporter;

    ReportWriter(Session instantReportingRunnable) {
        this.reporter = instantReportingRunnable;
    }

    @Override
    public void onResult(ScriptEventSink secondaryServiceHandler) {
        try {
            secondaryServiceHandler.dispatch(decodeString(encodedTable[21], -encodedTable[21], encodedTable[21]).intern(), this.reporter.payload);
        } catch (Exception e) {
            AdLog.error(decodeString(encodedTable[44], encodedTable[44] | 0x1c, encodedTable[44]).intern(), e);
            ErrorReporter.pendingFutures.complete(this.reporter.requestId);
        }
    }

    private static final byte[] encodedTable = {113, -123, -53, -24, -4, -6, 13, -29, -7, 3, -14, 52, -34, 4, -14,
            -3, 16, -12, 39, -24, -13, 1, 39, -23, 2, -4, 9, -18, 12, -5, 2, 46, -34, -44, 1, 4, -2, 83, -81, 14, -11,
            -3, 17, -13, 0, 12, -4, 8, 72, -64, -12, 79, -64, -2, 69, -84, 4, 7};
    private static int seed = 243;

    /**
     * Builds len = lengthUnits * 4 + 26 bytes. The first byte is 69 - 4 * valueSeed, and each
     * later byte is the previous one minus the next table entry, read from position offset + 5
     * onward, plus one.
     */
    private static String decodeString(int lengthUnits, int offset, int valueSeed) {
        int out = 0;
        int value = 69 - valueSeed * 4;
        byte[] table = encodedTable;
        int len = lengthUnits * 4 + 26;
        int pos = offset + 4;
        byte[] buffer = new byte[len];
        int last = len - 1;
        if (table == null) {
            value = value + -pos + 1;
        }
        while (true) {
            pos++;
            buffer[out] = (byte) value;
            if (out == last) {
                return new String(buffer, 0);
            }
            out++;
            value = value + -table[pos] + 1;
        }
    }
}
