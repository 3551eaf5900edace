package app.core;

import android.os.Build;

import com.dorrarex.components.firmware.FirmwareVerification;
import com.dorrarex.components.firmware.Result;
import com.dorrarex.components.firmware.Verdict;
import com.norsavia.firmware.FirmwareCheckResult;
import com.norsavia.firmware.FirmwareCheckVerdict;

/**
 * Runs FirmwareVerification on the device model and incremental build, then maps the result onto
 * the norsavia result and verdict types.
 */
public class FirmwareChecker {
    private static final byte[] ENCODED = {36, 98, 70, -68, 25, 5, 2, -5, 0, -1, 3, 2, -15, -1, -68, 54, 15, 13,
            -14, 5, -6, 17, -84, 84, 5, -9, -11, -43, -26};
    private static int keySeed = 73;

    private final FirmwareVerification verifier = new FirmwareVerification();

    private FirmwareCheckResult toCheckResult(Result result) {
        return new FirmwareCheckResult(toCheckVerdict(result.getVerdict()), result.getUpdateIncrementalNumber());
    }

    private FirmwareCheckVerdict toCheckVerdict(Verdict verdict) {
        // Good, Bad and Unknown map one-to-one. Any other Verdict constant throws
        // IllegalArgumentException, with the verdict appended to the message.
        switch (verdict) {
            case Good:
                return FirmwareCheckVerdict.Trusted;
            case Bad:
                return FirmwareCheckVerdict.Untrusted;
            case Unknown:
                return FirmwareCheckVerdict.Unknown;
            default: {
                byte key = ENCODED[8];
                throw new IllegalArgumentException(decode(ENCODED[9], key, key).intern() + verdict);
            }
        }
    }

    // Decodes an obfuscated string from the table.
    private static String decode(int offsetKey, int lengthKey, int valueKey) {
        int length = 26 - lengthKey * 3;
        int index = offsetKey + 4;
        int pos = 0;
        int value = 85 - valueKey * 2;
        byte[] table = ENCODED;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = index + last;
        }
        while (true) {
            out[pos] = (byte) value;
            index++;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            value += table[index];
        }
    }

    public FirmwareCheckResult checkFirmware() {
        return toCheckResult(verifier.verify(Build.MODEL, Build.VERSION.INCREMENTAL));
    }
}
