/*
 * Record with a source, target, label and timestamp. mergeFrom copies the values that are set into
 * another record. toString maps them under keys decoded from a static byte table and passes the
 * map to stringify.
 */
package app.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class TimedInfo extends Module<TimedInfo>
{
    private static final byte[] encodedTable = new byte[]{
            50, -74, 38, -59, 13, 1, -1, -5, 4, -17, 17, 0,
            -6, -1, -5, 13, -2, 10, 30, -35, 35, -26, -1, 2, 5, -8, 23, -15, 11, 10, 1, -8, 9, 25, -17, -10, 10};
    private static int version = 251;
    public String label;
    /**
     * Plain long that defaults to zero, which mergeFrom treats as no timestamp.
     */
    public long timestamp;
    public String target;
    public String source;

    /**
     * Builds 12 - shrink bytes, so shrink must be below 12. A shrink of 12 gives an empty array
     * whose first write throws, and anything larger gives a negative size. The first byte is 118 -
     * seed, and each next one is the previous minus the table byte plus 2, reading from index + 5
     * onward.
     */
    private static String decodeText(int seed, int index, int shrink)
    {
        int value = 118 - seed;
        final byte[] table = encodedTable;
        int pos = 0;
        final int size = 12 - shrink;
        index += 4;
        final byte[] out = new byte[size];
        final int last = size - 1;

        if (table == null)
            value = last + -index + 2;

        while (true)
        {
            index++;
            out[pos] = (byte) value;
            if (pos == last)
                return new String(out, 0);
            pos++;
            value = value + -table[index] + 2;
        }
    }

    @Override
    public String toString()
    {
        Map<String, Object> m = new HashMap<String, Object>();
        byte first = encodedTable[11];
        m.put(decodeText(first, first | 0x15, encodedTable[11]).intern(), source);
        // The long timestamp is boxed to a Long as the map value.
        m.put(decodeText(encodedTable[23], encodedTable[17], encodedTable[11]).intern(), timestamp);
        int masked = version & 0x17;
        m.put(decodeText(masked, masked & 0xf, encodedTable[8]).intern(), target);
        byte seed = encodedTable[17];
        byte index = encodedTable[6];
        m.put(decodeText(seed, index, index & 7).intern(), label);
        return stringify(m);
    }

    /**
     * Label if any.
     *
     * @return Label. Null otherwise.
     */
    public String getLabel()
    {
        return label;
    }

    /**
     * Timestamp contained by this object
     *
     * @return Value of timestamp
     */
    public long getTimestamp()
    {
        return timestamp;
    }

    /**
     * Sets target
     *
     * @param target Target value
     */
    public void setTarget(String target)
    {
        this.target = target;
    }

    /**
     * Gets source
     *
     * @return Source value
     */
    public String getSource()
    {
        return source;
    }

    /**
     * Sets timestamp
     *
     * @param timestamp Timestamp value
     */
    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    /**
     * Sets source
     *
     * @param source Source value
     */
    public void setSource(String source)
    {
        this.source = source;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mergeFrom(final TimedInfo target)
    {
        // The parameter named target shadows the target field. Here this.target is this record's
        // value, and target is the record being filled.
        if (!TextUtils.isEmpty(source))
            target.setSource(this.source);

        // A timestamp of zero counts as unset and is not copied. Empty or null strings are skipped
        // the same way, so existing values in the target survive.
        if (this.timestamp != 0)
            target.setTimestamp(timestamp);

        if (!TextUtils.isEmpty(this.target))
            target.setTarget(this.target);

        if (!TextUtils.isEmpty(label))
            target.setLabel(label);
    }

    /**
     * Gets target
     *
     * @return Target value. Null otherwise.
     */
    public String getTarget()
    {
        return target;
    }

    public void setLabel(String setLabel)
    {
        this.label = setLabel;
    }
}
