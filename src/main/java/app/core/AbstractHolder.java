/*
 * Base class for events that carry a held value, a required subject and an optional payload. The
 * constructor passes the value to Holder, then rejects a null subject or a null value with an
 * IllegalArgumentException, and stores the payload as given. Subclasses read subject and payload
 * through the protected accessors. Public callers use getPrimary and getSecondary, which return
 * the same two fields.
 */
package app.core;

public abstract class AbstractHolder<D, T> extends Holder<T> {
    private static final byte[] ENCODED = {50, 9, 100, -86, -49, 17, -9, -6, 84, -79, 13, -8, 5, 2, -17, 84, -67, 2, -13, 0, -1, -5, 84, -66, -3, 69, -78, -7, 9, 0, 75, -49, 17, -9, -6, 84, -84, -5, 9, 11, 69, -67, 2, -13, 0, -1, -5, 84, -66, -3, 69, -78, -7, 9, 0, 75};
    private static int seed = 87;
    private final D secondary;
    private final Object tertiary;

    /**
     * The value reaches Holder before the null checks run, so Holder's constructor executes even
     * when construction then fails.
     */
    protected AbstractHolder(D secondary, T value, Object tertiary) {
        super(value);
        if (secondary == null) {
            // Each null case decodes its own message from the byte table, using different
            // arguments.
            throw new IllegalArgumentException(decode(-ENCODED[20], ENCODED[19], ENCODED[19]).intern());
        } else if (value == null) {
            throw new IllegalArgumentException(decode(ENCODED[19], ENCODED[19], -ENCODED[20]).intern());
        } else {
            this.secondary = secondary;
            this.tertiary = tertiary;
        }
    }

    protected D secondaryValue() {
        return this.secondary;
    }

    /** The subject the event is about. */
    public D getPrimary() {
        return this.secondary;
    }

    /** The event's payload, which may be null. */
    public Object getSecondary() {
        return this.tertiary;
    }

    protected Object tertiaryValue() {
        return this.tertiary;
    }

    // Rebuilds an obfuscated string from the encoded table.
    private static String decode(int lengthSeed, int valueSeed, int positionSeed) {
        int length = lengthSeed * 2 + 26;
        byte[] table = ENCODED;
        int index = 0;
        int position = positionSeed * 27 + 4;
        int value = 69 - valueSeed * 4;
        byte[] result = new byte[length];
        int last = length - 1;
        if (table == null) {
            value += -position;
            position++;
        }
        while (true) {
            result[index] = (byte) value;
            if (index == last) {
                return new String(result, 0);
            }
            index++;
            value += -table[position];
            position++;
        }
    }
}
