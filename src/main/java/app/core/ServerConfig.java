/*
 * Mutable holder of seven connection settings, all kept as nullable reference types so that "not
 * given" differs from any value. Loaders fill it, LayeredConfigLoader merges two instances field
 * by field, and isIncomplete decides whether one may serve as the required base. equals and
 * hashCode cover all seven fields with null-safe comparisons, and toString interleaves labels from
 * decodeString with the field values.
 */
package app.core;

public class ServerConfig {

    private String username;
    private String password;
    private String host;
    /**
     * Null means no port was given; isIncomplete treats that as missing.
     */
    private Integer port;
    private Boolean secure;
    private Boolean enabled;
    private String endpoint;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public Boolean getSecure() {
        return secure;
    }

    /**
     * Takes a primitive boolean that is autoboxed, so this setter can set secure but never reset
     * it to null.
     */
    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    @Override
    public int hashCode() {
        // Each field is folded in as result = 31 * result + fieldHash, with null contributing 0.
        // With every field null the value is 31^7 wrapped to int, which is 1742810335.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((secure == null) ? 0 : secure.hashCode());
        result = prime * result + ((password == null) ? 0 : password.hashCode());
        result = prime * result + ((port == null) ? 0 : port.hashCode());
        result = prime * result + ((host == null) ? 0 : host.hashCode());
        result = prime * result + ((username == null) ? 0 : username.hashCode());
        result = prime * result + ((enabled == null) ? 0 : enabled.hashCode());
        result = prime * result + ((endpoint == null) ? 0 : endpoint.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        ServerConfig other = (ServerConfig) obj;
        // For each field, either both sides are the same reference or null, or this side is
        // non-null and equal. A null field compared with a non-null one fails both tests and gives
        // false.
        return (secure == other.secure || secure != null && secure.equals(other.secure)) &&
                (password == other.password || password != null && password.equals(other.password)) &&
                (port == other.port || port != null && port.equals(other.port)) &&
                (host == other.host || host != null && host.equals(other.host)) &&
                (username == other.username || username != null && username.equals(other.username)) &&
                (enabled == other.enabled || enabled != null && enabled.equals(other.enabled)) &&
                (endpoint == other.endpoint || endpoint != null && endpoint.equals(other.endpoint));
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        // StringBuilder appends a null field as the text "null", so unset values are shown rather
        // than skipped.
        sb.append(decodeString(encodedData[0] + 1, -encodedData[21], encodedData[72]))
                .append(port)
                .append(decodeString(encodedData[25], encodedData[78], encodedData[78] | 0x10))
                .append(username)
                .append(decodeString(105, encodedData[78], -encodedData[4]))
                .append(password)
                .append(decodeString(76, encodedData[78], encodedData[78] | 0x10))
                .append(host)
                .append(decodeString(encodedData[101] + 1, encodedData[78], -encodedData[29]))
                .append(secure)
                .append(decodeString(encodedData[72], encodedData[78], encodedData[22]))
                .append(enabled)
                .append(decodeString(encodedData[93], encodedData[78], encodedData[78]))
                .append(endpoint)
                .append(decodeString(encodedData[25], -encodedData[70], encodedData[3]));
        return sb.toString();
    }

    /**
     * username, password and host must be non-blank, but endpoint only needs to be non-null. A
     * config with every field set except secure still returns true.
     */
    public boolean isIncomplete() {
        return port == null
                || StringUtils.isBlank(username)
                || StringUtils.isBlank(password)
                || StringUtils.isBlank(host)
                || secure == null
                || enabled == null
                || endpoint == null;
    }

    /**
     * Read only by decodeString.
     */
    private static final byte[] encodedData = new byte[]{87, -100, -83, 28, -18, 71, -31, 24, -15, -14, 5, -47, 38, -17, -5, -46, -18,
            71, -30, 8, 7, -36, 13, -10, -3, -1, -1, -15, 8, -6, -60, -18, 71, -44, 34, -6, -14, -1, -13, -42, 39, -19,
            5, 7, -11, -17, -12, 10, -37, 24, -23, -4, 2, -8, -1, -13, -36, 21, -45, -18, 71, -50, 46, -7, -11, -33, 24,
            -15, -14, 5, -49, 28, 11, -17, 7, -27, 13, -17, 0, -7, -55, -18, 71, -33, 13, 3, -15, 12, -49, 23, -1, -9,
            -52, 26, -19, 10, -53, 23, 13, -25, -71, 53, 12, -35, 26, -19, 10, -48, 21, -45, -18, 71, -49, 45, -2, -51,
            23, -1, -9, -52};
    private static int mask = 181;

    // Rebuilds an obfuscated string from the running sums of encodedData.
    private static String decodeString(int position, int first, int size) {
        byte[] buf = encodedData;
        int value = first + 44;
        int index = position + 4;
        int result = -1;
        int length = 29 - size;
        byte[] string = new byte[length];
        int last = length - 1;
        if (buf == null) {
            value = value + index + 6;
        }
        while (true) {
            index++;
            result++;
            string[result] = (byte) value;
            // This stops right after the last byte is written, so exactly length - 1 table entries
            // are read.
            if (result == last) {
                return (new String(string, 0)).intern();
            }
            value = value + buf[index] + 6;
        }
    }
}
