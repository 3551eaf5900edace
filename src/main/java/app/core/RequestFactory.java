/*
 * Validates a DeviceInfoCollector and turns it into a Worker built from the collector's context,
 * app id, build tag and info. The checks run in a fixed order. A null collector, a missing context
 * or an empty app id throws IllegalArgumentException with a message rebuilt from the byte table. A
 * disabled collector is only logged at verbose level and yields null.
 */
package app.core;

import android.text.TextUtils;

public class RequestFactory {
    private static final byte[] $$text = {83,110,-93,75,-48,10,23,-19,-11,1,-3,-2,15,-13,44,-27,-2,-17,5,-3,
            -7,63,26,-35,-16,10,41,-73,-10,83,-78,-1,-5,84,-69,-9,13,-1,-10,7,1,54,14,-46,-33,79,-35,-16,10,41,
            -82,13,-11,1,-3,-2,15,-13,82,-67,-15,13,4,-19,15,1,54,-16,10,41,-67,-12,1,8,-3,2,-14,3,17,-19,11,-6,
            1,78,-67,2,-13,71,-77,84,-66,-3,69,-78,-7,9,0,62,14,-44,1,-6,15,-19,4,84,-67,2,-13,71,-77,84,-66,-3,
            69,-78,-7,9,0,62,14,-48,-28,7,4,-18,14,69,-83,14,-15,84,-85,5,80,-67,-12,1,-6,15,-19,4,84,-73,-5,78,
            -35,-48,10,38,-44,1,8,-3,2,-14,3,17,-19,11,-6,1,64,-37,-7,12,11,-15,-13,-1,10,-6,1,78,-67,2,-13,71,
            -77,84,-66,-3,69,-78,-7,9,0,76,-79,-3,82,-69,-8,-3,-4,-5,75,14,-48,-28,7,4,-18,14,69,-83,14,-15,84,
            -85,5,80,-65,-5,-7,12,11,-15,-13,-1,10,-6,1,78,-73,-5,78,-35,-48,10,38,-44,1,8,-3,2,-14,3,17,-19,11,-6,
            1,64};
    private static int _boot_time = 240;

    public RequestFactory() {
    }

    // Rebuilds a string from the encoded byte table.
    private static String decodeString(int valueSeed, int indexSeed, int lengthSeed) {
        // The output holds 82-lengthSeed bytes and starts at valueSeed*2+65. The index is
        // incremented before each read, so the first entry used is table[indexSeed+5], and each
        // step subtracts that entry.
        int value = valueSeed * 2 + 65;
        int pos = 0;
        int index = indexSeed + 4;
        byte[] table = $$text;
        int length = 82 - lengthSeed;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + -value;
        }

        while(true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            index++;
            pos++;
            value += -table[index];
        }
    }

    public Worker createRequest(DeviceInfoCollector collector) {
        // isEnabled is checked before getContext, so a disabled collector returns null even when
        // its context is missing.
        if (collector == null) {
            throw new IllegalArgumentException(decodeString($$text[9], $$text[97], 49).intern());
        } else if (!collector.isEnabled()) {
            AdLog.verbose(decodeString($$text[9], $$text[31], -$$text[125]).intern());
            return null;
        } else if (collector.getContext() == null) {
            throw new IllegalArgumentException(decodeString($$text[9], 94, $$text[78]).intern());
        } else if (TextUtils.isEmpty(collector.getAppId())) {
            byte seed;
            throw new IllegalArgumentException(decodeString(seed = $$text[96], seed | 0x9e, $$text[96]).intern());
        } else {
            // The Worker receives the collector's values as read at this moment, not the collector
            // itself.
            return new Worker(collector.getContext(), collector.getAppId(), collector.getBuildTag(), collector.getInfo());
        }
    }
}
