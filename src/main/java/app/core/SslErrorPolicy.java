/*
 * Decides how a WebView TLS error is answered. Errors flagged SSL_UNTRUSTED are checked on a new
 * thread by sending a request for the failing URL through a client built from the bundled httpsca
 * resource. The handler proceeds only if that request completes without an exception; every other
 * error is cancelled.
 */
package app.core;

import android.content.Context;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;

import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;

public final class SslErrorPolicy {

    private static final String TAG = SslErrorPolicy.class.getSimpleName();

    public static void handleSslError(SslErrorHandler handler, SslError error) {
        // hasError tests one flag, so an error that carries SSL_UNTRUSTED together with other
        // flags also takes the asynchronous path.
        if (error.hasError(SslError.SSL_UNTRUSTED)) {
            proceedAsync(handler, error);
        } else {
            handler.cancel();
        }
    }

    private static void proceedAsync(SslErrorHandler handler, SslError error) {

        Runnable sslProceed;
        sslProceed = new SslProceedTask(handler, error);

        // Each call starts its own thread, and the handler is answered from that thread rather
        // than the caller's.
        Thread thread = new Thread(sslProceed);
        thread.start();
    }

    static void verifyAndProceed(SslErrorHandler handler, SslError error) {
        try {
            String origin = error.getUrl();
            ActivationRequest.Builder builder = new ActivationRequest.Builder().setUrl(origin);
            ActivationRequest activationRequest = builder.build();
            // Only whether execute throws matters; the response itself is not inspected.
            createHttpsCaStore().send(activationRequest).execute();
            handler.proceed();
        } catch (Exception e) {
            handler.cancel();
        }
    }

    public static HttpClient createHttpsCaStore() {
        Context appcontext = KMSApplication.appContext;
        RawResourceStream stream = new RawResourceStream(appcontext.getResources(), R.raw.httpsca);

        // A new client is built on every call, and KMSApplication.appContext must already be set
        // when it runs.
        return new SecureRequestSender(stream, decodeString(0, 0, 0).intern(), appcontext, TAG)
                .createClient();
    }

    private static final byte[] decodeTable = new byte[] { 81, -90, 69, 127,
            -8, 16, -15, -4, -7 };
    private static int decodeSeed = 139;

    /**
     * Builds 6-4*length bytes. The first is 2*position+113, and each later one subtracts the table
     * entry from index 4-4*start onward and then subtracts 2.
     */
    private static String decodeString(int length, int start, int position) {
        int value = position * 2 + 113;
        int size = 6 - length * 4;
        byte[] table = decodeTable;
        int count = 0;
        int index = 3 - start * 4;
        byte[] result = new byte[size];
        if (table == null) {
            value = index + -size - 2;
        }
        while (true) {
            int current = count;
            index++;
            count++;
            result[current] = (byte) value;
            if (count == size) {
                return new String(result, 0);
            }
            value = value + -table[index] - 2;
        }
    }

}
