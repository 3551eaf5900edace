package app.core;

/** The flat form of a BundleMap that a data item carries: its entries in key order. */
public class Descriptor {
    public ClassicEntry[] entries = new ClassicEntry[0];

    /** One named value. */
    public static class ClassicEntry {
        public String key;
        public ClassicEntryItem value;

        /** A value and its type (ConfigCodec's type numbers). */
        public static class ClassicEntryItem {
            public int type;
            public ClassicEntryValue value;

            /** The field of the value's type holds it. */
            public static class ClassicEntryValue {
                public byte[] bytes;
                public String text;
                public double doubleValue;
                public float floatValue;
                public long longValue;
                public int intValue;
                public byte byteValue;
                public boolean boolValue;
                public ClassicEntry[] entries = new ClassicEntry[0];
                public ClassicEntryItem[] items = new ClassicEntryItem[0];
                public String[] strings = new String[0];
                public long[] longs = new long[0];
                public float[] floats = new float[0];
                public int refIndex;
            }
        }
    }
}
