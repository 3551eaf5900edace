/*
 * Starts an activation run for one server. The constructor stores the name and key after passing
 * them through Utils.transformString. start() builds a device-info JSON from those transformed
 * values and records the current time in JsonPrefs under a key taken from the byte table. It
 * flushes that record, then hands two config-store values and the JSON to runActivationLoop.
 */
package app.core;

import com.evvania.kmsshared.Utils;

public class ActivationTask extends BaseActivationTask {
    private static final byte[] encodedBytes2 = {36, 98, 70, -68, 0, 3, -5, -12, -8, 7, -8, 4, 54, -54, -5, -20, 8, -16, 18, -22, 8, -9, -2, 12, 42, -48, -25, 0, 3, 0, 3, -5, -12, -8, 7, -8, 4, 54, -54, -5, -20, 8, -16, 18, -22, 8, -9, -2, 12, 42, -48, -12, -10, -7, -4, 0, -13, 11, -12, 8, -5, 3, -7, -18, 10, 1, -22, 8, -9, -2, 12, -8, 0, -22, 12, 3, -15, 3, -23};
    private static int seed8 = 79;
    private String serverKey;
    private String serverName;

    public ActivationTask(LicenseCallback licenseCallback, LicenseController controller, String name, String key) {
        super(licenseCallback, controller);
        // Only the transformed forms are kept, so start() never sees the raw arguments.
        this.serverName = Utils.transformString(name);
        this.serverKey = Utils.transformString(key);
    }

    @Override // app.core.LicenseActivationTask
    public void start() {
        DeviceInfoReporter deviceInfoReporter = new DeviceInfoReporter(this.serverName, this.serverKey);
        JsonPrefs prefs = JsonPrefs.getInstance();
        prefs.putLong(decodeString(51, -encodedBytes2[22], encodedBytes2[4]).intern(), Long.valueOf(System.currentTimeMillis()));
        // The flush comes before runActivationLoop, so the start time is already persisted when
        // the loop runs, even if the loop later throws.
        prefs.flush();
        // Both config-store keys come from the byte table, and the third argument is the device
        // JSON built from the transformed name and key.
        runActivationLoop(AppContext.getConfigStore().getString(decodeString(-encodedBytes2[26], encodedBytes2[4], encodedBytes2[4]).intern()), AppContext.getConfigStore().getString(decodeString(encodedBytes2[4], encodedBytes2[65], encodedBytes2[4]).intern()), deviceInfoReporter.buildJson());
    }

    // Decodes an embedded string from the byte table.
    private static String decodeString(int start, int lengthOffset, int base) {
        int index = 0;
        // Builds 27 - lengthOffset bytes. The first is (base * 3) + 108 cut to a byte, and each
        // later one is the previous value minus data[pos] minus 3, reading upward from index start
        // + 4. For example, lengthOffset 25 yields 2 bytes and reads only data[start + 4].
        int value = (base * 3) + 108;
        int pos = start + 4;
        byte[] data = encodedBytes2;
        int length = 27 - lengthOffset;
        byte[] out = new byte[length];
        if (data == null) {
            value = (length + (-pos++)) - 3;
        }
        while (true) {
            out[index] = (byte) value;
            index++;
            if (index == length) {
                // The hibyte constructor with 0 maps each byte to one char from 0 to 255, so
                // negative bytes become chars 128 to 255.
                return new String(out, 0);
            }
            value = ((value + (-data[pos])) - 3) | 0;
            pos++;
        }
    }
}
