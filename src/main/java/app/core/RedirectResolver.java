package app.core;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * This class helps resolving HTTP redirects
 */

public class RedirectResolver {

    private static final byte[] encodedBytes = new byte[] {
            105, -62, -29, 111, -24, 23, 13, -8, 22, 5, 12
    };

    private static int seed = 68;

    /**
     * Resolves a permanent redirect and checks whether the resolved value ends with the given suffix.
     */
    public static boolean resolvedEndsWith(String host, String domain) throws IOException {

        String resolved = RedirectResolver.resolveRedirect(host);

        // Returns false when there is no 301 or the header is blank. The domain test is a plain
        // string suffix check.
        return !StatusLabels.isBlank(resolved) && resolved.endsWith(domain);
    }

    /**
     * Returns the header of a 301 response for the given URL, or null for any other status.
     */
    public static String resolveRedirect(String host)
            throws IOException {

        HttpClient client = SslErrorPolicy.createHttpsCaStore();

        // Redirects are not followed, so the 301 response itself comes back instead of the
        // target's.
        client.setFollowRedirects(false);
        
        // Only connecting is bounded, at 5 seconds.
        client.setConnectTimeout(5_000, TimeUnit.MILLISECONDS);

        HttpResponse2 response =
                client.send(new ActivationRequest.Builder()
                        .setUrl(host).build()).get();

        // Any other status, including other redirect codes, returns null.
        return response.getStatusCode() == 301
                ? response.getHeader(decodeString(0, 0, 0).intern())
                : null;
    }

    // Builds a string from the key table starting at the given offsets.
    private static String decodeString(int value0, int value1, int value2) {
        byte[] key = encodedBytes;
        // With (0, 0, 0) the output is 8 bytes, the counter starts at 76 and key reads begin at
        // index 4.
        int length = 8 + value0 * 3;
        int current = 76 - value2 * 2;
        int keyIndex = 4 + value1 * 4;
        byte[] result = new byte[length];
        int idx = 0;

        if (key == null) {
            current = length - keyIndex + 11;
            keyIndex++;
        }

        while (true) {
            result[idx] = (byte) current;

            if (++idx == length) {
                break;
            }

            current = current - key[keyIndex] + 11;
            keyIndex++;
        }

        return new String(result, 0);
    }
}
