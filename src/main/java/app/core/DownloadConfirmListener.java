/*
 * Handles a dialog button press by getting the system DownloadManager from the owner's context,
 * under a service name produced by decode. It then enqueues the request that owner.createRequest
 * builds from the captured url and fileName. If this throws IllegalStateException, it shows a
 * decoded toast message instead of propagating the exception.
 */
package app.core;

import android.app.DownloadManager;
import android.content.DialogInterface;

class DownloadConfirmListener implements DialogInterface.OnClickListener {
    private static final byte[] ENCODED_STRINGS = {72, -22, -18, -96, 44, 6, -9, -8, -68, 78, 1, 5, -84, 83, 1, -5, 3, -13, -69, 80, -7, -6, 17, 1, -3, -13, -55, 11, 8, -9, -2, 3, -14, 3};
    private static int KEY = 254;
    final DialogHost owner;
    final String url;
    final String fileName;

    DownloadConfirmListener(DialogHost owner, String url, String fileName) {
        this.owner = owner;
        this.url = url;
        this.fileName = fileName;
    }

    // Decodes an obfuscated string from ENCODED_STRINGS.
    private static String decode(int start, int lengthSeed, int offset) {
        byte[] data = ENCODED_STRINGS;
        int index = offset + 4;
        int pos = 0;
        int value = start * 33 + 67;
        int length = 24 - lengthSeed * 16;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = index + last;
        }
        while (true) {
            out[pos] = (byte) value;
            index++;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            value += data[index];
        }
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        DownloadManager manager = (DownloadManager) this.owner.context.getSystemService(decode(ENCODED_STRINGS[10], ENCODED_STRINGS[10], -ENCODED_STRINGS[1]).intern());
        try {
            // createRequest runs inside the try as well, so an IllegalStateException from building
            // the request is caught too; other exception types still propagate.
            manager.enqueue(this.owner.createRequest(this.url, this.fileName));
        } catch (IllegalStateException e) {
            DialogHost dialogHost = this.owner;
            dialogHost.showToast(decode(ENCODED_STRINGS[10] - 1, ENCODED_STRINGS[10] - 1, -ENCODED_STRINGS[10]).intern());
        }
    }
}
