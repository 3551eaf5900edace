/*
 * Static helpers for two jobs. One fetches a URL's body as a string through HttpClient, turning an
 * unsuccessful response into an IOException. The other shows the internet-connection dialog
 * fragment, with or without a message taken from a string resource. decodeString builds the
 * exception's message prefix from encodedKey.
 */
package app.core;

import com.evvania.kmsshared.KMSApplication;

import java.io.IOException;
import android.support.v4.app.FragmentManager;

public final class NetworkHelper {
    private static final byte[] encodedKey = {102, -44, -120, -75, 26, -8, 20, -7, -10, -1, 18, -14, 0, -67, 68, 13, -10, 2, -68};
    private static int seed = 172;

    /**
     * Returns the whole response body as a string; an unsuccessful status throws before the body
     * is read.
     */
    public static String sendRequest(String s) throws IOException {
        HttpClient middleware = new HttpClient();
        ActivationRequest request = new ActivationRequest.Builder().url(s).build();
        HttpResponse2 response = middleware.newCall(request).execute();
        if (!response.isSuccessful()) {
            byte drink = encodedKey[12], delta = drink;
            // All three keys are encodedKey[12], which is 0, so the prefix is 16 bytes long and
            // table reading starts at offset 4.
            String text = decodeString(drink, drink, delta).intern();
            // The response object's text form follows the prefix.
            throw new IOException(text + response);
        }
        return response.body().string();
    }

    /**
     * Both overloads show the dialog under the same TAG on the given FragmentManager; this one
     * first resolves resourceId to text through the application.
     */
    public static void addListener(FragmentManager listener, int resourceId) {
        String stringResId = KMSApplication.getInstance().getString(resourceId);
        InternetConnectionDialogFragment
                .newInstance(stringResId)
                .show(listener, InternetConnectionDialogFragment.TAG);
    }

    public static void addListener(FragmentManager listener) {
        InternetConnectionDialogFragment
                .newInstance()
                .show(listener, InternetConnectionDialogFragment.TAG);
    }

    /**
     * Length is 16 - 3 * lengthKey and the first byte is 85 + 3 * valueKey; each later byte adds
     * the table byte at the current offset minus 1, with offset starting at 4 - 4 * offsetKey.
     */
    private static String decodeString(int lengthKey, int offsetKey, int valueKey) {
        int value = valueKey * 3 + 85;
        int index = -1;
        byte[] table = encodedKey;
        int offset = 4 - offsetKey * 4;
        int length = 16 - lengthKey * 3;
        byte[] result = new byte[length];
        int last = length - 1;
        if (table == null) {
            int previous = offset;
            offset++;
            value = previous + last - 1;
        }
        while (true) {
            index++;
            result[index] = (byte) value;
            if (index == last) {
                return new String(result, 0);
            }
            byte step = table[offset];
            offset++;
            value = value + step - 1;
        }
    }
}
