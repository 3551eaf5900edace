/*
 * Holds one stored login entry (id, display name, username, password, icon URI, origin and
 * timestamp) and turns it into JSON, whose string form drives equality and hashing. Parceling is
 * handed to CredentialCreator. toJson builds each JSON key with decodeName from the encodedKeys
 * table, so the keys exist only at run time. The id is required; every other field may be null and
 * is then left out of the JSON.
 */
package app.core;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Credential implements ParcelableItem {
    /**
     * Android looks up this field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<Credential> CREATOR = new CredentialCreator();
    /**
     * decodeName reads a run of these bytes as step sizes, and toJson also picks single entries as
     * decodeName arguments, so editing or reordering any byte can change every JSON key.
     */
    private static final byte[] encodedKeys = {36, 98, 70, -68, -6, -5, -7, 8, -38, 26, 18, -9, -8, 8, -18, 18, -12, 5, -2, -27, 20, 3, -9, 7, -13, 7, 2, -9, 6, 4, -6, -27, 28, -7, 4, 9, -4, -5, -12, 23, -44, 18, 11, -9, -15, 12, 3, -18, 12, -50, 51, -2, -13, -38, 43, -12, 0, -6};
    public static DataBridgeImpl clock = DataBridgeImpl.getInstance();
    private static int seed = 177;
    final int version;
    private String id;
    private String name;
    private String username;
    private String password;
    private Uri iconUri;
    private String origin;
    private long timestamp;

    /**
     * The id must be non-null because checkNotNull rejects null. The other references are stored
     * as given and may be null.
     */
    Credential(int version, String id, String name, String username, String password, Uri iconUri, String origin, long timestamp) {
        this.version = version;
        this.id = Preconditions.checkNotNull(id);
        this.name = name;
        this.username = username;
        this.password = password;
        this.iconUri = iconUri;
        this.origin = origin;
        this.timestamp = timestamp;
    }

    /**
     * The id and timestamp are always written. Name, username, password, icon URI and origin are
     * written only when non-null, so an absent field means a missing key rather than a null value.
     * The icon URI is stored as its string form, and version is never written. JSONException is
     * rethrown unchecked, so callers need no handler.
     */
    private JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            // Each key comes from three arguments taken from encodedKeys. Some are negated or
            // combined with a constant by bitwise or, and together they must keep decodeName's
            // reads inside the table.
            int lengthKey = encodedKeys[45];
            int charKey = encodedKeys[42];
            int positionKey = encodedKeys[56];
            jsonObject.put(decodeName(lengthKey, charKey, positionKey), this.getId());

            if (this.getName() != null) {
                lengthKey = encodedKeys[23];
                charKey = encodedKeys[56];
                positionKey = charKey | 53;
                jsonObject.put(decodeName(lengthKey, charKey, positionKey), this.getName());
            }

            if (this.getUsername() != null) {
                lengthKey = encodedKeys[35];
                charKey = -encodedKeys[44];
                jsonObject.put(decodeName(lengthKey, charKey, 34), this.getUsername());
            }

            if (this.getPassword() != null) {
                lengthKey = encodedKeys[21];
                // This key also depends on the current value of the mutable static seed, not only
                // on encodedKeys.
                charKey = seed & 92;
                positionKey = encodedKeys[39];
                jsonObject.put(decodeName(lengthKey, charKey, positionKey), this.getPassword());
            }

            if (this.getIconUri() != null) {
                lengthKey = encodedKeys[28];
                charKey = encodedKeys[29];
                positionKey = charKey | 26;
                jsonObject.put(decodeName(lengthKey, charKey, positionKey), this.getIconUri().toString());
            }

            if (this.getOrigin() != null) {
                lengthKey = encodedKeys[56];
                charKey = lengthKey + 1;
                positionKey = -encodedKeys[24];
                jsonObject.put(decodeName(lengthKey, charKey, positionKey), this.getOrigin());
            }

            lengthKey = encodedKeys[56];
            charKey = -encodedKeys[44];
            positionKey = charKey | 32;
            // put returns the same JSONObject, so the filled object can be returned directly.
            return jsonObject.put(decodeName(lengthKey, charKey, positionKey), this.timestamp);
        } catch (JSONException e1) {
            throw new RuntimeException(e1);
        }
    }

    /**
     * Builds a string of 14 - lengthKey characters. The first is 116 - charKey, and each next one
     * is the previous value plus names[pos] + 1, reading from index 57 - positionKey onward. For
     * example, lengthKey 11, charKey 0 and positionKey 10 give 3 characters, reading indices 47
     * and 48. The table must hold length - 1 bytes from the start index, or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    private static String decodeName(int lengthKey, int charKey, int positionKey) {
        int key = 116 - charKey;
        byte[] names = encodedKeys;
        int idx = 0;
        int pos = 57 - positionKey;
        int length = 14 - lengthKey;
        byte[] chars = new byte[length];

        if (names == null) {
            key = key + pos++ + 1;
        }

        while (true) {
            // Each value is cut to a byte. The String(byte[], int) constructor then uses it as the
            // low 8 bits of a char with high byte 0, so characters stay in the 0 to 255 range.
            chars[idx++] = (byte) key;

            if (idx == length) {
                // intern returns the canonical instance, so repeated calls share one String for
                // each distinct key.
                return new String(chars, 0).intern();
            }

            byte n = names[pos];
            pos++;
            key = key + n + 1;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean equals(Object obj) {
        // Two credentials are equal when their JSON strings match. This compares every field
        // except version and rebuilds both JSON objects on each call. Null or any other type gives
        // false.
        return !(obj instanceof Credential) ? false : ((Credential) obj).toJsonString().equals(this.toJsonString());
    }

    public int hashCode() {
        // Stays consistent with equals because both are derived from the same JSON string.
        return this.toJsonString().hashCode();
    }

    public String getPassword() {
        return this.password;
    }

    public String toJsonString() {
        return this.toJson().toString();
    }

    public String getOrigin() {
        return this.origin;
    }

    public String getName() {
        return this.name;
    }

    public Uri getIconUri() {
        return this.iconUri;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getId() {
        return this.id;
    }

    public String getUsername() {
        return this.username;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Delegates the field layout to CredentialCreator, the class that also backs CREATOR, so
        // writing and reading are kept in one place.
        CredentialCreator.writeToParcel(this, parcel, flags);
    }
}
