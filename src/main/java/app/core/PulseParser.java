/*
 * Collects typed key/value settings into a CommentaryRecord. The constructor hands a
 * SettingsVisitor to the base parser. The visitor stores the string, boolean and int keys it
 * recognises into its record, and logs a warning with the key through the source's hit callbacks
 * for any other key. Recognised keys are compared by exact equality with strings from
 * decodeString. build returns the same record instance every time, so later puts change a record
 * that was already returned.
 */
package app.core;

public class PulseParser extends XmlResourceConfigParser<CommentaryRecord> {
    public PulseParser(HostContext source) {
        super(source, new SettingsVisitor(source));
    }

    static class SettingsVisitor implements XmlResourceConfigParser.Listener {
        private static final byte[] table = {59, -50, -116, -99, 8, 4, -11, -1, 10, 29, -23, -15, 19, -5,
                -43, 2, 5, 78, -86, 13, 3, 78, -65, -10, 3, 10, -1, 4, -12, 5, 19, -17, 13, -4, 3, 80, -76, 15, -10, 10,
                71, -76, 1, -3, 86, -80, 15, 4, -10, 10, -5, 7, -15, 23, 3, 8, 4, -3, -12, -5, 41, -33, 9, 8, 4, 0, -13,
                2, 36, -17, -10, 10, 8, 4, -3, -3, -8, 5, 17, -17, 19, -3, 26, -19, -11, 11, -4, 13, 8, 4, 0, -13, 2,
                28, -13, -11, 1, 12, -4, 3, -31, 4, 11, -3, 9, 73, -86, 13, 3, 78, -65, -10, 3, 10, -1, 4, -12, 5, 19,
                -17, 13, -4, 3, 80, -76, 15, -10, 10, 71, -76, 1, -3, 86, -80, 15, 4, -10, 10, -5, 7, -15, 23, 3, -35,
                -4, 86, -86, 13, 3, 78, -65, -10, 3, 10, -1, 4, -12, 5, 19, -17, 13, -4, 3, 80, -76, 15, -10, 10, 71,
                -76, 1, -3, 86, -80, 15, 4, -10, 10, -5, 7, -15, 23, 3};
        private static int seed = 198;
        /**
         * Used only to reach the hit callbacks for warnings about unknown keys.
         */
        private final HostContext source;
        /**
         * One record per visitor, filled in place by the put methods and handed out by build.
         */
        private final CommentaryRecord values;

        public SettingsVisitor(HostContext source) {
            this.source = source;
            this.values = new CommentaryRecord();
        }

        // Decodes an obfuscated string from the table.
        private static String decodeString(int first, int second, int third) {
            // Builds third + 9 bytes. The first is 66 + second, and each next one subtracts
            // data[index] and adds 2, with reads starting at position 143 - first. The result is
            // interned.
            int value = 66 + second;
            int index = 142 - first;
            int out = 0;
            int length = third + 9;
            byte[] data = table;
            byte[] bytes = new byte[length];
            int last = length - 1;
            if (data == null) {
                value = (value + (-index)) + 2;
            }
            while (true) {
                bytes[out] = (byte) value;
                if (out == last) {
                    return new String(bytes, 0).intern();
                }
                out++;
                index++;
                value = (value + (-data[index])) + 2;
            }
        }

        @Override
        public ConfigSource build() {
            return getValues();
        }

        @Override
        public void putString(String key, String value) {
            // table[35] is 80, table[68] + 1 is 37 and table[42] is 1, so the first key has 10
            // characters and is read from position 63.
            if (decodeString(table[35], this.table[68] + 1, this.table[42]).equals(key)) {
                this.values.commentary = value;
            } else if (decodeString(55, 37, this.table[5]).equals(key)) {
                this.values.rawText = value;
            } else if (decodeString(139, this.table[68] + 1, this.table[15]).equals(key)) {
                this.values.upperCommentary = value;
            } else {
                this.source.getHitCallbacks().logWarning(decodeString(-this.table[14], this.table[78], -this.table[143]), key);
            }
        }

        /**
         * Text values are dropped without a warning, so they never reach the record.
         */
        @Override
        public void putText(String key, String value) {
        }

        @Override
        public void putBoolean(String key, boolean value) {
            // table[65] is 0, so the boolean key has 9 characters. true is stored as 1 and false
            // as 0 in variant.
            if (decodeString(88, this.table[68] + 1, this.table[65]).equals(key)) {
                this.values.variant = value ? 1 : 0;
            } else {
                this.source.getHitCallbacks().logWarning(decodeString(129, this.table[65], -this.table[61]), key);
            }
        }

        @Override
        public void putInt(String key, int value) {
            // table[40] is 71 and table[4] is 8, so the int key has 17 characters, read from
            // position 72.
            if (decodeString(table[40], table[68] + 1, table[4]).equals(key)) {
                this.values.chapter = value;
            } else {
                this.source.getHitCallbacks().logWarning(decodeString(table[65], table[51], 32), key);
            }
        }

        public CommentaryRecord getValues() {
            return this.values;
        }
    }
}
