/*
 * Holds per-component permission lists, built once at class load by decoding stringData, and
 * checks them against the runtime grant state. Grant checks consult PermissionStatus only on
 * Marshmallow or later; on earlier versions every permission counts as granted. getPermissionsFor
 * maps a component to its list, and getMissingPermissions filters that list to the denied entries.
 * checkPermissionsOrReport turns a failed hasPermissions into an event on the app event bus, while
 * showToastOrSettings chooses between a toast and PermissionDialogFragment.
 */
package app.core;

import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.evvania.AndroidEventType;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;
import com.evvania.permissions.KisaComponent;

import java.util.HashSet;
import java.util.Set;
import android.support.v4.app.FragmentActivity;

public final class PermissionUtils {
    /**
     * Every decode call reads from this array, and the initializers below index into it at fixed
     * positions. Inserting or removing a byte shifts every derived string and every index-derived
     * argument.
     */
    private static final byte[] stringData = {48, -95, 22, -80, -19, 4, -20, -3, 0, -1, 48, -72, 5, -19, -1, -2, -16, -6, 4,
            -12, -5, 58, -42, 7, -2, -9, -33, 22, -18, -5, -12, 13, -8, -23, -5, -19, 4, -20, -3, 0, -1, 48, -72, 5,
            -19, -1, -2, -16, -6, 4, -12, -5, 58, -42, 7, -20, -7, 13, -23, -8, -17, 9, 9, -8, -14, 4, -12, -4, -20,
            -19, 4, -20, -3, 0, -1, 48, -72, 5, -19, -1, -2, -16, -6, 4, -12, -5, 58, -27, -4, -18, 2, -19, 11, -39,
            -11, 78, -77, -17, 11, -19, -12, 9, -5, 62, -19, 7, -19, 4, -20, -3, 0, -1, 48, -72, 5, -19, -1, -2, -16,
            -6, 4, -12, -5, 58, -31, -4, -21, -17, 5, 13, -24, 2, -14, -19, 4, -20, -3, 0, -1, 48, -72, 5, -19, -1, -2,
            -16, -6, 4, -12, -5, 58, -47, -1, 3, -17, 9, -32, 22, -18, -5, -12, 13, -8, -23, -5, -19, 4, -20, -3, 0, -1,
            48, -72, 5, -19, -1, -2, -16, -6, 4, -12, -5, 58, -25, -8, -6, -8, -20, -6, -18, 22, -18, 8, -23, -7, 8,
            -32, 13, -9, 6, -4, -25, 5, -12, -5, -19, 4, -20, -3, 0, -1, 48, -72, 5, -19, -1, -2, -16, -6, 4, -12, -5,
            58, -42, 7, -2, -9, -33, 6, 0, -12, -19, 4, -20, -3, 0, -1, 48, -72, 5, -19, -1, -2, -16, -6, 4, -12, -5,
            58, -47, -1, 3, -17, 9, -32, 22, -4, -17, -6, -25, 13, -9, 2, -19, 4, -20, -3, 0, -1, 48, -72, 5, -19, -1,
            -2, -16, -6, 4, -12, -5, 58, -31, -4, -21, -17, 24, -8, -6, -18, -12, 1, -12, -5, -19, 4, -20, -3, 0, -1,
            48, -72, 5, -19, -1, -2, -16, -6, 4, -12, -5, 58, -47, -1, 3, -17, 9, -32, 22, -4, -17, 1, -15, 4, -3, -23,
            -19, 4, -20, -3, 0, -1, 48, -72, 5, -19, -1, -2, -16, -6, 4, -12, -5, 58, -42, 7, -2, -9, -33, 20, -25, -2,
            9, -19, -2, 7, -17, -25, 6, -7, -1, -9, 11, -12, -4, -19, 4, -20, -3, 0, -1, 48, -72, 5, -19, -1, -2, -16,
            -6, 4, -12, -5, 58, -42, 7, -2, -9, -33, 22, -4, -17, -6, -25, 13, -9, 2, -19, 4, -20, -3, 0, -1, 48, -72,
            5, -19, -1, -2, -16, -6, 4, -12, -5, 58, -42, 7, -2, -9, -33, 9, 2, -13, -5, 3, -32, 6, -7, 13, -25, 9, -19,
            4, -20, -3, 0, -1, 48, -72, 5, -19, -1, -2, -16, -6, 4, -12, -5, 58, -42, 7, -4, -8, -10, -19, 11, -32, 6,
            0, -12, -19, 4, -20, -3, 0, -1, 48, -72, 5, -19, -1, -2, -16, -6, 4, -12, -5, 58, -42, 7, -4, -8, -10, -19,
            11, -32, 23, -19, -6, -11, -17, 22, -18, -4, -9, -2, 1, -21, 9, -5, -19, 4, -20, -3, 0, -1, 48, -72, 5, -19,
            -1, -2, -16, -6, 4, -12, -5, 58, -25, -8, -6, -8, -20, -6, -18, 19, -9, -11, 3, -32, 13, -9, 6, -4, -25, 5,
            -12, -5, -27, -19, -1, -2, -16, -6, 4, -12, -5, -11, -19, 4, -20, -3, 0, -1, 48, -72, 5, -19, -1, -2, -16,
            -6, 4, -12, -5, 58, -47, -1, 3, -17, 9, -32, 20, -25, -2, 9, -19, -2, 7, -17, -25, 6, -7, -1, -9, 11, -12,
            -4};
    /**
     * It is declared before the arrays, so it already holds 23 when the last atPermissions entry
     * reads it, because static initializers run in textual order.
     */
    private static int stringOffset = 23;
    /**
     * In each call, the first argument sets the length, the second sets the starting value, and
     * the third sets the read offset. The same triple always yields the same interned string, so
     * several lists share entries.
     */
    public static final String[] ppPermissions = new String[]{decode(stringData[2], stringData[8], stringData[8] | 0x80), decode(-stringData[126], stringData[8], stringData[9]), decode(stringData[2], stringData[8], stringData[8] | 0xe2), decode(-stringData[126], stringData[8], stringData[8] | 0x167), decode(stringData[523], stringData[8], stringData[8] | 0x1a8), decode(stringData[348], stringData[8], stringData[8] | 0x102)};
    public static final String[] atPermissions = new String[]{decode(stringData[2], stringData[8], stringData[8] | 0x120), decode(stringData[2], stringData[8], stringData[8] | 0x80), decode(stringData[2], stringData[8], stringData[8] | 0xe2), decode(stringData[523], stringData[8], stringData[8] | 0x1a8), decode(-stringData[64], stringData[8], stringData[8] | 0x40), decode(30, stringData[8], stringData[8] | 0xa0), decode(stringOffset + 5, stringData[8], stringData[8] | 0x1ed)};
    public static final String[] asPermissions = new String[]{decode(-stringData[126], stringData[8], stringData[9]), decode(stringData[2], stringData[8], stringData[8] | 0x80), decode(-stringData[126], stringData[8], stringData[8] | 0x167), decode(stringData[2], stringData[8], stringData[8] | 0xe2), decode(stringData[523], stringData[8], stringData[8] | 0x1a8)};
    /**
     * getPermissionsFor never returns this list, so callers must reference it directly.
     */
    public static final String[] generalPermissions = new String[]{decode(stringData[285], stringData[8], stringData[8] | 0x186), decode(-stringData[60], stringData[8], stringData[8] | 0x65), decode(stringData[285], stringData[8], stringData[8] | 0x1e), decode(30, stringData[8], stringData[8] | 0x21d), decode(30, stringData[8], stringData[8] | 0x1c5), decode(29, stringData[8], stringData[8] | 0x140), decode(-stringData[16], stringData[8], stringData[8] | 0xc8)};
    public static final String[] apSmsPermissions = new String[]{decode(stringData[523], stringData[8], stringData[8] | 0x1a8), decode(-stringData[16], stringData[8], stringData[8] | 0xc8)};

    /**
     * Stops at the first status other than 0 and returns false. Empty varargs, or a device earlier
     * than Marshmallow, yield true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (VersionChecks.isMarshmallowOrLater()) {
            for (String permission : permissions) {
                if (PermissionStatus.check(context, permission) != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The permission's status: 0 when granted. */
    public static int check(Context context, String permission) {
        return PermissionStatus.check(context, permission);
    }

    /**
     * Iteration order of the returned set is not defined, and duplicate inputs collapse to one
     * entry. On devices earlier than Marshmallow the set is always empty.
     */
    public static Set<String> getDeniedPermissions(Context context, String[] permissionsToCheck) {
        Set<String> deniedPermissions = new HashSet();
        if (VersionChecks.isMarshmallowOrLater()) {
            for (String permission : permissionsToCheck) {
                if (PermissionStatus.check(context, permission) != 0) {
                    deniedPermissions.add(permission);
                }
            }
        }
        return deniedPermissions;
    }

    /**
     * Nothing is published when every permission is granted; otherwise one PermissionsDenied event
     * carries the component.
     */
    public static void checkPermissionsOrReport(KisaComponent component, String[] permissions) {
        if (!hasPermissions(KMSApplication.appContext, permissions)) {
            AppContext.getEventBus().publish(AndroidEventType.PermissionsDenied.newEvent(component));
        }
    }

    /**
     * Array order follows HashSet iteration, not the order of the component's list. Pass a
     * component that getPermissionsFor handles: AS, AT, PP or ApSMS.
     */
    public static String[] getMissingPermissions(KisaComponent component) {
        Set<String> permissions = getDeniedPermissions(KMSApplication.appContext, getPermissionsFor(component));
        return (String[]) permissions.toArray(new String[permissions.size()]);
    }

    /**
     * Returns the static arrays themselves, so a caller that writes into the result changes it for
     * every later call. Any other component gets null.
     */
    public static String[] getPermissionsFor(KisaComponent component) {
        switch (component) {
            case AS:
                return asPermissions;
            case AT:
                return atPermissions;
            case PP:
                return ppPermissions;
            case ApSMS:
                return apSmsPermissions;
            default:
                return null;
        }
    }

    /**
     * The permission is logged first. When no rationale should be shown, which covers both a first
     * request and "don't ask again", the settings dialog opens; otherwise a toast shows
     * toastTextId.
     */
    public static void showToastOrSettings(FragmentActivity hostActivity, String permission, int toastTextId) {
        // The log title and message prefix are decoded again on every call.
        String title = decode(stringData[8], -stringData[60], -stringData[60] | 0x202);
        String message = decode(stringData[153], stringData[523], 88);
        KMSLog.log(title, message + permission);
        if (!ActivityCompat.shouldShowRequestPermissionRationale(hostActivity, permission)) {
            PermissionDialogFragment.showPermissionDialog(hostActivity.getSupportFragmentManager());
        } else {
            // A duration of 1 is Toast.LENGTH_LONG.
            Toast.makeText(hostActivity, toastTextId, 1).show();
        }
    }

    // Decodes an interned string from stringData.
    private static String decode(int lengthBase, int valueBase, int indexBase) {
        // The first byte is 97 - valueBase. Each later byte subtracts the next stringData byte and
        // then 6, so the array stores negated steps.
        int value = 97 - valueBase;
        int index = 0;
        // The output has lengthBase + 11 bytes; for example, stringData[2] is 22, which gives 33
        // bytes.
        int length = lengthBase + 11;
        byte[] data = stringData;
        // Reads start at indexBase + 5 and end at indexBase + 4 + length - 1, which must stay
        // inside stringData.
        int dataIndex = indexBase + 4;
        byte[] result = new byte[length];
        if (data == null) {
            value = length + -value - 6;
        }
        while (true) {
            result[index++] = (byte) value;
            if (index == length) {
                return new String(result, 0).intern();
            }
            dataIndex++;
            value = value + -data[dataIndex] - 6;
        }
    }
}
