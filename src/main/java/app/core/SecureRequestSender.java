package app.core;

import android.content.Context;
import android.util.Log;

import com.dorrarex.kts.antitheft.ConnectionProblemException;
import com.dorrarex.kts.antitheft.WrongProtocolException;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends JSON over HTTPS, trusting only certificates in the key store read from certSource. The
 * store password comes from the constructor's str.
 */
public class SecureRequestSender implements RemoteTransport {
    private static final byte[] keyBytes = {91, 86, -66, 19, -10, 5, 7, 6, 13, -2, -6, -5, -8, -4, 17, -13, 4, -3, -65, 57, 7, -6, -3, -53, -29, 65, 3, -9, 15, -1, -16, 13, -57, 54, -3, -16, -59, 9};

    private static int seed = 158;
    private StreamSupplier certSource;
    private Context context;
    private String keyStorePassword;
    private String logTag;

    // Decodes a string from keyBytes.
    private static String decrypt(int i, int i2, int i3) {
        byte[] bytes = keyBytes;
        // Output length is 31 - 28*i. Each next char adds the table byte at k plus 2. The high
        // byte 0 keeps chars in 0 to 255.
        int c = 97 - i2;
        int k = 7 - (i3 * 2);
        int length = 31 - (i * 28);
        int i4 = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (bytes == null) {
            c = (c + k) + 2;
        }
        while (true) {
            k++;
            out[i4] = (byte) c;
            if (i4 != last) {
                i4++;
                c = (c + bytes[k]) + 2;
            } else {
                return new String(out, 0);
            }
        }
    }

    public SecureRequestSender(StreamSupplier childModificationListener, String str, Context context2, String str2) {
        this.certSource = childModificationListener;
        this.keyStorePassword = str;
        this.context = context2;
        this.logTag = str2;
    }

    @Override
    public JSONObject sendRequest(String str, JSONObject jSONObject) throws ConnectionProblemException, WrongProtocolException {
        HttpClient createClient = createClient();
        createClient.setSslSocketFactory(createSocketFactory());
        int i = keyBytes[29] + 1;
        RequestBody create = RequestBody.create(MediaType.parse(decrypt(i, i, i).intern()), jSONObject.toString());
        ActivationRequest build = new ActivationRequest.Builder().setUrl(str).setBody(create).build();
        try {
            return parseResponse(createClient.newCall(build).execute());
        } catch (SSLHandshakeException e) {
            // This catch must stay before IOException, because SSLHandshakeException is a subclass
            // and Java rejects an unreachable catch. A handshake failure is reported as a wrong
            // device time.
            throw new ConnectionProblemException(ConnectionProblemException.ConnectionProblemType.WRONG_TIME);
        } catch (IOException e2) {
            throw new ConnectionProblemException(ConnectionProblemException.ConnectionProblemType.NO_CONNECTION);
        }
    }

    /**
     * Returns null after logging on any failure. The stream is closed either way. No key managers
     * are supplied, so the client presents no certificate of its own.
     */
    private SSLSocketFactory createSocketFactory() {
        InputStream inputStream = null;
        try {
            inputStream = this.certSource.openStream();
            int i = -keyBytes[29];
            KeyStore instance = KeyStore.getInstance(decrypt(i, i | 30, -keyBytes[29]).intern());
            // A null password throws here, and the catch below turns that into a null factory.
            instance.load(inputStream, this.keyStorePassword.toCharArray());
            SSLContext instance2 = SSLContext.getInstance(decrypt(-keyBytes[29], keyBytes[8], -keyBytes[9]).intern());
            TrustManagerFactory instance3 = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            instance3.init(instance);
            instance2.init(null, instance3.getTrustManagers(), null);
            return instance2.getSocketFactory();
        } catch (Exception e) {
            Log.e(this.logTag, e.getMessage(), e);
            return null;
        } finally {
            DeviceIdentity.closeQuietly(inputStream);
        }
    }

    /**
     * Connect and read timeouts are 60 s each, and only HTTP/1.1 is offered.
     */
    public HttpClient createClient() {
        HttpClient httpClient = new HttpClient();
        httpClient.setConnectTimeout(60000L, TimeUnit.MILLISECONDS);
        httpClient.setReadTimeout(60000L, TimeUnit.MILLISECONDS);
        httpClient.setProtocols(Arrays.asList(Protocol.HTTP_1_1));
        httpClient.setSslSocketFactory(createSocketFactory());
        return httpClient;
    }

    /**
     * The body is read once, before the status check. A missing response or body, or a non-2xx
     * status with the body as message, gives ConnectionProblemException. A 2xx body that is not a
     * JSON object gives WrongProtocolException.
     */
    private JSONObject parseResponse(HttpResponse2 response) throws ConnectionProblemException, WrongProtocolException, IOException {
        if (response == null || response.body() == null) {
            throw new ConnectionProblemException();
        }
        String string = response.body().string();
        if (response.isSuccessful()) {
            try {
                return new JSONObject(string);
            } catch (JSONException e) {
                throw new WrongProtocolException(e);
            }
        } else {
            throw new ConnectionProblemException(string);
        }
    }

    @Override
    public Context getContext() {
        return this.context;
    }
}
