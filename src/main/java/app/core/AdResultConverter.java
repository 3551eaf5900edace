/*
 * Maps a list of loaded native ad formats to one ToolbarStyle that bundles their drawables with
 * the display settings captured at construction. It acts as a Futures.Mapper, so apply runs once
 * the ad list is available. A null or empty list yields null, and a RemoteException raised while
 * converting the drawables is logged through AdLog and also yields null.
 */
package app.core;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.formats.zzc;

import java.util.List;

class AdResultConverter implements Futures.Mapper<List<zzc>, ToolbarStyle> {

    private final static byte[] encodedStrings = new byte[]{43, -35, -23, -53, 47, 9, -6, -5, -65, 81, 4, 8, -81, 74, 1, 18, -81, 68, 22, 3, 1, -6, -4, 22, 2, -8, 9, 2, -75, 76, -3, 15, 2};
    private static int stringKey = 72;
    /**
     * Builds a string of 30 - 2*i chars. The first char is 67 - 4*k, and each following char adds
     * the next encodedStrings byte minus 3, reading from index 4 - 3*j onward.
     */
    private static String decodeString(int i, int j, int k) {
        int x = 0;
        int y = 67 - k * 4;
        int z = 4 - j * 3;
        int length = 30 - i * 2;
        byte[] data = encodedStrings;
        byte[] c = new byte[length];
        int last = length - 1;

        if (data == null) {
            z++;
            y = y + last - 3;
        }

        for ( ; ; ) {
            c[x] = (byte) y;
            if (x == last) return new String(c, 0);
            x++;
            y += data[z++] - 3;
        }
    }

    final NativeAdLoadTask source;
    final String name;
    final Integer priority;
    final Integer maxCount;
    final int rank;
    final int baseValue;
    final int offset;

    AdResultConverter(NativeAdLoadTask source, String name, Integer priority, Integer maxCount, int rank, int baseValue, int offset) {
        this.source = source;
        this.name = name;
        this.priority = priority;
        this.maxCount = maxCount;
        this.rank = rank;
        this.baseValue = baseValue;
        this.offset = offset;
    }

    @Override
    public ToolbarStyle apply(final List<zzc> ads) {
        try {
            // A rank of zero or below is passed as null. The last argument is the sum of the two
            // ints, so baseValue 10 with offset 3 gives 13.
            return ads != null && !ads.isEmpty() ? new ToolbarStyle(
                    name,
                    NativeAdLoadTask.toDrawables(ads),
                    priority,
                    maxCount,
                    rank > 0 ? rank : null,
                    baseValue + offset) : null;
        } catch (final RemoteException e) {
            // One value taken from the table supplies all three decoder arguments.
            final int i = encodedStrings[14] - 1;
            AdLog.error(decodeString(i, i, i).intern(), e);
        }
        return null;
    }
}
