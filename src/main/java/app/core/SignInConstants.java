/*
 * Static registry of sign-in API keys, built once at class load from strings decoded out of a byte
 * table. It holds two scope records and two ApiClientKey entries, each pairing a client factory
 * with its own client key.
 */
package app.core;

/**
 * Static sign-in constants
 *
 */
public final class SignInConstants
{
    public static final ApiClientKey.ClientKey<SignInClient> signInApi = new ApiClientKey.ClientKey<SignInClient>();
    public static final ApiClientKey.ClientKey<SignInClient> signInClientKey = new ApiClientKey.ClientKey<SignInClient>();
    public static final AccountRecord2 requiredScope;
    public static final AccountRecord2 optionalScope;
    private static final byte[] encodedTable = new byte[]{
            48, -95, 22, -80, -35, -11, -20, 24, -50, 51, -40, -18,
            -19, 2, -26, -9, 0, -24, -32, 17, -28, -6, -35, -11, -20, 24, -50, 51, -32, -28, -6, -21, -1,
            -21, -16, -15, -10, -4, -16, -16, -6};
    public static final ApiClientKey<ApiClientKey.Options.Key> signInLegacyApi;
    private static int hashSeed = 82;
    public static final ApiClientKey<ClientConfig> signInOptionsApi;
    public static final ApiClientKey.ClientFactory<SignInClient, ClientConfig> clientBuilder = new SingleThreadClientBuilder();
    static final ApiClientKey.ClientFactory<SignInClient, ApiClientKey.Options.Key> asyncClientBuilder = new PlainClientBuilder();

    /**
     * Runs after the fields declared above it, so encodedTable, both client keys and both
     * factories are already set when used here. Moving those declarations below this block would
     * leave them null here.
     */
    static
    {
        int seed = encodedTable[16];
        requiredScope = new AccountRecord2(decodeString(seed, seed, encodedTable[13]).intern());
        seed = -encodedTable[5];
        optionalScope = new AccountRecord2(decodeString(seed, -encodedTable[37], encodedTable[16]).intern());
        // The options API uses SingleThreadClientBuilder, which takes a ClientConfig or null. The
        // legacy API below uses PlainClientBuilder, which ignores its options.
        signInOptionsApi = new ApiClientKey<ClientConfig>(decodeString(29, 13, 5).intern(), clientBuilder, signInApi);

        signInLegacyApi = new ApiClientKey<ApiClientKey.Options.Key>(decodeString(29, 31, 14).intern(), asyncClientBuilder, signInClientKey);
    }

    public static final Marker apiImpl = new EmptyMarker2();

    /**
     * Produces length + 5 bytes starting at 112 - seed. Each next byte is the previous one minus
     * the table byte and minus 13, with table reads starting at index 35 - start.
     */
    private static String decodeString(final int seed, final int start, final int length)
    {
        int index = 34 - start;
        final int size = length + 5;
        int pos = -1;
        int value = 112 - seed;
        final byte[] table = encodedTable;
        final byte[] out = new byte[size];
        final int last = size - 1;

        if (table == null)
            value = last + -index - 13;

        while (true)
        {
            pos++;
            out[pos] = (byte) value;
            index++;
            if (pos == last)
                return new String(out, 0);
            value = value + -table[index] - 13;
        }
    }
}
