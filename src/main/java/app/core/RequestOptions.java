package app.core;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class RequestOptions extends Module<RequestOptions>
{
    /**
     * Running-sum table read by decodeText; every toString key and the error message text come
     * from it, so editing any entry changes those strings.
     */
    private static final byte[] encodedTable = new byte[]
            {
                    49, 24, -54, -40, -13, 1, -1, 13, 0, -13, 13,
                    -29, 29, -9, 16, 15, -13, 0, 9, -24, 19, -4, 18, -46, 37, -8, 9, -79, 73, 10, -83, 73, 4, 0, 8, -1,
                    -19, 1, 10, -7, 20, -1, -5, -2, -12, 19, -11, -6, -6, 53, -66, 0, -12, -5, -22, 68, -17, 13, -10, 11,
                    -2, -24, 0, -12, -5, -28, 1, -9, 82, -13, 15, 1, -3, -4, -9, -1, -68, 16, -2, -16, 15, -13, 0, 9, -32,
                    19, 12, -8, 5, 6, -15, 13, 1, 1, -11, 11, -11, -8, 11, -13, 1, -1, 13, 0, -13, 13, -31, 16, 15, -13, 0,
                    9, -32, 19, 12, -8, -16, 15, -13, 0, 9, -37, 27, -13, 1, -1, 13, 0, -13, 13, -31, 16, 15, -13, 0, 9,
                    -37, 27
            };

    private String accountName;
    private String sessionKey;
    private String packageName;
    private boolean debug;
    private boolean frozen;
    private int priority;
    /**
     * maxRetries is masked and used as a decodeText argument in toString, so changing it changes
     * that map key.
     */
    private static int maxRetries = 60;
    private boolean enabled;
    private int mode;

    /**
     * Default constructor
     */
    public RequestOptions()
    {
        this(false);
    }

    /**
     * Generate default request options with specified debug state
     *
     * @param debug debug state
     */
    public RequestOptions(final boolean debug)
    {
        // The mode is set to a fresh non-zero id from generateRequestId.
        this(debug, generateRequestId());
    }

    /**
     * Generate request options with specified debug state and mode
     *
     * @param debug debug state
     * @param mode  mode value
     */
    public RequestOptions(final boolean debug, final int mode)
    {
        Preconditions.checkValue(mode);
        this.mode = mode;
        this.debug = debug;
    }

    /**
     * Called first by every setter, so a frozen instance rejects all changes with
     * IllegalStateException.
     */
    private void checkFrozen()
    {
        if (frozen)
            throw new IllegalStateException(decodeText(encodedTable[18], encodedTable[1] - 1, encodedTable[86]));
    }

    /**
     * Generate a non-zero id from a random UUID
     *
     * @return Generated request id
     */
    static int generateRequestId()
    {
        final UUID generated = UUID.randomUUID();

        // Masking to 31 bits keeps the id non-negative; only an exact zero falls through to the
        // other half.
        final int id = (int) (0x7fffffffL & generated.getLeastSignificantBits());

        if (id != 0)
            return id;

        final int id2 = (int) (0x7fffffffL & generated.getMostSignificantBits());

        if (id2 != 0)
            return id2;

        // Both halves masked to zero: fall back to Integer.MAX_VALUE so the result is still
        // non-zero, and log it.
        final int priority = Integer.MAX_VALUE;
        Log.e(decodeText(43, encodedTable[8], encodedTable[8]), decodeText(-encodedTable[23], encodedTable[1] + 1, encodedTable[15] - 1));

        return priority;
    }

    /**
     * Builds a string of length + 4 bytes: the first byte is value + 71, and each later byte adds
     * the next table entry, starting at index + 5. For example, a length of 14 gives an 18-byte
     * string. Results are interned.
     */
    private static String decodeText(int index, int length, int value)
    {
        int pos = 0;
        index += 4;
        length += 4;
        final byte[] decodeArguments = encodedTable;
        value += 71;
        final byte[] bs = new byte[length];
        if (decodeArguments == null)
            value = length + index;
        while (true)
        {
            index++;
            bs[pos] = (byte) value;
            if (++pos == length)
                return new String(bs, 0).intern();
            value += decodeArguments[index];
        }
    }

    @Override
    public String toString()
    {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put(decodeText(encodedTable[28] + 1, encodedTable[89], maxRetries & 239), sessionKey);
        m.put(decodeText(-encodedTable[30], encodedTable[34], 34), enabled);
        m.put(decodeText(35, encodedTable[88], encodedTable[122] - 1), debug);
        m.put(decodeText(111, encodedTable[32], encodedTable[32] | 40), mode);
        m.put(decodeText(118, encodedTable[86], 43), priority);
        m.put(decodeText(94, 14, 43), accountName);
        m.put(decodeText(encodedTable[6], -encodedTable[39], 43), packageName);
        return stringify(m);
    }

    public String getPackageName()
    {
        return this.packageName;
    }

    public String getSessionKey()
    {
        return this.sessionKey;
    }

    /**
     * Sets the priority
     *
     * @param priority Priority value
     */
    public void setPriority(final int priority)
    {
        checkFrozen();
        this.priority = priority;
    }

    /**
     * Sets the account name
     *
     * @param account Account name
     */
    public void setAccountName(final String account)
    {
        checkFrozen();
        this.accountName = account;
    }

    /**
     * Sets the enabled flag
     *
     * @param enabled Enabled flag
     */
    public void setEnabled(final boolean enabled)
    {
        checkFrozen();
        this.enabled = enabled;
    }

    /**
     * Sets the mode
     *
     * @param mode Mode value
     */
    public void setMode(final int mode)
    {
        checkFrozen();
        this.mode = mode;
    }

    /**
     * Sets the session key
     *
     * @param token Session key
     */
    public void setSessionKey(final String token)
    {
        checkFrozen();
        this.sessionKey = token;
    }

    @Override
    public void mergeFrom(final RequestOptions options)
    {
        // Only non-default values are copied, so empty strings, zero and false never overwrite
        // what the target already holds. Each target setter checks the target's frozen state.
        if (!TextUtils.isEmpty(this.sessionKey))
            options.setSessionKey(this.sessionKey);

        if (mode != 0)
            options.setMode(this.mode);

        if (this.priority != 0)
            options.setPriority(this.priority);

        if (!TextUtils.isEmpty(this.accountName))
            options.setAccountName(this.accountName);

        if (!TextUtils.isEmpty(this.packageName))
            options.setPackageName(this.packageName);

        if (this.enabled)
            options.setEnabled(this.enabled);

        if (this.debug)
            options.setDebug(this.debug);
    }

    /**
     * Set debug state for this request
     *
     * @param debug Debug flag
     */
    public void setDebug(final boolean debug)
    {
        checkFrozen();
        this.debug = debug;
    }

    /**
     * Get the mode
     *
     * @return Mode value
     */
    public int getMode()
    {
        return mode;
    }

    /**
     * Sets the package name; an empty name is stored as null.
     *
     * @param pkg Package name
     */
    public void setPackageName(final String pkg)
    {
        checkFrozen();

        // Stored as null rather than "" so that mergeFrom skips it the same way as an unset name.
        if (TextUtils.isEmpty(pkg))
            this.packageName = null;
        else
            this.packageName = pkg;
    }
}
