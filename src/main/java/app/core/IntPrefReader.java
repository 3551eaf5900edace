package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

final class IntPrefReader extends PrefTasks.BaseTask {
    private static final byte[] keyBytes;
    private static int seed = 0;

    static {
        seed = 240;
        keyBytes = new byte[]{51, 51, -104, 58, 18, 3, -20, 13, 4, -18, 24, -4, 2, -2, -5, 3, 6, -23, 17, -13, -1, 10, -6, 1};
    }

    final PrefTasks.ResultCallback callback;
    final Context context;

    IntPrefReader(Context context, PrefTasks.ResultCallback callback) {
        super();
        this.context = context;
        this.callback = callback;
    }

    // Decodes an obfuscated string from keyBytes.
    private static String decodeString(int k, int j, int length) {
        int intLenth = 2;
        int i = 21;
        int ch = 119 + k * intLenth;
        byte[] bytes = IntPrefReader.keyBytes;
        int k2 = 4 - j * intLenth;
        // With length 0 the buffer is 21 bytes. The walk starts at 119 and subtracts
        // keyBytes[4..23], just as IntPrefWriter does.
        byte[] buffer = new byte[(i - length * 4)];
        int i2 = -1;
        int intBytes = buffer.length - 1;
        if(bytes == null) {
            ++k2;
            ch += -intBytes;
        }

        while(true) {
            buffer[++i2] = ((byte)ch);
            if(i2 == intBytes) {
                return new String(buffer, 0);
            }

            ch += -bytes[k2++];
        }
    }

    @Override
    public void doWork() {
        SharedPreferences prefs = PrefTasks.getPrefs(this.context);
        Bundle bundle = new Bundle();
        // keyBytes[23] is 1, so index is 0.
        int index = IntPrefReader.keyBytes[23] - 1;
        String key = IntPrefReader.decodeString(index, index, index).intern();
        int lookupIndex = IntPrefReader.keyBytes[23] - 1;
        // A missing preference reads as 0.
        bundle.putInt(key, prefs.getInt(IntPrefReader.decodeString(lookupIndex, lookupIndex, lookupIndex).intern(), 0));
        // With no callback the read value is dropped.
        if(this.callback != null) {
            this.callback.onResult(bundle);
        }
    }
}
