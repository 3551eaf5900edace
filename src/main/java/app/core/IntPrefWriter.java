package app.core;

import android.content.Context;
import android.content.SharedPreferences;

final class IntPrefWriter extends PrefTasks.BaseTask {
    private static final byte[] keyBytes;
    private static int seed = 0;

    static {
        seed = 51;
        keyBytes = new byte[]{25, -48, 41, -15, 18, 3, -20, 13, 4, -18, 24, -4, 2, -2, -5, 3, 6, -23, 17, -13, -1, 10, -6, 1};
    }

    final Context context;
    final int value;

    IntPrefWriter(Context context, int value) {
        super();
        this.context = context;
        this.value = value;
    }

    // Decodes an obfuscated string from keyBytes.
    private static String decodeString(int k, int j, int length) {
        int intLenth = 3;
        int i = 21;
        int ch = 119 - j * 3;
        byte[] bytes = IntPrefWriter.keyBytes;
        int k2 = intLenth - k * intLenth;
        // With length 0 the buffer is 21 bytes, and keyBytes[4..23] are subtracted from 119.
        byte[] buffer = new byte[(i + length * 2)];
        int i2 = -1;
        int intBytes = buffer.length - 1;
        if(bytes == null) {
            ch = k2 - ch;
        }

        while(true) {
            ++k2;
            buffer[++i2] = ((byte)ch);
            if(i2 == intBytes) {
                return new String(buffer, 0);
            }

            ch += -bytes[k2];
        }
    }

    @Override
    public void doWork() {
        SharedPreferences.Editor editor = PrefTasks.getPrefs(this.context).edit();
        // keyBytes[23] is 1, so index is 0, giving the same key IntPrefReader decodes.
        int index = IntPrefWriter.keyBytes[23] - 1;
        editor.putInt(IntPrefWriter.decodeString(index, index, index).intern(), this.value);
        // apply() writes in the background and reports no error to this task.
        editor.apply();
    }
}
