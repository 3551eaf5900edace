package app.core;

/**
 * Callback that writes a fixed verbose log line and then cancels the fetcher.
 */
class ReportTask implements Callbacks.Callback {
    private static final byte[] encodedTable = {66, -87, -1, -48, -19, -5, 5, 2, -17, 11, -5, 7, 71, -82, 13, -1,
            1, -13, 13, -9, 11, -2, 69, -70, -9, -3, 82, -42, -9, 51, -37, -41, 7, -2, -5, 9, 55};
    private static int seed = 30;
    final ContentLoader2.Settings2 context;
    final ContentLoader2.Fetcher listener;

    ReportTask(ContentLoader2.Settings2 settings, ContentLoader2.Fetcher callback) {
        this.context = settings;
        this.listener = callback;
    }

    @Override
    public void execute() {
        // The log line is written first, so it comes before any output or failure from cancel().
        AdLog.verbose(decodeString(encodedTable[2], encodedTable[2] + 1, 1 + encodedTable[2]).intern());
        this.listener.cancel();
    }

    /**
     * Length is lengthUnits*2 + 34, so 3 gives 40 bytes. Each next byte subtracts the next table
     * entry, with the first read at offset + 5.
     */
    private static String decodeString(int offset, int lengthUnits, int valueSeed) {
        int len = lengthUnits * 2 + 34;
        int out = 0;
        byte[] table = encodedTable;
        int pos = offset + 4;
        int value = 82 - valueSeed * 4;
        byte[] chars = new byte[len];
        int last = len - 1;
        if (table == null) {
            value += -pos;
        }
        while (true) {
            pos++;
            chars[out] = (byte) value;
            if (out++ == last) {
                return new String(chars, 0);
            }
            value += -table[pos];
        }
    }
}
