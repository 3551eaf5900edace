package app.core;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public final class AdminIntents {

    private static final byte[] data = { 82, -121, 38, 29, -12, 2, 63, -51, -13, 10, -14, 3, 6, 5, 54, -69, 14, -15, 0, 11, -5, 7, -12, 69, -22, -33, -17, 13, 6, -2, 36, -35, -9, 4, -5, 45, -35, 0, -12, 2, 63, -51, -13, 10, -14, 3, 6, 5, 54, -69, 14, -15, 0, 11, -5, 7, -12, -1, -17, 13, 6, -2, 6, -17, 1, 3, 3, 6, -22, -13, 10, -14, 3, 6, 5, 54, -51, -15, 0, 66, -55, -19, 4, 2, 17, 51, -22, -1, -17, 13, 6, -2, -26, 30, -3, -9, 4, -5 };

    private static int key = 205;

    /**
     * The extra holds this package's active admin component, or null when it has none.
     */
    public static Intent createAdminIntent(Context context, String packageName) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(decode(data[21], data[5], data[5] | 29).intern(), decode(-data[24], data[5], key & 371).intern()));
        ComponentName component = AdminIntents.findAdmin(context, packageName);
        intent.putExtra(decode(data[84], data[18], data[18]).intern(), component);
        return intent;
    }

    public static ComponentName findAdmin(Context context, String packageName) {
        DevicePolicyManager manager = (DevicePolicyManager) context.getSystemService(decode(data[18], data[11], -data[4]).intern());
        List<ComponentName> components = manager.getActiveAdmins();
        // getActiveAdmins returns null when no admins are active, so this is checked before
        // looping.
        if (components != null)
            for (ComponentName adminComponent : components)
                if (adminComponent.getPackageName().equals(packageName))
                    return adminComponent;
        // Also returned when no active admin belongs to packageName.
        return null;
    }

    /**
     * Builds lengthAdjust + 13 bytes, reading data from index 69 - offsetAdjust; each byte is the
     * previous one minus the next table entry. Callers pass entries of data as arguments, so
     * editing any byte of data can change the length and offset of other strings.
     */
    private static String decode(final int lengthAdjust, final int seedAdjust, final int offsetAdjust) {
        int k = 13 + lengthAdjust;
        int l = 69 - offsetAdjust;
        int i = 0;
        int j2 = 97 + seedAdjust;
        byte[] arrayOfByte = data;
        byte[] decodedArray = new byte[k];
        if (arrayOfByte == null) {
            j2 = k + -j2;
            l++;
        }
        while (true) {
            decodedArray[i++] = ((byte) j2);
            if (i == k)
                break;
            j2 += -arrayOfByte[l];
            l++;
        }
        return new String(decodedArray, 0);
    }
}
