/*
 * Reads a properties asset through the Android AssetManager and maps its entries onto a new
 * ServerConfig. load calls readProperties, which returns null for an asset that cannot be opened
 * or read, so load returns null instead of throwing. Password, host and username are copied even
 * when absent, so they can be null, while port, secure, enabled and endpoint are set only when
 * their key exists and stay null otherwise. Every key, value literal and charset name comes from
 * decodeString over the class's own byte table.
 */
package app.core;

import android.content.res.AssetManager;

import com.evvania.services.ppcs.PpcsConfigurationException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

public class AssetConfigLoader implements ConfigLoader {

    /**
     * Set once by the constructor and read only by readProperties.
     */
    private AssetManager assets;

    public AssetConfigLoader(AssetManager assets) {
        this.assets = assets;
    }

    @Override
    public ServerConfig load(String assetName) {
        Properties props = readProperties(assetName);
        if (props == null)
            return null;

        ServerConfig result = new ServerConfig();
        // getProperty returns null for a missing key, so these three fields can be null here;
        // LayeredConfigLoader rejects a first config where any of them is blank.
        result.setPassword(props.getProperty(decodeString(56, encodedData[57], encodedData[24])));
        result.setHost(props.getProperty(decodeString(137, encodedData[102], encodedData[24])));
        result.setUsername(props.getProperty(decodeString(167, encodedData[44], encodedData[84])));

        // Integer.valueOf throws NumberFormatException on text such as "80a", and the exception
        // leaves load uncaught; LayeredConfigLoader turns it into a PpcsConfigurationException.
        if (props.containsKey(decodeString(encodedData[44], encodedData[31], encodedData[135])))
            result.setPort(Integer.valueOf(props
                    .getProperty(decodeString(encodedData[44], encodedData[31], encodedData[135]))));

        // Both literals are compared case-insensitively: a match with the first sets secure to
        // false, a match with the second sets it to true, and any other value throws with the key
        // and asset name formatted into the message.
        if (props.containsKey(decodeString(encodedData[21], -encodedData[10], -encodedData[10] + 4))) {
            String secure = props.getProperty(decodeString(encodedData[21], -encodedData[10], -encodedData[10] + 4));
            if (decodeString(108, encodedData[21], encodedData[22]).equalsIgnoreCase(secure)) {
                result.setSecure(false);
            } else if (decodeString(119, encodedData[24], encodedData[84]).equalsIgnoreCase(secure)) {
                result.setSecure(true);
            } else {
                throw new PpcsConfigurationException(
                        String.format(decodeString(107, -encodedData[126], encodedData[135]),
                                decodeString(encodedData[21], -encodedData[10], -encodedData[10] + 4), assetName));
            }
        }

        // The mode is parsed and then compared by equals with MODE_ON (1) and MODE_OFF (0), so "1"
        // or "01" gives TRUE, "0" gives FALSE, and "2" throws.
        if (props.containsKey(decodeString(40, encodedData[5], encodedData[21]))) {
            Integer mode = Integer.valueOf(props
                    .getProperty(decodeString(40, encodedData[5], encodedData[21])));
            if (MODE_ON.equals(mode)) {
                result.setEnabled(Boolean.TRUE);
            } else if (MODE_OFF.equals(mode)) {
                result.setEnabled(Boolean.FALSE);
            } else {
                throw new PpcsConfigurationException(
                        String.format(decodeString(107, -encodedData[126], encodedData[135]),
                                decodeString(40, encodedData[5], encodedData[21]), assetName));
            }
        }

        // The endpoint is kept as is, so an empty value still counts as set.
        if (props.containsKey(decodeString(24, 23, encodedData[38])))
            result.setEndpoint(props.getProperty(decodeString(24, 23, encodedData[38])));

        return result;
    }

    /**
     * Returns null when opening or loading fails. If open throws, reader is still null when it is
     * passed to closeQuietly.
     */
    private Properties readProperties(String configName) {
        InputStreamReader reader = null;
        try {
            // An unknown charset name makes this constructor throw UnsupportedEncodingException,
            // which is an IOException, so it also ends in null.
            reader = new InputStreamReader(assets.open(configName),
                    decodeString(115, encodedData[33], encodedData[21]));
            Properties properties = new Properties();
            properties.load(reader);
            return properties;
        } catch (IOException ignored) {
            /* ignored */
        } finally {
            IoUtils2.closeQuietly(reader);
        }
        return null;
    }

    /**
     * Read only by decodeString, and some entries are also passed as its arguments.
     */
    private static final byte[] encodedData = new byte[]{36, -91, -59, 86, -29, 10, 9, -10, 44, -33, -16, 12, -12, 22, -18, 12, -5, 2,
            44, -43, 12, 0, 7, -11, 3, -9, 64, -44, -12, 11, -13, 4, 7, 6, -18, 2, -4, -8, 14, 3, -16, 12, -5, 2, 29,
            -18, -8, 10, -17, 35, -28, 7, -29, 10, 9, -10, 2, 15, 26, -3, -4, -21, 8, -32, -31, 14, -15, 84, -66, -11,
            2, 9, -2, 3, -13, 4, 18, -18, 12, -5, 2, 79, -68, -12, 1, 4, -2, 69, 15, -54, -26, 4, 2, 8, 72, -4, -77, 84,
            -85, 22, -10, -8, 17, 70, -72, -4, 79, -69, -2, -2, 8, 70, -4, -77, 70, -18, 2, -4, -8, 14, 3, -16, 12, -5,
            2, 45, -50, -3, 37, -28, 7, -13, -12, 31, -18, 5, -2, -4, -4, 10, -13, 1, 1, 14, -15, -21, 6, -39, 1, 9, -4,
            8, 37, -44, 14, -10, -12, 6, 12, 7, -15, 32, -29, 18, -1, -7, 3, -4, 8, 31, -26, -51, 2, 6, 47, -33, -16,
            12, -12, 22, -18, 12, -5, 2, 27, -36, 10, 12};
    private static int seed = 144;

    // Rebuilds an obfuscated string from the running differences of encodedData.
    private static String decodeString(int position, int size, int first) {
        // A call yields size + 2 bytes. The first byte is 85 - first, and each later byte is the
        // previous one minus buf[off] plus 1, reading from index 171 - position onward.
        int length = size + 2;
        int value = 85 - first;
        int i = 0;
        int off = 171 - position;
        byte[] buf = encodedData;
        byte[] string = new byte[length];
        int last = length - 1;
        if (buf == null) {
            value = value + -last + 1;
            off++;
        }
        while (true) {
            string[i] = (byte) value;
            // The check runs before the increment, so exactly length bytes are written and length
            // - 1 table entries are read. new String(bytes, 0) turns each byte into a char 0–255.
            if (i++ == last) {
                return (new String(string, 0)).intern();
            }
            value = value + -buf[off] + 1;
            off++;
        }
    }
}
