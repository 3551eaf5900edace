/*
 * Rates the device by combining three checks into a bit mask: two integer system settings and
 * whether the device lock is secure. A mask of zero gives Safe, and any set bit gives UnSafe. The
 * mask is returned along with the verdict. Setting names are built by decodeString from
 * settingKeys.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.norsavia.antivirus.systemsecurity.SystemSecurityCheckResult;
import com.norsavia.antivirus.systemsecurity.SystemSecurityVerdict;

public class SystemSecurityChecker {
    private final Context context;

    public SystemSecurityChecker(Context ctx){
        context = ctx;
    }

    @SuppressLint("InlinedApi")
    private boolean isPrimarySettingEnabled(){
        final boolean isEnabled;
        // From API 17 the value comes from Settings.Global, and on older versions from
        // Settings.Secure, with the same key in both. A missing setting defaults to 0, and only
        // exactly 1 counts as enabled.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            byte seed = settingKeys[27];
            isEnabled = 1 == Settings.Global.getInt(context.getContentResolver(),
                    decodeString(seed, seed, seed).intern(), 0);
        } else {
            byte seed = settingKeys[27];
            isEnabled = 1 == Settings.Secure.getInt(context.getContentResolver(),
                    decodeString(seed, seed, seed).intern(), 0);
        }

        return isEnabled;
    }

    @SuppressLint("InlinedApi")
    private boolean isSecondarySettingEnabled(){
        final boolean isEnabled;
        // Same version split and rules as the primary check, with the key seeded from index 28
        // instead of 27.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            byte seed = settingKeys[28];
            isEnabled = 1 == Settings.Global.getInt(context.getContentResolver(),
                    decodeString(seed, seed, seed).intern(), 0);
        } else {
            byte seed = settingKeys[28];
            isEnabled = 1 == Settings.Secure.getInt(context.getContentResolver(),
                    decodeString(seed, seed, seed).intern(), 0);
        }

        return isEnabled;
    }

    // Rebuilds an obfuscated string from the byte table.
    private static String decodeString(int lengthSeed, int offsetSeed, int valueSeed) {
        // Length is 12 * lengthSeed + 11, reading starts at 26 - 22 * offsetSeed, and the first
        // char is 8 * valueSeed + 97. Each following char is the previous value minus the next
        // table byte, minus 2.
        int length = lengthSeed * 12 + 11;
        int index = 0;
        int value = valueSeed * 8 + 97;
        byte[] data = settingKeys;
        int position = 26 - offsetSeed * 22;
        byte[] out = new byte[length];
        if (data == null) {
            value = length + -position - 2;
            position++;
        }
        while (true) {
            out[index++] = (byte) value;
            // index is incremented before this test, so exactly length chars are written and
            // length - 1 table bytes are read.
            if (index == length) {
                return new String(out, 0);
            }
            value = value + -data[position] - 2;
            position++;
        }
    }

    public SystemSecurityCheckResult check(){
        // Bits are 0x1 for the primary setting, 0x2 for the secondary setting and 0x4 for an
        // unsecured device. For example, the primary setting plus no lock gives 5 and UnSafe.
        int detectionFlags = 0;
        if(isPrimarySettingEnabled()){
            detectionFlags |= SettingIsOnFlag;
        }

        if(isSecondarySettingEnabled()){
            detectionFlags |= SecondarySettingIsOnFlag;
        }

        // The test is negated: this bit is set when the device is not secure.
        if(!DeviceLockChecker.isDeviceSecure(context)){
            detectionFlags |= DeviceIsNotSecuredFlag;
        }

        SystemSecurityVerdict verdict = (detectionFlags == 0)
                ? SystemSecurityVerdict.Safe
                : SystemSecurityVerdict.UnSafe;

        return new SystemSecurityCheckResult(verdict, detectionFlags);
    }

    /**
     * Each flag is a separate bit, so OR-ing them never overlaps and each check can be read back
     * from the mask.
     */
    private static final int SettingIsOnFlag = 0x1;
    private static final int SecondarySettingIsOnFlag = 0x02;
    private static final int DeviceIsNotSecuredFlag = 0x4;

    private static final byte[] settingKeys = new byte[]{111, -12, -18, -18, -7, -7, -3, 17, -13, -2,
            11, -17, -3, -1, 13, -16, 10, -19, 5, 4, -17, 19, -4, -17, -2, -5, -5, 0, 1, -8, -11, 11,
            -3, -12, 5, -1};
    private static int sentinel = 241;}
