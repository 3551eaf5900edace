package app.core;

/**
 * Delivers the captured message through the manager. The weak callback is kept but never used in
 * execute.
 */
class ResultTask extends ConnectionManager2.StateTask {

    final ConnectionManager.WeakResultCallback callback;
    final ConnectionManager outer;
    final ConnectionData message;

    ResultTask(ConnectionManager.WeakResultCallback weakCallback, RemoteApi remoteApi, ConnectionManager manager, ConnectionData connectionData) {
        super(remoteApi);
        callback = weakCallback;
        outer = manager;
        message = connectionData;
    }

    @Override
    public void execute() {
        outer.handleFailure(message);
    }
}
