/*
 * Supplies the HTTP settings for URL scanning. getHttpParams builds a new BasicHttpParams on each
 * call and copies one system property into a parameter, with both the parameter name and the
 * property key taken from decodeString. It also sets the connect and socket timeouts to
 * ScannerImpl's network timeout.
 */
package app.core;

import com.norsavia.antivirus.UrlScanParams;
import com.norsavia.antivirus.impl.ScannerImpl;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ScannerHttpParams implements UrlScanParams {

    private static final byte[] encodedData = {125, 122, -110, -21, 10, -2, -6, -68, 49, 4, -4, 7, 4, 10, -2, -6,
            -68, 69, -4, -16, 11, -19, 4, -4, 7, 4};
    private static int decodeSeed = 24;

    final ScannerImpl scanner;

    public ScannerHttpParams(ScannerImpl scanner) {
        this.scanner = scanner;
    }

    // Decodes an obfuscated string from the encoded byte table.
    private static String decodeString(final int valueKey, final int lengthKey, final int offsetKey) {
        // Starts at 104 - valueKey * 3 and reads table bytes from offsetKey * 9 + 4, adding each
        // byte plus 2. The result is lengthKey * 4 + 10 bytes.
        int value = 104 - valueKey * 3;
        int pos = offsetKey * 9 + 4;
        int index = 0;
        final int length = lengthKey * 4 + 10;
        final byte[] table = ScannerHttpParams.encodedData;
        final byte[] out = new byte[length];
        if (table == null) {
            value = value + pos++ + 2;
        }
        while (true) {
            out[index++] = (byte) value;
            if (index == length) {
                return new String(out, 0);
            }
            final byte delta = table[pos];
            pos++;
            value = value + delta + 2;
        }
    }

    @Override
    public HttpParams getHttpParams() {
        final HttpParams params = new BasicHttpParams();
        final String key = decodeString(0, 1, 1).intern();
        // System.getProperty returns null when the property is unset, and that result is passed to
        // setParameter as is.
        params.setParameter(key, System.getProperty(decodeString(0, 0, 0).intern()));
        // Both timeouts read ScannerImpl.getNetworkTimeout on each call, so a changed timeout
        // affects params built afterwards.
        HttpConnectionParams.setConnectionTimeout(
                params, ScannerImpl.getNetworkTimeout());
        HttpConnectionParams.setSoTimeout(
                params, ScannerImpl.getNetworkTimeout());
        return params;
    }
}
