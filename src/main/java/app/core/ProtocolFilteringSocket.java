package app.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;

/**
 * SSL socket wrapper that removes two protocol names from the enabled list at construction and on
 * every later setEnabledProtocols call.
 */
class ProtocolFilteringSocket extends DelegatingSSLSocket {

    private static final byte[] encodedStrings = {
            89,  -83,  17,  127,  3,  -11,  -57,  51,  15,  -15,  2,  5,  -3,  -55,  58,  -7,  17,  -5,  2,  -1,  11,  -75,  74,  -10,  -9,  15,  -70,  66,  2,  -3,  7,  -13,  -5,  1,  13,  -68,  60,  9,  0,  -14,  -55,  33,  33,  -11,  9,  -27,  0,  -7,  7,  28,  -12,  8,  -6,  15,  -43,  36,  3,  -4,  -14,  15,  -31,  30,  -14,  -18,  18,  14,  0,  -10,  6,  -1,  -26,  21,  -6,  8,  -6,  15,  -1,  0,  -7,  42,  -68,  0,  -7,  42,  -67
    };

    private static int decodeKey = 0x10;

    /**
     * Creates a new {@link ProtocolFilteringSocket} instance.
     *
     * @param delegate Delegate {@link SSLSocket} instance.
     */
    ProtocolFilteringSocket(final SSLSocket delegate) {
        super(delegate);

        // Unless the socket is of the expected implementation, a boolean setter is invoked on it by reflection.
        if (!delegate.getClass().getCanonicalName().equals( decodeString( -encodedStrings[23], encodedStrings[33], encodedStrings[38] ).intern())) {
            ReflectionUtil.invokeMethod(
                    delegate, decodeString( encodedStrings[4], encodedStrings[38], encodedStrings[38] | 54 ).intern(), new Class<?>[] { boolean.class }, true
            );
        }

        List<String> enabledProtocols = getAllowedProtocols();
        // Goes through the override below, so the same removal rules apply from the start.
        setEnabledProtocols( enabledProtocols.toArray(new String[enabledProtocols.size()]) );
    }

    /**
     * Decodes a string from {@link #encodedStrings}.
     */
    private static String decodeString( final int i, final int j, final int k ) {
        byte[] table = encodedStrings;
        // The output length is i * 5 + 5, so i = 2 gives 15 bytes. The first byte is 115 - 4 * j,
        // and each later byte adds the next table entry with no subtraction.
        byte[] out = new byte[(i * 5) + 5 ];
        int pos = 0;

        int value = 115 - (j << 2);
        int tableIndex = k + 4;

        if (table == null) {
            value = tableIndex + out.length;
            tableIndex++;
        }

        while (true) {
            out[pos] = (byte) value;
            pos++;

            if (pos == out.length) {
                return new String(out, 0);
            }

            value += table[tableIndex];
            tableIndex++;
        }
    }

    private List<String> getAllowedProtocols() {
        // Copied into an ArrayList because the Arrays.asList view has a fixed size and remove
        // would throw.
        List<String> enabledProtocols = new ArrayList<String>( Arrays.asList(delegate.getEnabledProtocols()));
        // remove(Object) drops only the first occurrence.
        enabledProtocols.remove( decodeString( encodedStrings[38], encodedStrings[51], encodedStrings[51] | 65).intern() );
        enabledProtocols.remove( decodeString( encodedStrings[38], encodedStrings[51], encodedStrings[51] | 69).intern() );
        return enabledProtocols;
    }

    @Override
    public void setEnabledProtocols(String[] protocols) {
        // A null array is passed to the delegate unchanged.
        if (protocols != null) {
            List<String> enabledProtocols = getAllowedProtocols();

            // Requested protocols are added to the current allowed list rather than replacing it.
            // Empty names, the two removed names and duplicates are skipped.
            for (String protocol : protocols) {
                if (!TextUtils.isEmpty(protocol) && !decodeString( encodedStrings[38], encodedStrings[51], encodedStrings[51] | 65 ).intern().equals(protocol) && !decodeString( encodedStrings[38], encodedStrings[51], encodedStrings[51] | 69 ).intern().equals(protocol)) {
                    if (!enabledProtocols.contains(protocol)) {
                        enabledProtocols.add(protocol);
                    }
                }
            }

            protocols = enabledProtocols.toArray(new String[enabledProtocols.size()]);
        }

        super.setEnabledProtocols(protocols);
    }
}
