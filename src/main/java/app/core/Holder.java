/*
 * Event base that stores one value, which getValue and getEventType both return. Subclasses assert
 * that value with requireEqual or requireOneOf. Both throw IllegalStateException with a decoded
 * message prefix followed by the argument.
 */
package app.core;

import java.util.Arrays;

public abstract class Holder<T> implements BusEvent {
    private static final byte[] ENCODED = {92, -117, 79, 61, -23, -9, -8, 7, 6, 66, -68, -5, 67, -87, 0, 12, -1, 66, -81, -1, 0, -15, 87, -72, -11, -5, 80};
    private static int seed = 112;
    private final T holdValue;

    public Holder(T value) {
        this.holdValue = value;
    }

    public T getValue() {
        return this.holdValue;
    }

    /** The held value is the event's type. */
    public T getEventType() {
        return this.holdValue;
    }

    protected void requireEqual(T value) {
        // The held value's equals method is used, so a null held value throws NullPointerException
        // instead.
        if (!this.holdValue.equals(value)) {
            throw new IllegalStateException(decode(ENCODED[14], ENCODED[14], ENCODED[14]).intern() + value);
        }
    }

    protected void requireOneOf(T... values) {
        // A null array skips the check entirely; otherwise the held value must equal one element.
        // For example, a held 2 passes against (1, 2) and throws against (1, 3).
        if (values != null && !Arrays.asList(values).contains(this.holdValue)) {
            throw new IllegalStateException(decode(ENCODED[14], ENCODED[14], ENCODED[14]).intern() + values);
        }
    }

    // Rebuilds an obfuscated string from the encoded table.
    private static String decode(int positionSeed, int valueSeed, int lengthSeed) {
        int position = positionSeed * 3 + 4;
        int value = 83 - valueSeed * 4;
        int index = 0;
        byte[] table = ENCODED;
        int length = lengthSeed * 2 + 24;
        byte[] result = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = value + -position - 2;
            position++;
        }
        while (true) {
            result[index] = (byte) value;
            if (index == last) {
                return new String(result, 0);
            }
            index++;
            value = value + -table[position] - 2;
            position++;
        }
    }
}
