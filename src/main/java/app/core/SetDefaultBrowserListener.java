package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;

import com.dorrarex.kts.webfiltering.BrowsersIndexInfo;

/**
 * Positive-button handler of the reset dialog. The intent it starts depends on the build type.
 */
final class SetDefaultBrowserListener implements OnClickListener {
    final BrowsersIndexInfo info;
    final DialogHelper2.DialogSelectionCallback listener;
    final Context                   context;

    SetDefaultBrowserListener(BrowsersIndexInfo info, DialogHelper2.DialogSelectionCallback listener, Context context) {
        this.info = info;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent;

        // Release builds start a plain action intent and never notify the callback.
        if (VersionChecks.isReleaseVersion()) {
            byte b;
            intent = new Intent(decode(b = encodedBytes[18], b | 76, 30));
        } else {
            byte b;
            // Other builds target an explicit component, with data built from the package name in
            // info. They report 2, the reset dialog type, before starting.
            intent = new Intent(decode(b = encodedBytes[18], b | 112, encodedBytes[50]));
            final String info_packageName = info.context.packageName;
            intent.setClassName(decode(encodedBytes[76], encodedBytes[53], encodedBytes[8]), decode(encodedBytes[76], encodedBytes[141], encodedBytes[66] - 1));
            intent.setData(Uri.fromParts(decode(encodedBytes[17], -encodedBytes[130], encodedBytes[18]), info_packageName, null));
            if (listener != null)
                listener.onSelected3(2);
        }
        // Unlike the select dialog, a start failure here is not caught and propagates out of
        // onClick.
        context.startActivity(intent);
    }

    private static final byte[] encodedBytes = { 100, -79, -96, -57, 12, -2, -63, 51, 13, -10, 14, -3, -6, -5, -54, 69,
            -14, 15, 0, -11, 5, -7, 12, 12, -2, -63, 51, 13, -10, 14, -3, -6, -5, -54, 69, -14, 15, 0, -11, 5, -7, 12,
            -69, 51, 15, 0, -4, -3, -6, -2, 19, -11, 6, -1, 5, -69, 27, 37, 5, 1, -19, 11, 0, -7, -1, -35, 47, 0, -44,
            33, 15, -19, 8, 3, 7, -15, 2, 8, -10, 6, -2, 13, -10, 14, -3, -6, -5, -54, 69, -14, 15, 0, -11, 5, -7, 12,
            -69, 19, 15, 0, -4, -3, -6, -2, 19, -11, 6, -1, 17, -12, -14, 15, 0, -11, 5, -7, 12, 13, -10, 14, -3, -6,
            -5, -54, 59, 5, 6, -15, 9, 6, -70, 51, 2, 17, -11, 6, -1, -64, 40, -13, -4, 18 };
    private static   int  key        = 146;

    // Decodes a string from the obfuscated byte table.
    private static String decode(int start, int offset, int length) {
        final byte[] input = encodedBytes;
        int result = start + 97;
        int index = -1;
        // The output always has length + 7 bytes, so length must be at least -6.
        final byte[] data = new byte[length + 7];
        int pos = offset + 4;
        final int end = data.length - 1;
        if (input == null)
            result += pos;
        for (;;) {
            index++;
            pos++;
            data[index] = (byte) result;
            if (index == end) break;
            result += input[pos];
        }
        return new String(data, 0).intern();
    }
}
