/*
 * Builds one ServerConfig from two sources read through the same ConfigLoader, under names decoded
 * from this class's table. The first source is required and must pass ServerConfig.isIncomplete,
 * and either failure throws PpcsConfigurationException. The second source is optional, and its
 * present values overwrite the first through mergeInto. A NumberFormatException raised during
 * either load is rethrown as PpcsConfigurationException, while other exceptions pass through.
 */
package app.core;

import com.evvania.services.ppcs.PpcsConfigurationException;

public class LayeredConfigLoader {

    private ConfigLoader loader;

    public LayeredConfigLoader(ConfigLoader loader) {
        this.loader = loader;
    }

    public ServerConfig load() {
        try {
            // A null result, for example an asset that AssetConfigLoader could not read, is an
            // error for this source.
            ServerConfig preferencesConfig = loader.load(decodeString(encodedData[52], encodedData[13], encodedData[13] | 0x31));
            if (preferencesConfig == null) {
                throw new PpcsConfigurationException(
                        decodeString(133, seed - 3, encodedData[13]));
            }
            // Completeness is checked before merging, so the merged result is not rechecked.
            if (preferencesConfig.isIncomplete())
                throw new PpcsConfigurationException(
                        decodeString(encodedData[13], encodedData[13] | 0x1f, encodedData[80])
                                + preferencesConfig.toString());

            // Null here means there is nothing to override, and the first config is returned
            // unchanged.
            ServerConfig assetsConfig = loader.load(decodeString(147, encodedData[80], seed | 0x10));
            if (assetsConfig != null) {
                mergeInto(preferencesConfig, assetsConfig);
            }
            return preferencesConfig;
        } catch (NumberFormatException e) {
            throw new PpcsConfigurationException(decodeString(seed | 0x14, seed - 3, -encodedData[78]));
        }
    }

    /**
     * Strings are copied only when not blank, so a host of "  " in the second config keeps the
     * target's host. Port, secure, enabled and endpoint are copied whenever they are non-null, so
     * an empty endpoint does replace the target's. For example, a target port of 80 stays 80 when
     * the second port is null and becomes 8443 when it is 8443.
     */
    private static void mergeInto(ServerConfig target,
                                  ServerConfig assetConfig) {
        String password = assetConfig.getPassword();
        if (!StringUtils.isBlank(password))
            target.setPassword(password);

        String host = assetConfig.getHost();
        if (!StringUtils.isBlank(host))
            target.setHost(host);

        String username = assetConfig.getUsername();
        if (!StringUtils.isBlank(username))
            target.setUsername(username);

        Integer port = assetConfig.getPort();
        if (port != null)
            target.setPort(port);

        Boolean secure = assetConfig.getSecure();
        if (secure != null)
            target.setSecure(secure);

        Boolean enabled = assetConfig.getEnabled();
        if (enabled != null)
            target.setEnabled(enabled);

        String endpoint = assetConfig.getEndpoint();
        if (endpoint != null)
            target.setEndpoint(endpoint);
    }

    /**
     * Read only by decodeString.
     */
    private static final byte[] encodedData = new byte[]{87, -100, -83, 28, -18, 2, -1, 5, 2, 14, -20, 14, -15, 0, 11, -5, 7,
            -12, -45, 0, 3, -3, 82, -82, 13, 4, -3, -5, -5, 7, 71, -80, 0, 13, -16, 83, -68, -1, -1, 5, -20, 9, -8, 84,
            -83, 14, -15, 0, 11, -5, 7, -12, 69, 14, -37, -51, 8, 11, 2, -17, 11, -5, 7, 71, -65, -11, 0, 76, -70, -3,
            4, -7, 8, -15, 83, -69, -19, 15, -10, -1, 1, 82, -1, -1, 5, -20, 9, -8, 21, -20, 14, -15, 0, 11, -5, 7, -12,
            -45, 0, 3, -3, 82, -82, 13, 4, -3, -5, -5, 7, 71, -80, 0, 13, -16, 83, -83, 14, -15, 0, 11, -5, 7, -12, 69,
            14, -51, -28, 2, 8, 69, -70, -3, 4, -7, 8, -15, 83, -65, -17, 13, -9, 71, -77, 84, -78, -7, 8, 11, -3, -13,
            68, -45, 0, 3, -3, 82, -82, 13, 4, -3, -5, -5, 7, 71, -68, -1, -1, 5, -20, 9, -8, 84, -83, 14, -15, 0, 11,
            -5, 7, -12, 69, 14, -51, -28, 2, 8, 69, -70, -3, 4, -7, 8, -15, 83, -65, -17, 13, 69, -73, -5, -8, 21, -11,
            3, 5, 68, -79, -3, 82, -78, -7, 9, 0, 75};
    /**
     * Not final, and used in several decodeString arguments (34 - 3 = 31, 34 | 0x10 = 50, 34 |
     * 0x14 = 54), so changing it changes the decoded names and messages.
     */
    private static int seed = 34;

    // Rebuilds an obfuscated string from the running differences of encodedData.
    private static String decodeString(int position, int first, int size) {
        // A call yields 65 - size bytes. The first byte is 100 - first, and each later byte is the
        // previous one minus buf[j], where j is incremented before each read and so starts at 151
        // - position.
        int length = 65 - size;
        int i = 100 - first;
        int j = 150 - position;
        int result = 0;
        byte[] buf = encodedData;
        byte[] string = new byte[length];
        if (buf == null) {
            i += -j;
        }
        while (true) {
            string[result] = (byte) i;
            if (++result == length)
                return (new String(string, 0)).intern();
            j++;
            i += -buf[j];
        }
    }
}
