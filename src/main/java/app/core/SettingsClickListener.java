/*
 * Opens a system settings screen for this app when the dialog's grant button is clicked. It builds
 * an Intent whose action and data-URI prefix are decoded from stringData, appends the package name
 * to that prefix, and starts the Intent from the owning PermissionDialogFragment.
 */
package app.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.evvania.kmsshared.KMSApplication;

class SettingsClickListener implements DialogInterface.OnClickListener {
    private static final byte[] stringData = {(byte) 51, (byte) 215, (byte) 202, (byte) 159, (byte) 241, 2, 8, (byte) 246, 6, (byte) 254, (byte) 213, 13, (byte) 246, 14, (byte) 253, (byte) 250, (byte) 251, (byte) 202, 69, (byte) 242, 15, 0, (byte) 245, 5, (byte) 249, 12, (byte) 187, 19, 15, 0, (byte) 252, (byte) 253, (byte) 250, (byte) 254, 19, (byte) 245, 6, (byte) 255, 17, (byte) 229, 1, 15, (byte) 237, 8, 3, 7, 12, (byte) 244, (byte) 242, 15, 0, (byte) 245, 5, (byte) 249, 12};
    private static int stringOffset = 0;
    /**
     * Held so that startActivity runs on the fragment; onClick ignores its own dialog argument.
     */
    final PermissionDialogFragment dialog;

    SettingsClickListener(PermissionDialogFragment permissionDialogFragment) {
        this.dialog = permissionDialogFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        int i = stringData[40];
        // The action and the URI prefix use the same two values with their positions swapped:
        // stringOffset, which is 0, and stringData[40].
        intent.setAction(decode(i, i, stringOffset).intern());
        int i2 = stringOffset;
        intent.setData(Uri.parse(new StringBuilder().append(decode(i2, i2, stringData[40]).intern()).append(KMSApplication.appContext.getPackageName()).toString()));
        this.dialog.startActivity(intent);
    }

    // Decodes a string from stringData.
    private static String decode(int indexBase, int valueBase, int lengthBase) {
        // lengthBase 0 gives 45 bytes and lengthBase 1 gives 8; a value of 2 or more would make a
        // negative array size. Reads start at 7 * indexBase + 4.
        int length = 45 - lengthBase * 37;
        int value = 112 - valueBase * 15;
        byte[] data = stringData;
        int dataIndex = indexBase * 7 + 4;
        int index = 0;
        byte[] result = new byte[length];
        if (data == null) {
            value += length;
            dataIndex++;
        }
        while (true) {
            result[index++] = (byte) value;
            if (index == length) {
                return new String(result, 0);
            }
            // Each later byte adds the current stringData byte to a running value that starts at
            // 112 - 15 * valueBase.
            value += data[dataIndex];
            dataIndex++;
        }
    }
}
