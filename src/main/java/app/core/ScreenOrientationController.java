/*
 * Takes an orientation name and an optional boolean from a parameter map at construction, under
 * decoded keys. Later it applies a matching requested orientation to the session. The name is
 * compared, ignoring case, with two decoded names that select the level or secondary level from
 * AdLogger's build info. Any other name gives -1 when originalOnly is true and the feature level
 * otherwise.
 */
package app.core;

import android.support.annotation.Keep;

import java.util.Map;

@Keep
public class ScreenOrientationController {
    private static final byte[] ENCODED_STRINGS = {48, 34, 9, -48, 13, 7, -11, 6, -18, 39, -5, 0, 13, 10, -15, 23, -7, 10, 3, 3, 7, 6, 2, -13, 12, 15, -7, 17, -6, 19, -12, 2, 19, -7, 15, 4, 7, 12, -36, 39, -5, 0, 13, 10, -15, 23, -7, 10, 3, -39, 41, -3, 17, -3, 2, 39, -9, 18, 1, -8, 23, 0, 22, -83, 77, 14, -79, 82, 11, -5, 4};
    private static int KEY = 191;
    private final AdSession activity;
    private final String orientationValue;
    private final boolean originalOnly;

    public ScreenOrientationController(AdSession activity, Map<String, String> params) {
        this.activity = activity;
        byte b = ENCODED_STRINGS[7];
        int b2 = -ENCODED_STRINGS[58];
        this.orientationValue = params.get(decode(b, b2, b2 & 37));
        // A missing key leaves originalOnly true; a present value becomes true only if
        // Boolean.parseBoolean accepts it, so "TRUE" gives true and "yes" gives false.
        if (params.containsKey(decode(ENCODED_STRINGS[11], ENCODED_STRINGS[11] | 29, (ENCODED_STRINGS[11] | 29) + 3))) {
            this.originalOnly = Boolean.parseBoolean(params.get(decode(ENCODED_STRINGS[11], ENCODED_STRINGS[11] | 29, (ENCODED_STRINGS[11] | 29) + 3)));
        } else {
            this.originalOnly = true;
        }
    }

    // Decodes an obfuscated string from ENCODED_STRINGS.
    private static String decode(int lengthSeed, int offset, int start) {
        int length = 22 - lengthSeed;
        int index = offset + 4;
        byte[] data = ENCODED_STRINGS;
        int value = start + 65;
        int pos = 0;
        byte[] out = new byte[length];
        if (data == null) {
            value = value + index - 4;
        }
        while (true) {
            index++;
            out[pos++] = (byte) value;
            if (pos == length) {
                return new String(out, 0).intern();
            }
            value = value + data[index] - 4;
        }
    }

    public void applyOrientation() {
        // With no session, only a warning is logged and no orientation is set.
        if (this.activity == null) {
            AdLog.warn(decode(-ENCODED_STRINGS[10], KEY & 114, ENCODED_STRINGS[11]));
        } else {
            // If orientationValue is null, both equalsIgnoreCase calls return false, so the choice
            // falls to the originalOnly branch.
            int defaultValue = decode(ENCODED_STRINGS[65], ENCODED_STRINGS[65], ENCODED_STRINGS[65] | 33).equalsIgnoreCase(this.orientationValue) ? AdLogger.getBuildInfo().getLevel() : decode(ENCODED_STRINGS[4], KEY & 85, KEY & 107).equalsIgnoreCase(this.orientationValue) ? AdLogger.getBuildInfo().getSecondaryLevel() : this.originalOnly ? -1 : AdLogger.getBuildInfo().getFeatureLevel();
            this.activity.setRequestedOrientation(defaultValue);
        }
    }
}
