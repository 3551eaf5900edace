/*
 * Gives each thread its own session, which the given database creates lazily on that thread's
 * first get.
 */
package app.core;

import com.norsavia.securestorage.database.SQLiteDatabase;
import com.norsavia.securestorage.database.SQLiteSession;

public class SessionThreadLocal extends ThreadLocal {
    final SQLiteDatabase database;

    public SessionThreadLocal(SQLiteDatabase d) {
        this.database = d;
    }

    @Override
    protected Object initialValue() {

        // Runs once per thread, on the first get or on a get after remove; override openSession to
        // change how sessions are made.
        return openSession();
    }

    protected SQLiteSession openSession() {
        return database.createSession();

    }
}
