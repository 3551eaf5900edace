/*
 * Immutable value object that keeps eight constructor arguments and answers the Settings2 getters
 * from them, often under other names: getGender returns sequence, getChildDirected returns limit,
 * getBirthday returns timestamp and getKeywords returns categories. Two boolean queries test the
 * tags list for strings rebuilt from a four-byte table. getSettings converts the optional
 * ResultHolder2 into a new RequestOptions2.
 */
package app.core;

import android.location.Location;
import android.support.annotation.Keep;

import java.util.Date;
import java.util.List;
import java.util.Set;

@Keep
public final class LocationRequestParams implements Settings2 {
    private static final byte[] $$text = {38,6,122,22};
    private static int _boot_time = 12;
    private final Set<String> categories;
    private final Location location;
    private final boolean enabled;
    private final int sequence;
    private final ResultHolder2 source;
    private final int limit;
    private final List<String> tags;
    private final Date timestamp;

    /**
     * The collections, Location and Date are stored by reference, so later changes by the caller
     * show through the getters.
     */
    public LocationRequestParams(Date timestamp, int sequence, Set<String> categories, Location location, boolean enabled, int limit, ResultHolder2 source, List<String> tags) {
        this.timestamp = timestamp;
        this.sequence = sequence;
        this.categories = categories;
        this.location = location;
        this.enabled = enabled;
        this.limit = limit;
        this.source = source;
        this.tags = tags;
    }

    // Rebuilds a string from the encoded byte table.
    private static String decodeString(int lengthSeed, int indexSeed, int valueSeed) {
        // Both callers pass lengthSeed 0, which makes a one-byte string equal to 50 minus
        // valueSeed. The loop then returns before reading the table, so those two calls differ
        // only by valueSeed.
        int index = 4 - indexSeed * 4;
        int value = 50 - valueSeed;
        int length = 1 - lengthSeed * 4;
        int pos = 0;
        byte[] table = $$text;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + -index;
            index++;
        }

        while(true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            value += -table[index];
            index++;
        }
    }

    @Override
    public Location getLocation() {
        return this.location;
    }

    @Override
    public boolean isFinished() {
        // A null tags list yields false instead of throwing. A match needs an exact,
        // case-sensitive equal element.
        return this.tags != null && this.tags.contains(decodeString(0, 0, 0).intern());
    }

    @Override
    public boolean isAdvertisingIdAllowed() {
        return this.enabled;
    }

    @Override
    public int getGender() {
        // Whatever int was passed as sequence is reported as the gender value, unchanged.
        return this.sequence;
    }

    @Override
    public boolean hasAbnormalPulse() {
        // This uses the same rule as isFinished, with the decoded value shifted by one.
        return this.tags != null && this.tags.contains(decodeString(0, 0, 1).intern());
    }

    @Override
    public int getChildDirected() {
        // The limit argument is returned as the child-directed value.
        return this.limit;
    }

    @Override
    public RequestOptions2 getSettings() {
        // Null without a source. Otherwise it maps enabled to allowPrefetch, level to maxRetries
        // and active to strict, building a fresh RequestOptions2 on every call.
        return this.source == null ? null : (new RequestOptions2.Builder()).setAllowPrefetch(this.source.enabled).setMaxRetries(this.source.level).setStrict(this.source.active).build();
    }

    @Override
    public Date getBirthday() {
        return this.timestamp;
    }

    @Override
    public Set<String> getKeywords() {
        return this.categories;
    }
}
