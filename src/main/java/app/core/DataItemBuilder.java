/*
 * Collects entries in a BundleMap and turns them into a PutDataRequest for a path. build wraps the
 * map with ConfigCodec, stores the root as the request's byte data, and adds each extracted
 * ContentPayload to the request as a separate item. Messages and the log tag come from
 * decodeString over a private byte table.
 */
package app.core;

import android.util.Log;

public class DataItemBuilder {
    private static final byte[] dataBytes = new byte[] {(byte)11, (byte)85, (byte)24, (byte)112, (byte)23, (byte)5, (byte)-9, (byte)20, (byte)-79, (byte)72, (byte)3, (byte)18, (byte)5, (byte)6, (byte)10, (byte)-79, (byte)71, (byte)8, (byte)-64, (byte)83, (byte)12, (byte)-4, (byte)5, (byte)-45, (byte)-21, (byte)80, (byte)-1, (byte)25, (byte)-55, (byte)23, (byte)-30, (byte)42, (byte)4, (byte)-43, (byte)34, (byte)24, (byte)-14, (byte)-10, (byte)24, (byte)17, (byte)9, (byte)-11, (byte)19, (byte)6, (byte)-53, (byte)-21, (byte)70, (byte)8, (byte)5, (byte)10, (byte)10, (byte)-2, (byte)-66, (byte)70, (byte)23, (byte)5, (byte)-9, (byte)20, (byte)-53, (byte)-21, (byte)23, (byte)5, (byte)-9, (byte)20, (byte)-79, (byte)80, (byte)-1, (byte)25, (byte)-84, (byte)72, (byte)3, (byte)18, (byte)5, (byte)6, (byte)10, (byte)-79, (byte)71, (byte)8, (byte)-64, (byte)83, (byte)12, (byte)-4, (byte)5, (byte)-45, (byte)-21, (byte)34, (byte)24, (byte)-14, (byte)-15, (byte)25, (byte)20};
    private static int dataInt = 112;
    private final PutDataRequest request;
    private final BundleMap dataMap;

    /**
     * Copies the given map into a new BundleMap, so later changes to the argument do not reach the
     * builder; null yields an empty map.
     */
    private DataItemBuilder(PutDataRequest putdatarequest, BundleMap datamap) {
        this.request = putdatarequest;
        dataMap = new BundleMap();
        if (datamap != null) {
            dataMap.putAll(datamap);
        }
    }

    /**
     * Builds a string of 32 - length bytes. The first byte is stringOffset + 32, and each later
     * byte adds the table byte at the running index, minus 5, to the previous byte. The index
     * starts at 85 - bytesOffset. For length 30 the result has 2 bytes and reads one table byte.
     */
    private static String decodeString(int bytesOffset, int stringOffset, int length) {
        int stringIndex = stringOffset + 32;
        byte[] bytes = DataItemBuilder.dataBytes;
        int index = 85 - bytesOffset;
        byte[] stringBytes = new byte[32 - length];
        int i = 0;
        if (bytes == null) {
            index++;
            stringIndex = stringIndex + stringBytes.length - 5;
        }
        for (;;) {
            int j = i + 1;
            stringBytes[i] = (byte) stringIndex;
            if (j == stringBytes.length) {
                // The String(byte[], int) constructor with high byte 0 turns each byte into one
                // char; intern returns the shared instance.
                return new String(stringBytes, 0).intern();
            }
            stringIndex = stringIndex + bytes[index] - 5;
            index++;
            i = j;
        }
    }

    /**
     * Starts from a request for the path s and an empty map; create rejects invalid paths.
     */
    public static DataItemBuilder of(String s) {
        return new DataItemBuilder(PutDataRequest.create(s), null);
    }

    /**
     * Each time it runs, it rewrites the data and adds the payloads again, keyed by their position
     * in the wrapped list. With three payloads the keys are "0", "1" and "2".
     */
    public PutDataRequest build() {
        ConfigCodec.Bundle2 object = ConfigCodec.wrap(dataMap);
        request.setData(DataMapUtils.toBytes(object.root));
        for (int i = 0; i < object.items.size(); i++) {
            String key = Integer.toString(i);
            ContentPayload asset = object.items.get(i);
            if (key == null) {
                throw new IllegalStateException(decodeString(dataBytes[27], 65, dataBytes[13]) + asset);
            }
            // A null payload in the wrapped list stops the build with an exception that names its
            // key.
            if (asset == null) {
                throw new IllegalStateException(decodeString(dataBytes[25] + 1, dataBytes[25] + 1 & 487, dataBytes[13]) + key);
            }
            // Level 3 is Log.DEBUG, so each item is logged only when that tag is loggable at
            // debug.
            if (Log.isLoggable(decodeString(dataBytes[26] + 1, dataBytes[26] + 1 | 36, dataBytes[27]), 3)) {
                String tag = decodeString(dataBytes[26] + 1, dataBytes[26] + 1 | 36, dataBytes[27]);
                String prefix = decodeString(dataInt >>> 1, 65, dataBytes[26] + 1);
                int separatorSeed = dataBytes[25] + 1;
                int separatorOffset = dataBytes[26] + 1;
                Log.d(tag, prefix + key + decodeString(separatorSeed, separatorOffset, separatorOffset | 31) + asset);
            }
            // Keys are positions, so a repeated build with the same items overwrites the same
            // keys.
            request.putDataItem(key, asset);
        }
        return request;
    }

    /**
     * Returns the live map rather than a copy, so changes made through it are picked up by the
     * next build.
     */
    public BundleMap getDataMap() {
        return dataMap;
    }
}
