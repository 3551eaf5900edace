package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Binds and unbinds the analytics code's service connections and keeps which are bound, so a
 * connection is never unbound twice or unbound when it was never bound.
 */
final class ServiceBindingManager {
    private static final ServiceBindingManager INSTANCE = new ServiceBindingManager();
    private final Set<ServiceConnection> bound =
            Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<ServiceConnection, Boolean>()));

    static ServiceBindingManager getInstance() {
        return INSTANCE;
    }

    boolean bindService(Context context, Intent intent, ServiceConnection connection, int flags) {
        boolean result = context.bindService(intent, connection, flags);
        if (result) {
            this.bound.add(connection);
        }
        return result;
    }

    void unbindService(Context context, ServiceConnection connection) {
        if (this.bound.remove(connection)) {
            context.unbindService(connection);
        }
    }
}
