/*
 * Fluent builders that gather string key/value pairs and flatten them into one map.
 * AbstractContentBuilder holds the pairs plus an optional delegate, numbered sections and entries,
 * and named groups of Flow items, and toMap merges them using labels from Labels. Each subclass
 * constructor stores one fixed pair whose key and value are rebuilt from that class's own byte
 * table. Its setters store caller values under further rebuilt keys and return the builder so
 * calls can be chained.
 */
package app.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Texts {

    /**
     * Adds only its fixed pair at construction: decode(0,0,1) gives a 2-byte key from table entry
     * 13 and decode(1,1,0) a 10-byte value from entries 4 to 12.
     */
    public static class DefaultEntryBuilder extends AbstractContentBuilder<DefaultEntryBuilder> {

        private static final byte[] encoded;
        private static int len = 42;

        static {
            encoded = new byte[] { 8, -53, 65, -20, 47, 16, 44, 31, 22, 23, 44, 35, 13, -47 };
        }

        public DefaultEntryBuilder() {
            put(decode(0, 0, 1).intern(), decode(1, 1, 0).intern());
        }

        // Decodes a string from the encoded table.
        private static String decode(int pos, int from, int to) {
            // The length is from*8+2 and the start value is pos*77+38; each next byte subtracts
            // the table byte at to*9+4 onward and adds 31.
            int l = pos * 77 + 38;
            int n = 0;
            int index = to * 9 + 4;
            int size = from * 8 + 2;
            byte[] bytes = encoded;
            byte[] out = new byte[size];
            int last = size - 1;
            if (bytes == null) {
                int previous = index;
                index++;
                l = previous + -last + 31;
            }
            while (true) {
                out[n] = (byte) l;
                if (n == last) {
                    return new String(out, 0);
                }
                n++;
                byte b = bytes[index];
                index++;
                l = l + -b + 31;
            }
        }
    }

    public static class OptionBuilder extends AbstractContentBuilder<OptionBuilder> {

        private static final byte[] encoded;
        private static int len = 76;

        static {
            // Setters use len 76: setText's key comes from decode(2,12,1), and setFlag's from
            // decode(2,9,1), because -encoded[4] is 9.
            encoded = new byte[] { 13, 13, 35, -79, -9, -49, -26, -17, -24, -39, -22, -29, 50, 35, -9, -46, 35, -9, -48 };
        }

        public OptionBuilder() {
            put(decode(0, 8, 1).intern(), decode(7, 0, 0).intern());
        }

        // Decodes a string from the encoded table.
        private static String decode(int pos, int from, int to) {
            byte[] bytes = encoded;
            // The length is pos+2 and the start value is 101-to*63; each next byte adds the table
            // byte at from+4 onward plus 28.
            int size = pos + 2;
            int l = 101 - to * 63;
            int n = 0;
            int index = from + 4;
            byte[] out = new byte[size];
            int last = size - 1;
            if (bytes == null) {
                l = index + l + 28;
                index++;
            }
            while (true) {
                out[n] = (byte) l;
                if (n == last) {
                    return new String(out, 0);
                }
                byte b = bytes[index];
                n++;
                l = l + b + 28;
                index++;
            }
        }

        public OptionBuilder setText(String value) {
            put(decode(2, len & 0x3f, 1).intern(), value);
            return this;
        }

        public OptionBuilder setFlag(boolean value) {
            int n = -encoded[4];
            // The boolean is turned into text by Flags.toText before it is stored, because the map
            // holds only strings.
            put(decode(2, n, n & 7).intern(), Flags.toText(value));
            return this;
        }
    }

    public static class SourceBuilder extends AbstractContentBuilder<SourceBuilder> {

        private static final byte[] encoded;
        private static int len = 249;

        static {
            encoded = new byte[] { 76, 63, -62, 79, 48, -32, (byte) 208, 48, -32, -31, 48, -32, -39, 48, -32, -29, -42, -27, -35, -26, -38, 47 };
        }

        public SourceBuilder() {
            // len&7 is 1, so the key is decode(1,0,0), a 2-byte string using table entry 21, and
            // the value is decode(0,5,2), 6 bytes from entries 16 to 20.
            int n = len & 7;
            put(decode(n, n - 1, n - 1), decode(0, 5, 2));
        }

        public SourceBuilder(String input, String text, long number) {
            // this() runs first, so the fixed pair is stored before the three caller values are
            // added.
            this();
            setText(text);
            setNumber(number);
            setInput(input);
        }

        // Decodes a string from the encoded table.
        private static String decode(int pos, int from, int to) {
            byte[] bytes = encoded;
            int l = 116 - pos * 78;
            // Length is to*2+2 and reading starts just after index 20-from; every setter passes
            // to=1, so each key is 4 bytes long.
            int size = to * 2 + 2;
            int n = 0;
            int index = 20 - from;
            byte[] out = new byte[size];
            if (bytes == null) {
                l = l + size + 31;
            }
            while (true) {
                out[n] = (byte) l;
                if (++n == size) {
                    return new String(out, 0).intern();
                }
                index++;
                l = l + bytes[index] + 31;
            }
        }

        public SourceBuilder setInput(String value) {
            int n = len & 7;
            int n1 = n | 16;
            // n1 is 17, so the key is read from table entries 4 to 6.
            put(decode(n, n1, n1 & 7), value);
            return this;
        }

        public SourceBuilder setNumber(long value) {
            // from 14 reads the key from table entries 7 to 9, so a number is stored as its
            // decimal string.
            put(decode(len & 7, 14, len & 7), Long.toString(value));
            return this;
        }

        public SourceBuilder setText(String value) {
            // len&14 is 8, so the key is read from table entries 13 to 15.
            put(decode(len & 7, len & 14, len & 7), value);
            return this;
        }

        public SourceBuilder setTextUpper(String value) {
            int n = len & 7;
            int n1 = n | 10;
            // n1 is 11 and n1&5 is 1, so the key is read from table entries 10 to 12.
            put(decode(n, n1, n1 & 5), value);
            return this;
        }
    }

    public static class AbstractContentBuilder<T extends AbstractContentBuilder> {

        private static final byte[] encoded;
        private static int len = 93;

        static {
            encoded = new byte[] { 73, 96, -70, 95, 6, -35, -28, -6, 55, -46, 17, 2, 13, 4, -8, 73, -64, 19, -10, 81, 4, 14, -62, 7, -6, 5, 12, 6, 73, -82, 19, -6, 17, 77, -60, 70, -73, -2, 14, 5, 81, -75, 20, -12, 22, -7, 36, -14, -7, 13, 60 };
        }

        /**
         * When set, its map is merged in right after this builder's own pairs.
         */
        Delegate delegate;
        private Map<String, String> mMap = new HashMap<>();
        /**
         * Maps a group name to its items; an empty name adds no name entry in toMap.
         */
        Map<String, List<Flow>> groups = new HashMap<>();
        List<Section> sections = new ArrayList<>();
        List<Flow> entries = new ArrayList<>();

        protected AbstractContentBuilder() {
        }

        // Decodes a string from the encoded table.
        private static String decode(int pos, int from, int to) {
            // Length is from*45+2 and the start value is pos*78+32; index is advanced before each
            // byte, so reading starts at table entry 5-to.
            int l = pos * 78 + 32;
            int index = 4 - to;
            int size = from * 45 + 2;
            int n = 0;
            byte[] bytes = encoded;
            byte[] out = new byte[size];
            int last = size - 1;
            if (bytes == null) {
                l = index + -l + 5;
            }
            while (true) {
                index++;
                out[n] = (byte) l;
                if (n == last) {
                    return new String(out, 0);
                }
                n++;
                l = l + -bytes[index] + 5;
            }
        }

        public Map<String, String> toMap() {
            String key;

            // Each putAll overwrites existing keys, so on a clash the later source wins: own
            // pairs, then delegate, sections, entries and finally groups.
            Map map = new HashMap(this.mMap);
            if(this.delegate != null) {
                map.putAll(this.delegate.toMap());
            }

            int i;
            for(i = 0; i < this.sections.size(); ++i) {
                // Numbering starts at 1, so the first section gets sectionLabel(1).
                map.putAll(this.sections.get(i).toMapWith(Labels.sectionLabel(i + 1)));
            }

            for(i = 0; i < this.entries.size(); ++i) {
                map.putAll(this.entries.get(i).toMapWith(Labels.entryLabel(i + 1)));
            }

            i = 0;
            // Group numbers follow HashMap iteration order, which is unspecified, so a group's
            // label can differ between runs.
            Iterator<Map.Entry<String, List<Flow>>> iterator = this.groups.entrySet().iterator();
            while(iterator.hasNext()) {
                Map.Entry<String, List<Flow>> entry = iterator.next();
                List<Flow> list = entry.getValue();
                String prefix = Labels.groupLabel(i + 1);
                int j = 0;
                Iterator<Flow> flows = list.iterator();
                while(flows.hasNext()) {
                    Flow flow = flows.next();
                    // Each item's keys are prefixed with its group label followed by its 1-based
                    // itemLabel.
                    map.putAll(flow.toMapWith(prefix + Labels.itemLabel(j + 1)));
                    ++j;
                }

                key = entry.getKey();
                if(!TextUtils.isEmpty(key)) {
                    int n = len & 3;
                    // len&3 is 1, giving decode(1,0,1), a 2-byte suffix built from table entry 4.
                    String label = prefix + decode(n, n - 1, n).intern();
                    map.put(label, key);
                }

                ++i;
            }

            return map;
        }

        public T putIndexed(int pos, String value) {
            this.put(Labels.indexLabel(pos), value);
            return (T)this;
        }

        public final T put(String key, String value) {
            // A null key is not stored and a 47-byte message is logged instead; null values are
            // stored as-is, because HashMap accepts them.
            if(key != null) {
                this.mMap.put(key, value);
            }
            else {
                Log2.logText(decode(0, 1, 0).intern());
            }

            // The cast to T is unchecked and relies on each subclass naming itself as T.
            return (T)this;
        }
    }

    public static class ContentBuilder extends AbstractContentBuilder<ContentBuilder> {

        private static final byte[] encoded;
        private static int len = 10;

        static {
            encoded = new byte[] { 27, -125, -24, 8, 13, 47, 21, 24, -48, -33, 23, -33, 34, -33, 32, -33, 13 };
        }

        public ContentBuilder() {
            // n is 7 and n1 is 1, so the key is 2 bytes from table entry 8 and the value,
            // decode(11,0,0), is 5 bytes from entries 4 to 7.
            int n = len - 3;
            int n1 = n >>> 2;
            this.put(decode(n, n1, n1 + 2), decode(len + 1, 0, 0));
        }

        public ContentBuilder(String text, String input) {
            this();
            this.setText(text);
            this.setInput(input);
        }

        // Decodes a string from the encoded table.
        private static String decode(int pos, int from, int to) {
            int n = 0;
            int l = 101 - from * 63;
            // Length is 5-to and the start value is 101-from*63; each next byte subtracts the
            // table byte at 15-pos onward and adds 30.
            int size = 5 - to;
            byte[] bytes = encoded;
            int index = 15 - pos;
            byte[] out = new byte[size];
            int last = size - 1;
            if (bytes == null) {
                l = l + -last + 30;
                index++;
            }
            while (true) {
                out[n] = (byte) l;
                if (n == last) {
                    return new String(out, 0).intern();
                }
                byte b = bytes[index];
                n++;
                l = l + -b + 30;
                index++;
            }
        }

        public ContentBuilder setInput(String value) {
            // Each setter passes to=2, giving 3-byte keys; here the key is read from table entries
            // 11 and 12.
            this.put(decode(4, 1, 2), value);
            return this;
        }

        public ContentBuilder setNumber(long value) {
            // Key is read from table entries 15 and 16.
            this.put(decode(0, 1, 2), Long.toString(value));
            return this;
        }

        public ContentBuilder setText(String value) {
            int n1 = len >>> 2;
            // n1 is 2, so this becomes decode(2,1,2), which reads table entries 13 and 14.
            this.put(decode(n1, n1 - 1, n1 - 1 + 1), value);
            return this;
        }

        public ContentBuilder setTextUpper(String value) {
            int n1 = len - 4;
            // n1 is 6, so this becomes decode(6,1,2), which reads table entries 9 and 10.
            this.put(decode(n1, n1 - 5, n1 - 5 + 1), value);
            return this;
        }
    }

}
