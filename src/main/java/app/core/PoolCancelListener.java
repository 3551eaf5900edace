/*
 * On cancel, takes the pool's lock and removes the given connection waiter through the pool, but
 * only if the waiter's nonce still equals the id captured when the listener was made.
 */
package app.core;

import com.norsavia.securestorage.database.CancellationSignal;
import com.norsavia.securestorage.database.SQLiteConnectionPool;

public class PoolCancelListener implements CancellationSignal.OnCancelListener {
    final SQLiteConnectionPool pool;
    final SQLiteConnectionPool.ConnectionWaiter connection;
    final int connectionId;

    public PoolCancelListener(SQLiteConnectionPool pool, SQLiteConnectionPool.ConnectionWaiter connection, int id) {
        this.pool = pool;
        this.connection = connection;
        this.connectionId = id;
    }

    @Override
    public void onCancel() {
        synchronized (SQLiteConnectionPool.getLock(pool)) {
            // A waiter whose nonce has changed since this listener was created is left alone.
            if (connection.nonce == connectionId) {
                SQLiteConnectionPool.cancelWaiter(pool, connection);
            }
        }
    }
}
