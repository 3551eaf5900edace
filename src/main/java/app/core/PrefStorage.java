package app.core;

import android.content.Context;

/**
 * Writes and reads string values for a context
 */
public interface PrefStorage {

    /**
     * @param v the value to write
     */
    void write(Context context, String v);

    /**
     * @return the value that was read
     */
    String read(Context context, String fileName);
}
