package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

final class BooleanPrefReader extends PrefTasks.BaseTask {
    private static final byte[] keyBytes;
    private static int seed = 0;

    static {
        seed = 180;
        keyBytes = new byte[]{36, 98, 70, -68, 1, 13, 5, -10, -13, -1, 3, -4};
    }

    final PrefTasks.ResultCallback callback;
    final Context context;

    BooleanPrefReader(Context context, PrefTasks.ResultCallback callback) {
        super();
        this.context = context;
        this.callback = callback;
    }

    // Decodes an obfuscated string from keyBytes.
    private static String decodeString(int length, int k, int initialValue) {
        int intLenth = 3;
        int ch = initialValue * 4 + 117;
        byte[] bytes = BooleanPrefReader.keyBytes;
        int k2 = intLenth - k * intLenth;
        // With length 0 the buffer is 9 bytes, and keyBytes[4..11] are subtracted in turn.
        byte[] buffer = new byte[(length * 4 + 9)];
        int i = 0;
        if (bytes == null) {
            ch = k2 - ch;
            ch -= 1;
        }
        while (true) {
            buffer[i] = ((byte) ch);
            i++;
            if (i == buffer.length) {
                break;
            }

            ch += -bytes[++k2];
            ch -= 1;
        }

        return new String(buffer, 0);
    }

    @Override
    public void doWork() {
        SharedPreferences prefs = PrefTasks.getPrefs(this.context);
        Bundle bundle = new Bundle();
        // keyBytes[4] is 1, so index is 0.
        int index = BooleanPrefReader.keyBytes[4] - 1;
        String key = BooleanPrefReader.decodeString(index, index, index).intern();
        // The key is decoded a second time with the same argument, so the Bundle entry carries the
        // name of the preference it was read from.
        int lookupIndex = BooleanPrefReader.keyBytes[4] - 1;
        // A missing preference reads as true.
        bundle.putBoolean(key, prefs.getBoolean(BooleanPrefReader.decodeString(lookupIndex, lookupIndex, lookupIndex).intern(), true));
        // With no callback the read value is dropped.
        if(this.callback != null) {
            this.callback.onResult(bundle);
        }
    }
}
