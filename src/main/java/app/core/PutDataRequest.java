/*
 * Parcelable request that pairs a Uri with optional byte data and a Bundle of named ContentPayload
 * items. create validates a path and builds the Uri. setData and putDataItem fill the request, and
 * both return it so calls can be chained. describe and toString render a summary, with the items
 * listed only when debug logging is enabled. Strings come from decodeString over a private byte
 * table.
 */
package app.core;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class PutDataRequest implements ContentParcelable
{
    private static final byte[] putBytes = new byte[] {(byte)43, (byte)-35, (byte)-23, (byte)-53, (byte)-11, (byte)86, (byte)-2, (byte)-8, (byte)-43, (byte)8, (byte)-8, (byte)1, (byte)1, (byte)-32, (byte)81, (byte)-14, (byte)20, (byte)-11, (byte)-71, (byte)78, (byte)9, (byte)-1, (byte)2, (byte)-83, (byte)84, (byte)2, (byte)-18, (byte)18, (byte)3, (byte)-83, (byte)88, (byte)-13, (byte)12, (byte)-11, (byte)-71, (byte)66, (byte)-64, (byte)84, (byte)-9, (byte)6, (byte)-6, (byte)6, (byte)-6, (byte)-68, (byte)16, (byte)-14, (byte)15, (byte)-2, (byte)20, (byte)-18, (byte)-13, (byte)40, (byte)-60, (byte)-11, (byte)79, (byte)8, (byte)-7, (byte)-43, (byte)51, (byte)1, (byte)-13, (byte)16, (byte)0, (byte)-53, (byte)23, (byte)1, (byte)62, (byte)23, (byte)1, (byte)1, (byte)1, (byte)-17, (byte)-3, (byte)18, (byte)-25, (byte)46, (byte)-77, (byte)70, (byte)9, (byte)4, (byte)5, (byte)6, (byte)-88, (byte)81, (byte)-14, (byte)20, (byte)-11, (byte)-71, (byte)88, (byte)-21, (byte)19, (byte)-82, (byte)84, (byte)3, (byte)-4, (byte)1, (byte)-3, (byte)-2, (byte)-3, (byte)0, (byte)-53, (byte)30, (byte)20, (byte)-18, (byte)-19, (byte)21, (byte)16, (byte)-82, (byte)23, (byte)1, (byte)66, (byte)19, (byte)1, (byte)-13, (byte)16, (byte)0, (byte)-56, (byte)-25, (byte)38, (byte)0, (byte)-47, (byte)30, (byte)20, (byte)-18, (byte)-14, (byte)20, (byte)13, (byte)5, (byte)-15, (byte)15, (byte)2, (byte)-24};
    private static int putInt = 250;
    public static final Parcelable.Creator<PutDataRequest> CREATOR = new PutDataRequestParcel();
    private static final Random sRandom = new SecureRandom();
    final int version;

    private final Uri uri;
    private final Bundle assets;
    private byte[ ] data;

    /**
     * Starts with an empty Bundle and null data.
     */
    private PutDataRequest(final int version, final Uri uri) {
        this(version, uri, new Bundle(), null);
    }

    /**
     * Setting the class loader lets Parcelables stored in the bundle be unparceled with the loader
     * of the app's classes.
     */
    PutDataRequest(final int version, final Uri uri, final Bundle assets, final byte[ ] data) {
        this.version = version;
        this.uri = uri;
        this.assets = assets;
        this.assets.setClassLoader(NamedString.class.getClassLoader());
        this.data = data;
    }

    /**
     * Rejects an empty path. It also rejects a path that lacks one required prefix, and a path
     * that starts with a second, excluded prefix; both cases throw the same message. A valid path
     * gets a fixed scheme.
     */
    private static Uri buildUri(final String path) {
        if (TextUtils.isEmpty(path))
            throw new IllegalArgumentException(decodeString(55, putBytes[9], putBytes[0]));
        if (!path.startsWith(decodeString(putBytes[118] - 1, putBytes[118] - 1 - 3, 109)))
            throw new IllegalArgumentException(decodeString(55, putBytes[62], putBytes[62] | 105));
        if (path.startsWith(decodeString(putBytes[118] - 1, putBytes[118] - 1 - 4, putInt & 367)))
            throw new IllegalArgumentException(decodeString(55, putBytes[62], putBytes[62] | 105));
        return new Uri.Builder().scheme(decodeString(109, putBytes[101] + 1, -putBytes[120])).path(path).build();
    }

    /**
     * Builds a string of 35 - offset bytes. The first byte is seed + 10, and each later byte adds
     * the table byte at the running index, minus 1, to the previous byte. The index starts at 118
     * - shift. For offset 33 the result has 2 bytes and reads one table byte.
     */
    private static String decodeString(int seed, int offset, int shift)
    {
        int base = seed + 10;
        byte[] buf = putBytes;
        int i = 118 - shift;
        byte[] out = new byte[35 - offset];
        int pb = -1;
        int last = out.length - 1;
        if (buf == null)
        {
            i++;
            base = base + last - 1;
        }
        while (true)
        {
            pb++;
            out[pb] = (byte)base;
            if (pb == last)
            {
                // The String(byte[], int) constructor with high byte 0 maps each byte to one char;
                // the result is interned.
                return new String(out, 0).intern();
            }
            base = base + buf[i] - 1;
            i++;
        }
    }

    /**
     * New requests always start at version 1.
     */
    public static PutDataRequest create(final Uri uri) {
        return new PutDataRequest(1, uri);
    }

    /**
     * Throws IllegalArgumentException through buildUri when the path is invalid.
     */
    public static PutDataRequest create(final String s) {
        return create(buildUri(s));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Level 3 is Log.DEBUG, so the per-item listing appears only when that tag is loggable at
        // debug.
        return describe(Log.isLoggable(decodeString(putInt & 63, 28, -putBytes[71]), 3));
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int n) {
        PutDataRequestParcel.write(this, parcel, n);
    }

    public Bundle getAssets() {
        return this.assets;
    }

    public byte[] getData() {
        return this.data;
    }

    public Uri getUri() {
        return this.uri;
    }

    /**
     * The summary holds the data length, or a placeholder when data is null, then the asset count
     * and the Uri. Only when b is true is each asset key listed with its Parcelable; otherwise the
     * text is closed at once.
     */
    public String describe(final boolean b) {
        final StringBuilder sb = new StringBuilder(decodeString(putBytes[77], putBytes[16], putBytes[62]));
        sb.append(new StringBuilder().append(decodeString(putInt & 351, 28, -putBytes[18])).append((this.data == null) ? decodeString(100, putBytes[101] + 1, 109) : this.data.length).toString());
        sb.append(decodeString(putInt & 39, putBytes[64], putBytes[35] - 1) + this.assets.size());
        sb.append(decodeString(putInt & 39, (putInt & 39) - 5, putInt & 375) + this.uri);
        if (!b)
            return sb.append(decodeString(-putBytes[23], putInt & 39, 109)).toString();
        sb.append(decodeString(-putBytes[23], putBytes[64], -putBytes[4]));
        for (final String s : this.assets.keySet())
            sb.append(decodeString(putBytes[62], putBytes[101], putBytes[58]) + s + decodeString(putInt & 52, 33, putBytes[0] + 1) + String.valueOf(this.assets.getParcelable(s)));
        return sb.append(decodeString(putBytes[62], putBytes[62] | 31, 54)).toString();
    }

    /**
     * Both arguments must be non-null. An existing key is replaced, because the item goes straight
     * into the Bundle.
     */
    public PutDataRequest putDataItem(final String key, final ContentPayload contentPayload) {
        Preconditions.checkNotNull((Object)key);
        Preconditions.checkNotNull(contentPayload);
        this.assets.putParcelable(key, contentPayload);
        return this;
    }

    /**
     * Stores the given array itself, so later changes to it show up in the request; null is
     * accepted.
     */
    public PutDataRequest setData(final byte[] data) {
        this.data = data;
        return this;
    }

    /**
     * Returns a snapshot: items are copied into a new HashMap and wrapped read-only, so later
     * putDataItem calls do not change a map returned earlier.
     */
    public Map<String, ContentPayload> getDataItems()
    {
        HashMap<String, ContentPayload> assets = new HashMap<>();
        for (String keySet : this.assets.keySet())
            assets.put(keySet, (ContentPayload) this.assets.getParcelable(keySet));
        return Collections.unmodifiableMap(assets);
    }
}
