package app.core;

import android.database.Cursor;

public final class CursorUtils {
    /**
     * Every exception from close is swallowed, including the NullPointerException for a null
     * cursor.
     */
    public static void closeQuietly(Cursor cursor) {
        try {
            cursor.close();
        } catch (Exception e) {
        }
    }
}
