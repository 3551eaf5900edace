/*
 * Contact record with public email, display name and phone number fields. mergeFrom copies the
 * ones that are set into another record. toString puts them in a map under keys decoded from a
 * static byte table and hands that map to stringify.
 */
package app.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class ContactInfo extends Module<ContactInfo>
{
    private static final byte[] encodedTable = new byte[]{
            66, -87, -1, -48, -3, -18, 10, -7, 0, 8, -16, -4, 7, -4, 6, 18,
            -18, 10, 1, -16};
    private static int offset = 184;
    /**
     * These fields are public, so they can be set directly as well as through the setters, and
     * mergeFrom reads them directly.
     */
    public String phoneNumber;
    public String displayName;
    public String email;

    /**
     * Produces length + 6 bytes, starting at key + 97. Each next byte is the previous one minus
     * the table byte and minus one, with table reads starting at offset + 5. Each byte becomes one
     * char with a zero high byte.
     */
    private static String decodeText(int offset, int key, final int length)
    {
        final byte[] table = encodedTable;
        int index = offset + 4;
        final int size = length + 6;
        int pos = 0;
        int value = key + 97;
        final byte[] out = new byte[size];
        final int last = size - 1;

        if (table == null)
            value = last + -value - 1;

        while (true)
        {
            out[pos] = (byte) value;
            index++;
            if (pos == last)
                return new String(out, 0);
            pos++;
            value = value + -table[index] - 1;
        }
    }

    /**
     * Gets string representative of this object
     *
     * @return String of this object
     */
    @Override
    public String toString()
    {
        Map<String, Object> m = new HashMap<String, Object>();

        int index = -encodedTable[11];
        // Keys are rebuilt on every call. The email, display name and phone values may be null and
        // are put into the map as they are.
        m.put(decodeText(index, index | 9, encodedTable[18]).intern(), email);
        byte start = encodedTable[2];
        byte key = encodedTable[8];
        m.put(decodeText(start, key, key).intern(), displayName);
        m.put(decodeText(encodedTable[6], encodedTable[15] + 1, encodedTable[8]).intern(), phoneNumber);

        return stringify(m);
    }

    /**
     * Gets display name
     *
     * @return Display name
     */
    public String getDisplayName()
    {
        return displayName;
    }

    /**
     * Sets display name
     *
     * @param name Display name
     */
    public void setDisplayName(String name)
    {
        displayName = name;
    }

    /**
     * Gets email
     *
     * @return Email
     */
    public String getEmail()
    {
        return email;
    }

    /**
     * Sets email
     *
     * @param email Email
     */
    public void setEmail(String email)
    {
        this.email = email;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mergeFrom(ContactInfo target)
    {
        // Null or empty fields are skipped, so merging never clears a value already present in the
        // target.
        if (!TextUtils.isEmpty(email))
            target.setEmail(email);

        if (!TextUtils.isEmpty(displayName))
            target.setDisplayName(displayName);

        if (!TextUtils.isEmpty(phoneNumber))
            target.setPhoneNumber(phoneNumber);
    }

    /**
     * Gets phone number
     *
     * @return Phone number
     */
    public String getPhoneNumber()
    {
        return phoneNumber;
    }

    /**
     * Sets phone number
     *
     * @param phoneNumber Phone number
     */
    public void setPhoneNumber(String phoneNumber)
    {
        this.phoneNumber = phoneNumber;
    }
}
