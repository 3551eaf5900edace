package app.core;

/**
 * Binds a key and request code, then forwards each result to the state current at delivery time,
 * under the owner's lock.
 */
class LockedReplyTask implements AbstractDelegate.ConnectionOptions {
    final ConnectionManager2 owner;
    final ApiClientKey request;
    final int mode;

    LockedReplyTask(ConnectionManager2 connectionManager2, ApiClientKey apiClientKey, int requestCode) {
        owner = connectionManager2;
        request = apiClientKey;
        mode = requestCode;
    }

    @Override
    public void onResult(ConnectionData connectionData) {
        owner.lock.lock();
        try {
            owner.currentState.onEvent(connectionData, request, mode);
        } finally {
            owner.lock.unlock();
        }
    }
}
