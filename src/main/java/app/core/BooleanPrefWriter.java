package app.core;

import android.content.Context;
import android.content.SharedPreferences;

final class BooleanPrefWriter extends PrefTasks.BaseTask {
    private static final byte[] keyBytes;
    private static int seed = 0;

    static {
        seed = 243;
        keyBytes = new byte[]{9, 48, 37, -44, -1, -13, -5, 10, 13, 1, -3, 4};
    }

    final Context context;
    final boolean value;

    BooleanPrefWriter(Context context, boolean value) {
        super();
        this.context = context;
        this.value = value;
    }

    // Decodes an obfuscated string from keyBytes.
    private static String decodeString(int length, int k, int initialValue) {
        int intLenth = 1;
        int ch = 117 - (k) * 3;
        byte[] bytes = BooleanPrefWriter.keyBytes;
        int k2 = 3 - initialValue * 4;
        // With length 0 the buffer is 9 bytes, and keyBytes[4..11] are added in turn.
        byte[] buffer = new byte[((9 - length * 4))];
        int i = 0;
        if (bytes == null) {
            ch += k2;
            ch -= intLenth;
        }
        while (true) {
            buffer[i] = ((byte) ch);
            i++;
            if (i == buffer.length) {
                break;
            }

            ch += bytes[++k2];
            ch -= intLenth;
        }

        return new String(buffer, 0);
    }

    @Override
    public void doWork() {
        SharedPreferences.Editor editor = PrefTasks.getPrefs(this.context).edit();
        // keyBytes[9] is 1, so index is 0. keyBytes[4..11] here are the negation of
        // BooleanPrefReader's, so both decode the same key.
        int index = BooleanPrefWriter.keyBytes[9] - 1;
        editor.putBoolean(BooleanPrefWriter.decodeString(index, index, index).intern(), this.value);
        // apply() writes in the background and reports no error to this task.
        editor.apply();
    }
}
