package app.core;

import java.io.File;

/**
 * Keeps a database file that the analytics code creates readable and writable by the app alone.
 */
final class DatabaseListener {
    private DatabaseListener() {
    }

    static boolean onDatabaseCreated(String path) {
        File file = new File(path);
        return file.setReadable(false, false) && file.setWritable(false, false)
                && file.setReadable(true, true) && file.setWritable(true, true);
    }
}
