/*
 * Holds a fixed record of device identity, together with a caller-supplied name, service id,
 * device type and tag. Six text fields are read through a TextResolver, using keys that
 * decodeString rebuilds at run time from a byte table. Model and OS release come from
 * android.os.Build, and the app id comes from Utils. The constructor first checks that the
 * resolver has every key and throws otherwise. toString joins all fields with separators decoded
 * the same way.
 */
package app.core;

import android.os.Build;

import com.dorrarex.components.ucp.UcpDeviceType;
import com.dorrarex.components.ucp.UcpServiceId;
import com.evvania.kmsshared.Utils;

public class DeviceDescriptor {
    /**
     * Table that decodeString reads from. Each string depends on a run of consecutive entries, so
     * changing one entry alters every string whose run covers it.
     */
    private static final byte[] encodedBytes = {109, 31, 28, 9, 15, -16, 63, -57, -4, -20, 10, 3, -5, 3, -13, -8, -11, 14,
            -12, -9, 2, -6, -10, 23, -25, 0, 3, 15, -16, 63, -74, 9, -13, 17, -22, 10, 1, -14, -4, 11, -25, 0, 3, 9,
            -80, 38, -36, -20, 10, 3, -5, 20, -22, -15, 5, 37, 15, -16, 63, -76, 15, 0, 0, -20, -2, -6, -5, 16, -14, 10,
            -22, 10, 1, -14, -4, 11, -25, 0, 3, 9, -80, 27, -39, 26, -18, -16, -4, 7, -9, -2, 46, 9, -80, 26, -34, -6,
            -5, 16, -14, 20, -32, 3, 44, 9, -80, 38, -36, -20, 10, 3, -5, 14, -40, 6, 8, 37, 15, -16, 63, -74, 9, -13,
            17, -25, 0, 3, 9, -80, 21, -23, -13, 27, -32, 3, 44, 9, -80, 23, -21, -16, -7, 10, 3, -5, 25, -30, 36, 15,
            -16, 63, -57, -8, -13, 17, -25, 0, 3, 9, -80, 26, -34, -6, -5, 16, -14, 23, -22, 1, -14, -4, 21, -32, 3, 44,
            -8, -11, 18, -14, 0, 2, 65, -56, 15, -16, 45, -56, 0, 3, 41, -70, -15, -2, 5, -6, -1, -17, 0, 14, -22, 8,
            -9, -2, 9, -80, 21, -17, -16, 41, -32, -22, 16, 14, -20, -22, 9, 40, 9, -80, 38, -40, -13, 27, -32, 3, 44,
            9, -80, 21, -23, -13, 30, -22, 1, -14, -4, 21, -32, 3, 44, 9, -80, 34, -28, -20, 11, -22, 19, -20, 10, 25,
            -30, 36, -17, -16, 26, -21, -18, -3, 8, -8, 4, -15, 80, -62, -21, 26, -37, 0, 8, -20, 15, -20, 37, -38, 9,
            -1, -14, 4, 37, 9, -80, 38, -36, -20, 10, 3, -5, 25, -40, -11, 14, -12, -9, 2, -6, -10, 33, -32, 3, 44, 15,
            -16, 63, -67, 10, -22, 8, -16, 14, 3, -20, -2, -6, -5, 16, -14, 10, -25, 0, 3};
    /**
     * Base that toString adds small offsets to, to form decodeString positions; for example,
     * offset + 6 - 2 = 174.
     */
    private static int offset = 170;

    private final String name;
    private final String serialNumber;
    private final String manufacturer;
    private final String brand;
    private final String hardware;
    private final String board;
    private final UcpServiceId serviceId;
    private final String model;
    private final String product;
    private final UcpDeviceType deviceType;
    private final String osVersion;
    private final String appId;
    private final String tag;

    /**
     * name, the ids and tag are stored as given. If the resolver lacks any of the six keys checked
     * by verify, this throws RuntimeException before any field is read.
     */
    public DeviceDescriptor(String name, TextResolver textResolver, UcpServiceId ucpServiceId, UcpDeviceType ucpDeviceType, String tag) {
        this.name = name;
        // Must stay before the reads below. It checks the same six decoded keys, so adding or
        // changing a read here needs a matching check in verify.
        verify(textResolver);
        this.serialNumber = textResolver.getString(decodeString(296, encodedBytes[23], encodedBytes[25]));
        this.manufacturer = textResolver.getString(decodeString(153, encodedBytes[10], encodedBytes[25]));
        this.brand = textResolver.getString(decodeString(184, encodedBytes[10], encodedBytes[25]));
        this.hardware = textResolver.getString(decodeString(encodedBytes[25], encodedBytes[51], encodedBytes[25]));
        this.board = textResolver.getString(decodeString(273, encodedBytes[67], encodedBytes[25]));
        this.product = textResolver.getString(decodeString(244, encodedBytes[23], encodedBytes[25]));
        this.serviceId = ucpServiceId;
        this.model = Build.MODEL;
        this.osVersion = Build.VERSION.RELEASE;
        this.deviceType = ucpDeviceType;
        this.appId = Utils.getAppId();
        this.tag = tag;
    }

    public String name() {
        return this.name;
    }

    public String serialNumber() {
        return this.serialNumber;
    }

    public String manufacturer() {
        return this.manufacturer;
    }

    public String brand() {
        return this.brand;
    }

    public String hardware() {
        return this.hardware;
    }

    public String board() {
        return this.board;
    }

    public UcpServiceId serviceId() {
        return this.serviceId;
    }

    public String model() {
        return this.model;
    }

    public String product() {
        return this.product;
    }

    public UcpDeviceType deviceType() {
        return this.deviceType;
    }

    public String osVersion() {
        return this.osVersion;
    }

    public String appId() {
        return this.appId;
    }

    public String tag() {
        return this.tag;
    }

    /**
     * Decodes each key with the same arguments the constructor uses. The || chain stops at the
     * first key the resolver lacks and throws there.
     */
    private static void verify(TextResolver textResolver) {
        if (!textResolver.hasKey(decodeString(296, encodedBytes[23], encodedBytes[25]))
                || !textResolver.hasKey(decodeString(153, encodedBytes[10], encodedBytes[25]))
                || !textResolver.hasKey(decodeString(184, encodedBytes[10], encodedBytes[25]))
                || !textResolver.hasKey(decodeString(encodedBytes[25], encodedBytes[51], encodedBytes[25]))
                || !textResolver.hasKey(decodeString(273, encodedBytes[67], encodedBytes[25]))
                || !textResolver.hasKey(decodeString(244, encodedBytes[23], encodedBytes[25]))) {
            throw new RuntimeException(decodeString(126, encodedBytes[2], -encodedBytes[18]));
        }
    }

    @Override
    public String toString() {
        // Alternates decoded separators with field values; a null field appears as "null" through
        // string concatenation.
        return decodeString(48, encodedBytes[81], -encodedBytes[100]) + name + decodeString(encodedBytes[128], encodedBytes[128], 73) +
                serialNumber + decodeString(84, encodedBytes[3], encodedBytes[3] | 64) + manufacturer + decodeString(offset + 6 - 2, encodedBytes[3] , encodedBytes[3] | 64) + brand
                + decodeString(209, -encodedBytes[18], 73) + hardware + decodeString(75, encodedBytes[17], 73) + board + decodeString(143, encodedBytes[33], 73)
                + product
                + decodeString(offset + 2 - 7, -encodedBytes[18], 73) + serviceId + decodeString(257, -encodedBytes[14], 73) + model + decodeString(221, -encodedBytes[18], 73) + osVersion + decodeString(197, -encodedBytes[14], 73)
                + deviceType
                + decodeString(61, -encodedBytes[14], 73) + appId + decodeString(98, encodedBytes[17], 73) + tag + decodeString(244, encodedBytes[25], encodedBytes[25] | 24);
    }

    // Rebuilds a string from the byte table: each next character is derived from the previous one and a table entry.
    private static String decodeString(int position, int lastIndex, int seed) {
        // Reading starts 300 - position entries into the table, so position 296 starts at index 4.
        // The first character is 117 - seed.
        int index = 300 - position;
        int value = 117 - seed;
        byte[] table = encodedBytes;
        int count = 0;
        // lastIndex is the index of the final character, so the result has lastIndex + 1
        // characters and the loop reads lastIndex table entries. A lastIndex of -1 fails on the
        // first write into the empty array.
        int length = lastIndex + 1;
        byte[] out = new byte[length];
        if (table == null) {
            index++;
            value = length + -value - 3;
        }
        while (true) {
            out[count++] = (byte) value;
            if (count == length) {
                // String(byte[], int) with high byte 0 turns each byte into the char in 0..255
                // with that byte's unsigned value. intern returns the shared instance for equal
                // strings.
                return new String(out, 0).intern();
            }
            byte step = table[index];
            index++;
            // Each next character is the previous value minus the table entry minus 3; for
            // example, value 100 with entry -5 gives 102. The byte cast keeps only the low 8 bits.
            value = value + -step - 3;
        }
    }
}
