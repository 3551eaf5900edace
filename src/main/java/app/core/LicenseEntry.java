/*
 * Holds one license record read from a JSON object: an optional expiry date and a LicensingStatus,
 * each under its own decoded key. Equality and hashing use exactly these two fields, so entries
 * with the same expiry and status are interchangeable, for example as map keys.
 */
package app.core;

import com.dorrarex.components.licensing.LicensingStatus;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LicenseEntry {

    private static final byte[] encodedStrings = {78, 10, -62, -118, -23, 66, -37, 22, -30, 8, -10, -13, -65, -4,
            -20, -11, 18, -17, -9, -2, -6, -25, -32, 10, 2, -20, -5, -22, 12, -25, -51, 30, -21, -43, 18, 8, -26, -51,
            18, -17, -9, -2, -6, -21, -6, -18, -31, 22, -30, 8, -10, -13, 10, 2, -20, -5, -22, -42, 30, -21, -43, 18, 8,
            -26, -28, 10, -7, -19};
    private static int flags = 90;
    private final Date expiry;
    private final LicensingStatus status;

    public LicenseEntry(JSONObject jsonObject)
            throws JSONException {
        // getString throws JSONException when the key is absent, so a missing expiry field fails
        // the whole entry.
        String expiryString = jsonObject.getString(decodeString(0, encodedStrings[16], -encodedStrings[11]));
        // One decoded sentinel value means no expiry. Any other text goes to
        // TimeConverter.parseTimestamp, which returns 0 for text its pattern does not match, and
        // that gives a Date at the epoch.
        if ((expiryString == null) || (decodeString(39, 33, 0).equals(expiryString))) {
            this.expiry = null;
        }
        else {
            long expiryLong = TimeConverter.parseTimestamp(expiryString);
            this.expiry = new Date(expiryLong);
        }
        this.status = LicensingStatus.convertFrom(jsonObject.getString(decodeString(14, 16, -encodedStrings[15])));
    }

    public Date getExpiry() {
        return this.expiry;
    }

    public LicensingStatus getStatus() {
        return this.status;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LicenseEntry)) {
            return false;
        }
        LicenseEntry other = (LicenseEntry) obj;
        // Expiry is compared null-safely through Date.equals, while status is compared by
        // reference.
        if (this.expiry != null ? !this.expiry.equals(other.expiry) : other.expiry != null) {
            return false;
        }
        if (this.status != other.status) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals uses, so equal entries hash alike; a null expiry
        // with a null status gives 0.
        return (this.expiry != null ? this.expiry.hashCode() : 0) * 31 + (this.status != null ? this.status.hashCode() : 0);
    }

    @Override
    public String toString() {
        return decodeString(36, flags & 0x34, -encodedStrings[67]) + this.expiry + decodeString(48, 0, -encodedStrings[20]) + this.status + "}";
    }

    // Decodes a string from encodedStrings.
    private static String decodeString(int offset, int seed, int length) {
        // Yields length + 4 bytes, starting at seed * 2 + 44 and adding each table byte from
        // position 52 - offset plus 11.
        int position = 52 - offset;
        byte[] data = encodedStrings;
        int size = length + 4;
        int value = seed * 2 + 44;
        int count = 0;
        byte[] result = new byte[size];
        int last = size - 1;
        if (data == null) {
            int previous = position;
            position++;
            value = previous + last + 11;
        }
        while (true) {
            result[count] = (byte) value;
            if (count == last) {
                return new String(result, 0).intern();
            }
            byte next = data[position];
            count++;
            position++;
            value = value + next + 11;
        }
    }

}
