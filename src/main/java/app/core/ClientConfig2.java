/*
 * A parcelable configuration that holds width, height, a cache flag, a fixed session id and a text
 * tag. Parceling is handed to ClientConfig2Creator, and CREATOR rebuilds instances on the read
 * side. The public constructor fixes the session id at 1 and builds the tag from the three values.
 * The tag joins strings rebuilt by decodeString from KEY_BYTES with the width and height. tag,
 * width, height and allowCache stay public and mutable, so the tag can drift from them after
 * construction.
 */
package app.core;

import android.os.Parcel;
import android.support.annotation.Keep;

@Keep
public final class ClientConfig2 implements ParcelableItem {
    /**
     * Android looks this field up by name to recreate instances from a Parcel.
     */
    public static final ClientConfig2Creator CREATOR = new ClientConfig2Creator();
    private static final byte[] KEY_BYTES = {9, 48, 37, -44, 0, -2, 17, 57, -65, 20, -2, 67, -47, 57, -68};
    private static int magicValue = 245;
    public boolean allowCache;
    public int height;
    public final int sessionId;
    public String tag;
    public int width;

    /**
     * Always uses session id 1, and the tag comes from buildTag with these same three values.
     */
    public ClientConfig2(int width, int height, boolean allowCache) {
        this(1, buildTag(width, height, allowCache), width, height, allowCache);
    }

    // Rebuilds a string from the running differences stored in KEY_BYTES.
    private static String decodeString(int size, int seed, int offset) {
        // The output length depends only on seed. For example, seed 0 gives 12 bytes and seed 1
        // gives 1, while negative seeds give longer results.
        int length = 12 - (seed * 11);
        int magic = 97 - offset;
        byte[] byteArray = KEY_BYTES;
        int pos = 0;
        // Reading starts just past size + 4, because index is incremented before each byte is
        // read.
        int index = size + 4;
        byte[] newKey = new byte[length];
        if (byteArray == null) {
            magic = (length - magic) + 5;
        }
        while (true) {
            index++;
            newKey[pos++] = (byte) magic;
            if (pos == length) {
                return new String(newKey, 0);
            }
            // Each next byte is the previous value, minus the next stored byte, plus 5.
            magic = (magic - byteArray[index]) + 5;
        }
    }

    ClientConfig2(int sessionId, String tag, int width, int height, boolean allowCache) {
        this.sessionId = sessionId;
        this.tag = tag;
        this.width = width;
        this.height = height;
        this.allowCache = allowCache;
    }

    /**
     * Joins, in order, a rebuilt label, the width, a second label, the height, a third label, and
     * a suffix chosen by allowCache.
     */
    private static String buildTag(int width, int height, boolean allowCache) {
        StringBuilder sb = new StringBuilder();
        int magic = KEY_BYTES[4] - 1;
        byte keyByte = KEY_BYTES[4];
        StringBuilder withWidth = sb.append(decodeString(magic, keyByte, keyByte).intern()).append(width);
        int magic2 = KEY_BYTES[4] - 1;
        int negated2 = -magic2;
        StringBuilder withHeight = withWidth.append(decodeString(magic2, negated2, negated2 | 0x32).intern()).append(height);
        int magic3 = KEY_BYTES[4] - 1;
        int negated3 = -magic3;
        StringBuilder tagBuilder = withHeight.append(decodeString(magic3, negated3, negated3 | 0x32).intern());
        String suffix;
        // Only the last argument differs between the two branches, so allowCache picks which
        // stored run is read for the suffix.
        if (allowCache) {
            int magic4 = KEY_BYTES[4] - 1;
            int negated4 = -magic4;
            suffix = decodeString(magic4, negated4, negated4 | 0x30).intern();
        } else {
            int magic4 = KEY_BYTES[4] - 1;
            suffix = decodeString(magic4, -magic4, KEY_BYTES[1]).intern();
        }
        return tagBuilder.append(suffix).toString();
    }

    @Override // app.core.ParcelableItem
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The fields written, and their order, are set in ClientConfig2Creator, which must match
        // what CREATOR reads back.
        ClientConfig2Creator.writeToParcel(this, out, flags);
    }
}
