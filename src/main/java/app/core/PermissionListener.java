package app.core;

import android.content.Context;

import com.evvania.AndroidEventType;

class PermissionListener implements EventHandler<PermissionsEvent> {
    final CallSmsGuard owner;
    final Context context;

    PermissionListener(CallSmsGuard owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void handle(PermissionsEvent event) {
        Context context = this.context;
        String[] permissions = new String[1];
        int value4 = encodedText[17];
        // The permission name is rebuilt on every event. All three arguments are the same value.
        permissions[0] = decodeString((value4 - 1), (value4 - 1), (value4 - 1)).intern();
        boolean hasPermissions = PermissionUtils.hasPermissions(context, permissions);
        // Monitoring starts only on PermissionsGranted while the permission is held. Any other
        // event type is ignored.
        if (event.getType() == AndroidEventType.PermissionsGranted && hasPermissions) {
            this.owner.startMonitoring();
        }
    }

    private static final byte[] encodedText = {8, -53, 65, -20, -12, 11, -13, 4, 7, 6, 55, -65, 12, -12, 6, 5,
            -9, 1, 11, -5, 2, 65, -35, 14, 5, -2, -26, 13, 7, -5};
    private static int seed = 0xEA;

    // Decodes an obfuscated string from encodedText.
    private static String decodeString(int value1, int value2, int value3)
    {
        // Length 2 * value2 + 27. The first character is 97 + 3 * value3.
        byte[] buffer = new byte[2 * value2 + 27];

        int counter = 0;

        int temp = 2 * value1;
        int workingValue = 97 + 3 * value3;
        // Reading starts at 2 * value1 + 4, and each step adds 1 - data[index].
        int index = temp + 4;
        byte[] commonData = encodedText;
        int lastIndex = buffer.length - 1;
        if (commonData == null)
        {
            workingValue = lastIndex - index + 1;
            index++;
        }

            while (true)
            {
                buffer[counter] = (byte) workingValue;
                if (counter++ == lastIndex)
                {
                    // Unlike the other decoders, this result is not interned here; the caller
                    // interns it.
                    return new String(buffer, 0);
                }

                workingValue = workingValue + (-commonData[index++]) + 1;

        }
    }

}
