package app.core;

import android.app.Activity;
import android.app.admin.DeviceAdminInfo;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.evvania.kmsshared.KMSLog;
import com.evvania.selfprotection.DeviceAdmin;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Static helpers for this app's own DeviceAdmin component and for the active admins of other
 * packages. Every DevicePolicyManager lookup passes a decode result to getSystemService as the
 * service name.
 */
public final class DeviceAdminHelper {
    private static int keyBase = 148;
    private static final byte[] encodedTable = {35, -15, -101, 105, 10, -4, -65, 59, 0, 4, -71, 62, -11, 17, -6, -17, 5, 10, -4, -65, 59, 0, 4, -71, 61, 5, -3, 10, -4, -65, 59, 0, 4, 10, -4, -65, 59, 7, -3, -71, 54, 10, -15, -2, 10, -4, -65, 59, -12, 16, -5, -13, 11, -1, -10, 12, -77, 67, -20, 3, -3, 4, -4, -7, 13, 10, -4, -65, 59, -12, 16, -5, -13, 11, -1, -10, 12, -77, 59, 7, -3, 10, -4, -65, 55, 6, -2, -10, 3, -9, -57, 49, 11, -12, 12, -5, -8, -7, -56, 55, 4, 4, 10, -4, -65, 59, 0, 4, -71, 54, 10, -15, -2, 10, -4, -65, 59, -12, 16, -5, -13, 11, -1, -10, 12, -77, 64, -15, 15, -4, -8, 10, -4, -65, 59, 0, 4, -71, 68, -13, 2, -9, 13, -11, -2, 10, -4, -65, 59, 0, 4, -71, 67, -20, 10, 4, 0, -9, -9, 7, 0, -5, -4, 0, 10, -4, -65, 59, 0, 4, -71, 49, 16, -2, 0, -5, -19, 11, 4, 10, -4, -65, 59, -4, 8, -20, -53, 62, -1, 1, -16, 8, -11, 13, 35, -13, 10, 1, -2, -15, -4, 15, -86, 66, -1, 15, -15, -8, 0, -71, 63, 1, 7, -6, 3, -80, 76, -15, 10, -10, 10, -4, -65, 62, -11, 17, -6, -17, 5, 5, -16, 0, 12, -5, -19, 11, -13, -4, 12, -3, -4, -5, 3, -11, 11, -12, 12, -5, -8, -7, -56, 49, 13, -2, -68, 49, 0, 15, -13, 4, -3, -66, 17, 1, -2, 25, -29, -1, 15, -15, -8, 0, 24, -32, 1, 7, -6, 3, 28, 11, -73, 75, -86, 80, -15, -6, 1, -70, 66, -1, 15, -15, -8, 0, -71, 63, 1, 7, -6, 3, -80, 86, -13, -3, 10, -4, -65, 59, -4, 8, -20, -53, 63, 1, -19, 11, -9, -4, -1, 15, -15, -8, 0, -8, 15, -3, -5, -5, -8, 20, 3, -15, 0, 15, -13, 11, -15, 9, 3, -28, 19, -13, 2, -10, 10, -4, -65, 59, -12, 16, -5, -13, 11, -1, -10, 12, -77, 49, 11, 4, -13, 9, -14, -5, -1, 12, 10, -4, -65, 70, -19, 11, 0, -1, -73, 59, 0, 4, 11, -12, 12, -5, -8, -7, -56, 49, 13, -2, -68, 53, 17, -6, -4, -19, -53, 20, -1, 15, -15, -8, 0, 24, -32, 1, 7, -6, 3, 10, -4, -65, 59, -12, 16, -5, -13, 11, -1, -10, 12, -77, 59, -8, 12, 29, 1, -70, 66, -1, 15, -15, -8, 0, -71, 63, 1, 7, -6, 3, -80, 86, -13, -3, 10, -4, -65, 59, 0, 4, -71, 64, -6, -13, 22, -11, -10, 5, -3, -11, 0, 4, 10, -4, -65, 59, 0, 4, -71, 67, -20, 10, 4, 0, -9, -9, -2, 3, 1, -15, -3, 9, 31, 15, -15, -8, 0, -38, 33, 7, -6, 3, 10, -4, -65, 59, 0, 4, -71, 61, -10, 0, -8, 3, 7, -3, 10, -4, -65, 59, -12, 16, -5, -13, 11, -1, -10, 12, -77, 59, -4, -7, 13, -20, 3, -3, 11, -12, 12, -5, -8, -7, -56, 49, 13, -2, -68, 53, 17, -6, -4, -19, -53, 17, 1, -2, 25, -28, 17, -10, -6, -13, 11, -15, 17, -13, 4, -3};
    // Packages whose device admins are not counted as having admin policies.
    private static HashSet<String> blockedPackages = new HashSet();
    private static final Random random = new SecureRandom();

    // Decodes an interned string from the encoded table.
    private static String decode(int i, int i2, int i3) {
        // The first char is 105 - i3. Each later char adds the next table byte plus 2, reading
        // from index 524 - i2 onward, for 35 - i chars. For example, i2 = 523 with 3 chars reads
        // table[1] and table[2]. The reads must stay inside the table.
        byte[] table = encodedTable;
        int value = 105 - i3;
        int index = 0;
        int position = 523 - i2;
        int length = 35 - i;
        byte[] bArr = new byte[length];
        if (table == null) {
            value = position + value + 2;
        }
        while (true) {
            // The byte cast keeps the low 8 bits, and the hibyte-0 String constructor maps each
            // byte to a char in the range 0-255.
            bArr[index++] = (byte) value;
            if (index == length) {
                // Interned, so equal results share one instance.
                return new String(bArr, 0).intern();
            }
            position++;
            value = value + table[position] + 2;
        }
    }

    static {
        byte b = encodedTable[49];
        blockedPackages.add(decode(b, b | 395, encodedTable[85]));
        blockedPackages.add(decode(encodedTable[278], 497, encodedTable[85]));
        blockedPackages.add(decode(encodedTable[340] - 1, 459, encodedTable[85]));
        blockedPackages.add(decode(encodedTable[272] - 1, 422, encodedTable[85]));
        blockedPackages.add(decode(encodedTable[272] - 1, 491, encodedTable[85]));
        blockedPackages.add(decode(encodedTable[55], keyBase | 32, encodedTable[85]));
        blockedPackages.add(decode(-encodedTable[362], encodedTable[329], encodedTable[85]));
        blockedPackages.add(decode(encodedTable[340] - 1, 117, encodedTable[85]));
        blockedPackages.add(decode(encodedTable[128], 379, encodedTable[85]));
        blockedPackages.add(decode(encodedTable[64], 480, encodedTable[85]));
        blockedPackages.add(decode(encodedTable[64], 443, encodedTable[85]));
        blockedPackages.add(decode(encodedTable[329], encodedTable[0] - 1, encodedTable[85]));
        blockedPackages.add(decode(encodedTable[4], 304, encodedTable[85]));
        blockedPackages.add(decode(encodedTable[340], 360, encodedTable[85]));
        blockedPackages.add(decode(-encodedTable[362], encodedTable[126], encodedTable[85]));
        blockedPackages.add(decode(encodedTable[340] - 1, encodedTable[340] - 1 | 64, encodedTable[85]));
        blockedPackages.add(decode(encodedTable[329], encodedTable[329] | 200, encodedTable[85]));
        blockedPackages.add(decode(encodedTable[340], 345, encodedTable[85]));
        blockedPackages.add(decode(encodedTable[329], 393, encodedTable[85]));
        b = encodedTable[452];
        blockedPackages.add(decode(b, b | 136, encodedTable[85]));
        blockedPackages.add(decode(encodedTable[452] - 1, 520, encodedTable[85]));
        b = encodedTable[272];
        blockedPackages.add(decode(b, b | 483, encodedTable[85]));
    }

    /**
     * Checks only this app's own DeviceAdmin, never other admins.
     */
    public static boolean isDeviceAdminEnabled(Context context) {
        return isAdminActive(context, new ComponentName(context, DeviceAdmin.class));
    }

    /**
     * Does nothing when already active. The result reaches the activity's onActivityResult with
     * request code i.
     */
    public static void requestDeviceAdmin(Activity activity, int i) {
        if (!isDeviceAdminEnabled(activity)) {
            // The toast is posted 500 ms later, so it shows after startActivityForResult below has
            // run.
            showActivationHint(activity);
            ComponentName componentName = new ComponentName(activity, DeviceAdmin.class);
            byte b = encodedTable[8];
            Intent intent = new Intent(decode(b, b | 280, encodedTable[184]));
            // The extras carry the admin component and the explanation text shown on the
            // activation screen.
            intent.putExtra(decode(encodedTable[16], keyBase - 2, encodedTable[184]), componentName);
            intent.putExtra(decode(encodedTable[140], encodedTable[8], encodedTable[184]), activity.getString(com.evvania.hero.R.string.str_device_admin_enable_info));
            activity.startActivityForResult(intent, i);
        }
    }

    /**
     * Packages in blockedPackages give false without any package query.
     */
    public static boolean hasAdminPolicies(Context context, ComponentName componentName) {
        if (blockedPackages.contains(componentName.getPackageName())) {
            return false;
        }
        Intent intent = new Intent();
        intent.setComponent(componentName);
        // Flag 128 is GET_META_DATA, which DeviceAdminInfo needs to read the receiver's admin XML.
        List<ResolveInfo> queryBroadcastReceivers = context.getPackageManager().queryBroadcastReceivers(intent, 128);
        // Nothing resolving for the component is logged and counts as no policies.
        if (queryBroadcastReceivers == null || queryBroadcastReceivers.size() <= 0) {
            String tag = decode(-encodedTable[273], encodedTable[203], encodedTable[480] - 1);
            byte b = encodedTable[184];
            Log.e(tag, decode(b, b | 322, -encodedTable[273]));
            return false;
        }
        try {
            // Only the first match is used; the explicit component normally yields at most one.
            DeviceAdminInfo deviceAdminInfo = new DeviceAdminInfo(context, queryBroadcastReceivers.get(0));
            // Policy 2 is reset-password and 0 is limit-password; either one counts.
            return deviceAdminInfo.usesPolicy(2) || deviceAdminInfo.usesPolicy(0);
        } catch (XmlPullParserException e) {
            Log.e(decode(-encodedTable[273], encodedTable[203], encodedTable[480] - 1), decode(encodedTable[128], -encodedTable[2], 39));
            return false;
        } catch (IOException e2) {
            Log.e(decode(-encodedTable[273], encodedTable[203], encodedTable[480] - 1), decode(encodedTable[184], keyBase | 98, -encodedTable[485]));
            return false;
        }
    }

    /**
     * Skips every admin from this app's package. getActiveAdmins returns null when there are none.
     */
    public static boolean hasOtherActiveAdmin(Context context) {
        List<ComponentName> activeAdmins = ((DevicePolicyManager) context.getSystemService(decode(encodedTable[452], 206, encodedTable[16]))).getActiveAdmins();
        if (activeAdmins == null || activeAdmins.size() == 0) {
            return false;
        }
        for (ComponentName componentName : activeAdmins) {
            if (!context.getPackageName().equals(componentName.getPackageName()) && hasAdminPolicies(context, componentName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike hasOtherActiveAdmin, this includes this app's own admins. It returns an empty list,
     * never null.
     */
    public static List<ComponentName> getActiveAdminsWithPolicy(Context context) {
        List<ComponentName> activeAdmins = ((DevicePolicyManager) context.getSystemService(decode(encodedTable[452], 206, encodedTable[16]))).getActiveAdmins();
        List<ComponentName> arrayList = new ArrayList();
        if (activeAdmins != null) {
            for (ComponentName componentName : activeAdmins) {
                if (hasAdminPolicies(context, componentName)) {
                    arrayList.add(componentName);
                }
            }
        }
        return arrayList;
    }

    /**
     * Passes through null when no admin is active.
     */
    public static List<ComponentName> getActiveAdmins(Context context) {
        return ((DevicePolicyManager) context.getSystemService(decode(encodedTable[452], 206, encodedTable[16]))).getActiveAdmins();
    }

    public static boolean isAdminActive(Context context, ComponentName componentName) {
        return ((DevicePolicyManager) context.getSystemService(decode(encodedTable[452], 206, encodedTable[16]))).isAdminActive(componentName);
    }

    /**
     * The default password is whatever SettingsStore2.getHostName returns.
     */
    static String getDefaultPassword() {
        return SettingsRegistry.getSeptenarySettings().getHostName();
    }

    /**
     * An empty string clears the password. Any exception gives false.
     */
    public static boolean resetDevicePassword(Context context) {
        if (isDeviceAdminEnabled(context)) {
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(decode(encodedTable[452], 206, encodedTable[16]));
            try {
                devicePolicyManager.resetPassword("", 0);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    // Returns true only when resetting the password to the default one fails.
    public static boolean testPasswordReset(Context context) {
        if (!isDeviceAdminEnabled(context)) {
            return false;
        }
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(decode(encodedTable[452], 206, encodedTable[16]));
        ComponentName componentName = new ComponentName(context, DeviceAdmin.class);
        // -1 means the previous minimum was never read, so there is nothing to restore.
        int i = -1;
        boolean passwordSufficient;
        try {
            i = devicePolicyManager.getPasswordMinimumLength(null);
            // With a minimum of 1, isActivePasswordSufficient reports whether the current password
            // meets the combined policy.
            devicePolicyManager.setPasswordMinimumLength(componentName, 1);
            passwordSufficient = devicePolicyManager.isActivePasswordSufficient();
        } catch (Exception e) {
            if (i != -1) {
                restoreMinimumPasswordLength(devicePolicyManager, componentName, i);
            }
            return false;
        }
        int passwordQuality = devicePolicyManager.getPasswordQuality(null);
        // Quality 0 is unspecified and 32768 is "something". In these cases, or when the password
        // is already sufficient, no reset is attempted.
        if (passwordSufficient || passwordQuality == 0 || passwordQuality == 32768) {
            restoreMinimumPasswordLength(devicePolicyManager, componentName, i);
            return false;
        }
        try {
            // The minimum is dropped to 0 so this app's own length rule cannot reject the resets.
            // The second reset clears the default password again.
            devicePolicyManager.setPasswordMinimumLength(componentName, 0);
            devicePolicyManager.resetPassword(getDefaultPassword(), 0);
            devicePolicyManager.resetPassword("", 0);
        } catch (Exception e3) {
            restoreMinimumPasswordLength(devicePolicyManager, componentName, i);
            return true;
        }
        restoreMinimumPasswordLength(devicePolicyManager, componentName, i);
        return false;
    }

    /**
     * Best effort; failures are ignored.
     */
    private static void restoreMinimumPasswordLength(DevicePolicyManager devicePolicyManager, ComponentName componentName, int i) {
        try {
            devicePolicyManager.setPasswordMinimumLength(componentName, i);
        } catch (Exception e) {
        }
    }

    /**
     * A no-op when not active. Removal errors are swallowed.
     */
    public static void removeDeviceAdmin(Context context) {
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(decode(encodedTable[452], 206, encodedTable[16]));
        if (isDeviceAdminEnabled(context)) {
            ComponentName componentName = new ComponentName(context, DeviceAdmin.class);
            try {
                devicePolicyManager.removeActiveAdmin(componentName);
            } catch (Exception e) {
            }
        }
    }

    /**
     * A refused write is logged, not thrown.
     */
    public static void saveLongSetting(Context context, long j) {
        try {
            Settings.System.putLong(context.getContentResolver(), decode(encodedTable[329], 194, encodedTable[8]), j);
        } catch (Exception e) {
            KMSLog.error(decode(encodedTable[272], 44, keyBase >>> 2), e.toString());
        }
    }

    /**
     * Returns 0 when the key is unset or holds no valid long.
     */
    public static long getSavedLongSetting(Context context) {
        return Settings.System.getLong(context.getContentResolver(), decode(encodedTable[329], 194, encodedTable[8]), 0L);
    }

    /**
     * Always 16 chars of 0-9 from SecureRandom. Leading zeros are kept, so treat the result as
     * text, not a number.
     */
    public static String generateRandomDigits() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            stringBuilder.append(String.valueOf(random.nextInt(10)));
        }
        return stringBuilder.toString();
    }

    private static void showActivationHint(Context context) {
        // The no-arg Handler binds to the calling thread's Looper, so this must run on a thread
        // that has one.
        new Handler().postDelayed(new AdminHintTask(context), 500);
    }
}
