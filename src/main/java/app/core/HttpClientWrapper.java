package app.core;

import android.content.Context;

import com.dorrarex.network.ConnectionConstants;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLException;

/**
 * Front for one RequestTask. execute sends the request on the calling thread and reports through
 * the ResultListener3.
 */
public class HttpClientWrapper {

    private static final byte[] tokenBytes = {111, -12, -18, -18, -9, 22, -53, 46, 35, -12, 8, 4, -6, 6, -4, 0, 5, 2, 31, -13, 14, -68, 21, 39, -1, 10, 7, 16, 1, -3, -2, -5, -1, 20, -10, 7, 0, -62, 60, 10, -3, 0, -50, -26, 68, 6, -6, 18, 2, -13, 16, -54, 57, 0, -13, -56, 12, 35, 1, 3, 12, 5};

    private static int tokenSeed = 73;
    private RequestTask requestTask = null;

    /**
     * Sends one request at a time and always delivers a ConnectionResult to the callback,
     * including on failure.
     */
    static final class RequestTask implements Runnable {

        private static final byte[] keyBytes = {37, 113, -47, -75, -45, 0, 3, -3, 82, -82, 13, -14, 3, 1, 1, -5, 14, 43, 26, -33, 79, -82, 13, -14, 3, 1, 1, -5, 14};

        private static int seed = 166;

        private SecureRequestSender SecureRequestSender;

        private final String appVersion;

        private KeyValuePair credentials;

        private final Context context;

        /**
         * True while a request is in flight. Only cleanup resets it.
         */
        private final AtomicBoolean running = new AtomicBoolean(false);

        private ResultListener3 callback;

        private StreamSupplier listener;

        private String url;

        // Decodes a string from keyBytes.
        private static String decrypt(int i, int i2, int i3) {
            // Output length is 11 + 5*i3 and k starts at 19 - 15*i2. Each next char subtracts the
            // table byte at k. The high byte 0 keeps chars in 0 to 255.
            int length = 11 + (i3 * 5);
            int i4 = 0;
            int k = 19 - (i2 * 15);
            byte[] bytes = keyBytes;
            int c = 69 + (i * 9);
            byte[] out = new byte[length];
            int last = length - 1;
            if (bytes == null) {
                c = k + (-c);
                k++;
            }
            while (true) {
                out[i4] = (byte) c;
                if (i4 == last) {
                    return new String(out, 0);
                }
                i4++;
                c += (-bytes[k]);
                k++;
            }
        }

        public RequestTask(ResultListener3 callback2, Context context2, String appVersion2) {
            this.callback = callback2;
            this.context = context2;
            this.appVersion = appVersion2;
        }

        @Override
        public void run() {
            // run is public, so a direct call skips the running flag. The lock still keeps runs
            // from overlapping.
            synchronized (this) {
                ConnectionConstants constants = ConnectionConstants.CONNECTION_HTTP_ERROR;
                HttpResponse2 response = null;
                String message;
                try {
                    // cleanup clears the sender, so it is rebuilt for every request and picks up
                    // the latest configure values.
                    if (this.SecureRequestSender == null) {
                        this.SecureRequestSender = new SecureRequestSender(this.listener, this.url, this.context, this.appVersion);
                    }
                    response = this.SecureRequestSender.createClient().newCall(HttpClientWrapper.buildRequest(this.credentials)).execute();
                    // A null response is reported as CONNECTION_INTERRUPTED.
                    if (response == null) {
                        constants = ConnectionConstants.CONNECTION_INTERRUPTED;
                        byte b = keyBytes[13];
                        byte b2 = keyBytes[5];
                        message = decrypt(b, b2, b2).intern();
                    } else if (response.isSuccessful()) {
                        message = response.body().string();
                        constants = ConnectionConstants.CONNECTION_OK;
                    } else {
                        constants = ConnectionConstants.CONNECTION_HTTP_ERROR;
                        byte b3 = keyBytes[5];
                        byte b4 = keyBytes[13];
                        // A non-2xx result keeps the response, so getCode still returns its HTTP
                        // status.
                        message = decrypt(b3, b4, b4).intern() + response.toString();
                    }
                } catch (Exception e) {
                    // Only SSLException changes the status. Other exceptions stay
                    // CONNECTION_HTTP_ERROR, with e.toString() as the message.
                    if (e instanceof SSLException) {
                        constants = ConnectionConstants.CONNECTION_SSL_ERROR;
                        e.printStackTrace();
                    }
                    message = e.toString();
                } finally {
                    // The running flag is reset before the callback runs, so the callback may
                    // start the next execute.
                    cleanup();
                }
                callback.onResult(new ConnectionResult(constants, message, response));
            }
        }

        public void configure(StreamSupplier childModificationListener, String str) {
            this.listener = childModificationListener;
            this.url = str;
        }

        /**
         * The first argument becomes the URL and the second the body. Returns false if either is
         * null or a request is already running. Otherwise it returns true after the request
         * finishes, whatever its outcome.
         */
        public boolean execute(String str, String str2) {
            if (str == null || str2 == null) {
                return false;
            }
            return tryExecute(new KeyValuePair(str, str2));
        }

        private boolean tryExecute(KeyValuePair pair) {
            // Competing callers get false immediately instead of waiting.
            if (this.running.compareAndSet(false, true)) {
                this.credentials = pair;
                run();
                return true;
            }
            return false;
        }

        private void cleanup() {
            if (this.SecureRequestSender != null) {
                SecureRequestSender = null;
            }
            this.running.set(false);
        }
    }

    public HttpClientWrapper(ResultListener3 resultListener3, Context context, String str) {
        this.requestTask = new RequestTask(resultListener3, context, str);
    }

    public void setListener(StreamSupplier childModificationListener, String str) {
        this.requestTask.configure(childModificationListener, str);
    }

    public boolean execute(String str, String str2) {
        return this.requestTask.execute(str, str2);
    }

    /**
     * The pair's key is the request URL and its value the body text.
     */
    private static ActivationRequest buildRequest(KeyValuePair pair) {
        ActivationRequest.Builder builder = new ActivationRequest.Builder();
        builder.setUrl(pair.getKey());
        RequestBody create = RequestBody.create(MediaType.parse(decrypt(tokenBytes[15], tokenBytes[5], tokenBytes[15])), pair.getValue());
        builder.setMethod(decrypt(27, tokenBytes[25], tokenBytes[47] - 1), create);
        builder.addHeader(decrypt(tokenBytes[22], -tokenBytes[19], tokenBytes[56]), decrypt(tokenBytes[22], tokenBytes[24], tokenBytes[5]));
        builder.addHeader(decrypt(25, 52, 32), decrypt(28, tokenBytes[10], 55));
        return builder.build();
    }

    // Decodes an interned string from tokenBytes.
    private static String decrypt(int i, int i2, int i3) {
        // Output length is 31 - i, c starts at 97 - i3, and each step adds the table byte minus 1.
        // With the high byte 0, chars stay in 0 to 255. The result is interned.
        int length = 31 - i;
        int c = 97 - i3;
        int i4 = 0;
        int k = 4 + i2;
        byte[] bytes = tokenBytes;
        byte[] out = new byte[length];
        int last = length - 1;
        if (bytes == null) {
            c = (c + last) - 1;
        }
        while (true) {
            k++;
            out[i4] = (byte) c;
            if (i4 == last) {
                return new String(out, 0).intern();
            }
            i4++;
            c = (c + bytes[k]) - 1;
        }
    }
}
