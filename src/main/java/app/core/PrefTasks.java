package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Keep;

import java.util.concurrent.Future;

/**
 * Each preference read or write runs as its own background task and hands back its Future.
 */
@Keep
public final class PrefTasks {
    public interface ResultCallback {

        void onResult(Bundle bundle);
    }

    /**
     * Subclasses inherit an empty onCancel, so no cleanup runs on cancellation.
     */
    abstract static class BaseTask extends BackgroundTask {
        @Override
        public void onCancel() {
        }
    }

    private static final byte[] keyBytes;
    private static int seed = 0;

    static {
        seed = 91;
        keyBytes = new byte[]{70, -24, -107, -97, 5, 11, 4, -11};
    }

    static SharedPreferences getPrefs(Context context) {
        // All four readers and writers open this same preferences file, in private mode (0).
        return context.getSharedPreferences(PrefTasks.decodeString(0, -1, 0).intern(), 0);
    }

    /**
     * A null callback is allowed; the value is then read and dropped.
     */
    public static Future readInt(Context context, ResultCallback callback) {
        return new IntPrefReader(context, callback).get2();
    }

    // Decodes an obfuscated string from keyBytes.
    private static String decodeString(int length, int k, int initialValue) {
        int intLenth = 4;
        int ch = initialValue * 4 + 97;
        byte[] bytes = PrefTasks.keyBytes;
        int k2 = k + (intLenth);
        // With length 0 the buffer holds 5 bytes, and the walk starts at keyBytes[4].
        byte[] buffer = new byte[(length * 3 + 5)];
        int i = -1;
        int intBytes = buffer.length - 1;
        if (bytes == null) {
            ch += intBytes;
            ch -= 2;
        }
        while (true) {
            buffer[++i] = ((byte) ch);
            if (i == intBytes) {
                break;
            }

            ch += bytes[++k2];
            ch -= 2;
        }

        // This constructor sets each char's high byte to 0, so one byte becomes one char.
        return new String(buffer, 0);
    }

    public static Future writeInt(Context context, int value) {
        return new IntPrefWriter(context, value).get2();
    }

    public static Future readBoolean(Context context, ResultCallback callback) {
        return new BooleanPrefReader(context, callback).get2();
    }

    public static Future writeBoolean(Context context, boolean value) {
        return new BooleanPrefWriter(context, value).get2();
    }
}
