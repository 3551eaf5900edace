/*
 * Drives an in-app activation web page. While pages load it shows a progress dialog. When a
 * navigated URL carries a recognised query parameter, it cancels that navigation and starts a
 * background thread. That thread, ActivationCodeRequestTask, calls postForResponse to post the
 * parameter to endpointUrl, then passes the reply to requestActivationCode to get an activation
 * code. The endpoint, header names, JSON keys and log text are all rebuilt at run time by decode
 * from byteTable.
 */
package app.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrarex.kts.gui.wizard.steps.WizardHeroCompoundActivationStep;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivationWebViewClient extends WebViewClient
{
    /**
     * Kept across page loads so that showProgress reuses one dialog instead of stacking a new one
     * on each onPageStarted.
     */
    private ProgressDialog progressDialog = null;

    private Context context = null;

    /**
     * Package-visible so that ActivationCodeRequestTask can hand it to ResultCallback3 once an
     * activation code arrives.
     */
    final WizardHeroCompoundActivationStep.HeroActivationActivityInterface listener;
    private int titleResId;
    private int messageResId;

    /**
     * Source of every decoded string in this class. Entries are also read as numeric decode
     * arguments, so changing one byte can alter several strings at once.
     */
    private static final byte[] byteTable = new byte[]{95, 81, 109, 87, -76, 70, -62, 16, -18, 3, 14, 59, -67, 7, 6, 8, -7, -10, 2, 6, 77, -12, -12, 30, -11, -18, 35, -11, -18, -36, -1, 14, 4, -9, 6, -5, -2, 1, 4, -13, -50, 3, 14, -5, -1, 11, -15, 27, -17, 13, -4, 3, 7, 6, 8, -7, 17, -19, -3, 11, 13, -7, 5, 6, -7, -4, 23, -8, 7, -10, 13, 1, 3, -2, 1, -9, 19, -11, -4, 23, -19, -3, 11, 13, -10, 2, 6, -1, 59, 13, 2, -49, -14, 71, -57, 5, -11, 5, 67, -49, -18, 3, 14, 60, -67, 3, -2, 74, -50, -14, 15, 3, -3, -7, 15, 4, -15, 23, -20, 5, 11, -18, 3, 14, -5, -1, 11, -15, 27, -17, 13, -4, 3, 17, -2, -10, 13, 1, -17, 6, 4, 15, 1, 1, -5, 3, -45, 52, -47, 53, -46, 0, 51, -49, 52, -46, 2, 0, 47, 2, -39, 0, 50, 6, -51, 4, 2, 47, 3, 2, 0, 9, -5, 4, -42, 3, -4, 17, -7, -4, 73, -37, -35, 11, 13, -3, 9, -15, 1, 16, -13, -76, 59, 28, -3, -76, 3, 16, 27, -9, -7, 5, 6, -7, -4, 23, -18, 16, 4, -13, 15, -13, -13, 2, 6, 5, 8, 4, -17, 13, -4, 3, 65, -71, 77, -72, 2, 2, 76, -55, -7, -1, 7, 66, -70, 5, 8, 9, -7, 13, -10, 13, 1, 3, 8, 5, 52, 3, 4, -6, -39, 43, -41, 47, 0, 5, 3, 3, -47, 4, 3, 2, 2, 1, 1, 52, -3, 3, -45, 5, 45, -40, 47, -48, 52, -48, 50, 0, 2, 0, -12, 2, 22, -19, 7, 6, 8, -7, -42, 3, -4, 17, -7, -4, 73, -29, -23, -7, 9, -11, 14, -35, -3, 1, 21, -9, 2, 9, -11, 77, -75, 66, -60, 76, -74, 89, -83, 75, -73, 66, -60, 74, -72, 89, -83, 73, -71, 66, -60, 72, -70, 89, -83, 71, -69, 66, -60, 70, -68, 89, -83, 69, -67, 66, -60, 68, -66, 3, 16, 59, -9, 4, 16, -11, 21, -3, 5, -17, 21, 3, 30, -17, 4, 0, -2, -11, 19, 3, 33, -43, 2, 5, -1, 84, -24, 28, -89, 77, -75, 82, -76, 76, -74};
    /**
     * Used only as a decode argument and never reassigned in this class.
     */
    private static int seed = 86;
    private static final String endpointUrl;

    static {
        // endpointUrl is built once, at class load, by filling a decoded format string with
        // another decoded string. That second string comes from the same decode call that
        // requestActivationCode uses for its base URL.
        String format = decode(25, seed, 355);
        byte b1 = byteTable[21];
        byte b2 = byteTable[76];
        endpointUrl = String.format(format, new Object[]{decode(-b1, b2, b2 | 256)});
    }


    public ActivationWebViewClient(Context context, int titleResId, int messageResId, WizardHeroCompoundActivationStep.HeroActivationActivityInterface listener) {
        this.context = context;
        this.titleResId = titleResId;
        this.messageResId = messageResId;
        this.listener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        this.showProgress();
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        this.hideProgress();
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // A failed load is only logged and then passed to the base class. The progress dialog is
        // hidden so that it does not stay up after the failure.
        this.hideProgress();
        byte b1 = byteTable[23];
        byte b2 = byteTable[162];
        Log.i(decode(b1, b2, b2 | 8), MessageFormat.format(decode(byteTable[10], -byteTable[21], byteTable[151]), request, error));
        super.onReceivedError(view, request, error);
    }

    private void showProgress() {
        // The isShowing check covers a dialog already dismissed by the user or by hideProgress, so
        // the next page start creates a fresh one.
        if (this.progressDialog == null || !this.progressDialog.isShowing()) {
            this.progressDialog = ProgressDialog.show(this.context, this.context.getString(this.titleResId), this.context.getString(this.messageResId), true);
        }
    }

    private void hideProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean success = false;
        try {
            URL parsedUrl = new URL(url);
            String idRequest = null;
            String query = parsedUrl.getQuery();
            // A URL with no query yields an empty array, so the loop is skipped and the base class
            // handles the URL.
            String[] pairs = query != null ? query.split(decode(38, seed - 1, seed | 256)) : new String[0];
            int count = pairs.length;

            for (int index = 0; index < count; ++index) {
                String keyValue = pairs[index];
                int i = -byteTable[6];
                String[] splitedKeyValue = keyValue.split(decode(38, i, i | 257));
                // If the matching key appears more than once, the last value wins because each
                // match overwrites idRequest.
                if (decode(byteTable[26], -byteTable[374], 290).equals(splitedKeyValue[0])) {
                    idRequest = splitedKeyValue[1];
                }
            }

            // A match starts the background request and returns true, which tells the WebView not
            // to load this URL.
            if (idRequest != null) {
                this.startRequest(idRequest);
                success = true;
            }
        } catch (MalformedURLException e) {
            // A URL that java.net.URL cannot parse is logged and left to the base class.
            e.printStackTrace();
        }

        return !success ? super.shouldOverrideUrlLoading(view, url) : success;
    }

    /**
     * Network calls must stay off the UI thread. The result reaches the listener through
     * ResultCallback3.
     */
    private void startRequest(String idRequest) {
        (new Thread(new ActivationCodeRequestTask(this, idRequest))).start();
    }

    /**
     * Reads three string fields from the first reply, held in deviceId, address and token. It
     * appends address to the decoded base URL and sends one header whose value is formatted from
     * token and deviceId. The activation code is one string field of the JSON reply. A missing key
     * throws JSONException, and I/O failures reach the caller, which logs them.
     */
    final String requestActivationCode(String jsonAccounts) throws IOException, JSONException {
        HttpURLConnection connection = null;
        InputStream responseInputStream = null;

        String activationCode;
        try {
            JSONObject inputObj = new JSONObject(jsonAccounts);
            byte b1 = byteTable[47];
            String deviceId = inputObj.getString(decode(b1, b1 - 1, byteTable[379]));
            String address = inputObj.getString(decode(byteTable[23], byteTable[14], byteTable[15]));
            String token = inputObj.getString(decode(-byteTable[295], byteTable[13], 307));
            byte b2 = byteTable[21];
            byte b3 = byteTable[76];
            String url = decode(-b2, b3, b3 | 256) + address;
            connection = (HttpURLConnection)(new URL(url)).openConnection();
            connection.setRequestMethod(decode(-byteTable[29], byteTable[147], 321));
            byte b4 = byteTable[47];
            connection.setRequestProperty(decode(b4 - 1, b4 - 1 | 32, b4 - 1 | 32 | 261), String.format(decode(byteTable[368], seed, 168), new Object[]{token, deviceId}));
            responseInputStream = connection.getInputStream();
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(responseInputStream));
            // Only the first line of the body is read, so the JSON reply must fit on one line.
            String response = responseReader.readLine();
            JSONObject schemaObjectResp = new JSONObject(response);
            activationCode = schemaObjectResp.getString(decode(byteTable[368], byteTable[282], 221));
        } finally {
            // This runs on success and on exception alike, disconnecting before it closes the
            // stream.
            if(connection != null) {
                connection.disconnect();
            }

            if(responseInputStream != null) {
                try {
                    responseInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return activationCode;
    }

    /**
     * Fills a decoded MessageFormat template with ten values: nine decoded strings, plus the
     * caller's value at position seven counting from zero. It encodes the result with a decoded
     * charset name and posts it to endpointUrl. Value six is built from the same decode arguments
     * as the query key matched in shouldOverrideUrlLoading. Any IOException is logged and turns
     * into a null return, which ActivationCodeRequestTask treats as a reason to stop.
     */
    final String postForResponse(String address) {
        HttpURLConnection connection = null;
        DataOutputStream writer = null;
        InputStream inputStream = null;

        String response;
        try {
            byte b = byteTable[151];
            String template = decode(b, b, byteTable[162]);
            Object[] bodyParams = new Object[]{decode(-byteTable[295], -byteTable[118], -byteTable[118] | 264), decode(byteTable[304],byteTable[304] + 5,238), decode(byteTable[23], -byteTable[374], 298), decode(byteTable[13], byteTable[304], 113), decode(byteTable[47] - 1, -byteTable[374], -byteTable[374] | 135), decode(byteTable[13], byteTable[317], 216), decode(byteTable[26], -byteTable[374], 290), address, decode(byteTable[47], byteTable[171], byteTable[171] | 240), decode(byteTable[56], byteTable[76], seed | 256)};
            String body = MessageFormat.format(template, bodyParams);
            int i = byteTable[26] - 1;
            byte[] postDataBytes = body.getBytes(Charset.forName(decode(i, i + 4, 163)));
            // The encoded byte count, not the string length, is what the third header carries.
            int contentLength = postDataBytes.length;

            connection = (HttpURLConnection)(new URL(endpointUrl)).openConnection();
            connection.setDoOutput(true);
            // Redirects are not followed, so a redirect reply's own body is what readLine sees.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod(decode(byteTable[26], byteTable[251], 287));
            connection.setRequestProperty(decode(byteTable[47], 56, 185), decode(byteTable[14], byteTable[47] - 1, 147));
            connection.setRequestProperty(decode(byteTable[368] - 1, -byteTable[374], 174), decode(byteTable[26] - 1, byteTable[14], -byteTable[21]));
            connection.setRequestProperty(decode(25, 56, byteTable[93]), Integer.toString(contentLength));
            connection.setUseCaches(false);
            writer = new DataOutputStream(connection.getOutputStream());
            writer.write(postDataBytes);
            // For an error status this throws IOException, which lands in the catch below and
            // yields null.
            inputStream = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            response = reader.readLine();
        } catch (IOException e) {
            response = null;
            e.printStackTrace();
        } finally {
            // Cleanup runs in this order: input stream, then connection, then writer. Each close
            // failure is only logged, so the later steps still run.
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if(connection != null) {
                connection.disconnect();
            }

            if(writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return response;
    }

    // Rebuilds a string from the delta-encoded byte table.
    private static String decode(int lengthOffset, int valueOffset, int indexOffset) {
        byte[] table = byteTable;
        // The output holds 39 minus lengthOffset bytes, and the first byte is 123 minus
        // valueOffset. Table reads start at index 359 minus indexOffset. Each following byte is
        // the previous one minus the table entry plus 2.
        int length = 39 - lengthOffset;
        int pos = 0;
        int index = 358 - indexOffset;
        int value = 123 - valueOffset;
        byte[] out = new byte[length];
        if (table == null) {
            value = index + -length + 2;
        }

        while (true) {
            index++;
            out[pos++] = (byte) value;
            if (pos == length) {
                // Results are interned, so repeated decodes of the same string share one instance.
                return (new String(out, 0)).intern();
            }
            value = value + -table[index] + 2;
        }
    }
}
