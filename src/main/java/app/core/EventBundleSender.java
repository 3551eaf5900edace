/*
 * Publishes a Bundle as a data item under a path through the settings object, stamped with the
 * current time, and hands the asynchronous result to an optional listener through
 * ForwardingCallback.
 */
package app.core;

import android.os.Bundle;

import java.util.Date;

public class EventBundleSender {
    private AbstractDelegate settings;
    /**
     * Optional; ForwardingCallback reads it when a result arrives, and the result is dropped while
     * it is null.
     */
    ResultListener listener;

    public EventBundleSender(AbstractDelegate settings){
        this.settings = settings;
        // Construction fails on null, so sendBundle can dereference settings without its own
        // check.
        if(settings == null){
            throw new IllegalStateException(decodeString(encodedData[57], encodedData[36] - 1, encodedData[40]).intern());
        }
    }

    public synchronized void sendBundle(String path, Bundle data) {
        // Sending is refused with IllegalStateException unless settings reports the client API as
        // available.
        if(!settings.hasApi(WearableApis.CLIENT_API)){
            throw new IllegalStateException(decodeString(encodedData[5], encodedData[14], encodedData[14]).intern());
        }
        DataItemBuilder builder = DataItemBuilder.of(path);
        BundleMap map = builder.getDataMap();
        map.putAll(BundleMap.fromBundle(data));
        // The timestamp is put after the caller's entries, so an entry with the same key in data
        // is overwritten.
        map.put(decodeString(encodedData[14], -encodedData[6], -encodedData[6]).intern(), new Date().getTime());
        PutDataRequest req = builder.build();
        WearableApis.ACCOUNT_API.putDataItem(settings, req).setResultCallback(new ForwardingCallback(this));
    }
    private static final byte[] encodedData = new byte[]{
            100, -79, -96, -57, 43, 3, -5, 8, -4, -33, 50, -4, -35, 44, 0, -1, 12, 9, -81, 76, 13, -80, 81, 10, -6, 3, 53, 0, 3, -10, 12, 9,
            -29, 24, 7, -5, 17, -1, 20, -14, 4, 13, -4, -52, 22, 18, -4, -38, 76, 13, -80, 81, 4, 8, -81, 70, 15, 2, 3, -6, 1, 20, -12, 2
    };
    private static int decodeKey = 39;

    // Decodes an obfuscated string from encodedData.
    private static String decodeString(int pos, int res, int p) {
        // Builds 6*pos+11 bytes from a seed of 87-4*p, each next byte being the previous plus the
        // table byte at 36-2*res onward minus 3; pos 1 gives 17 bytes.
        int length = 6 * pos + 11;
        byte[] data = encodedData;
        int index = 36 - 2 * res;
        int count = 0;
        int value = 87 - 4 * p;
        byte[] c = new byte[length];
        if (data == null) {
            value = length + value - 3;
            index++;
        }
        while (true) {
            c[count++] = (byte) value;
            if (count == length) {
                return new String(c, 0);
            }
            value = value + data[index] - 3;
            index++;
        }
    }
}
