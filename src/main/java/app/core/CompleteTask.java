package app.core;

/**
 * Passes the captured response to handleSignInResponse. The weak callback is stored but execute
 * does not read it.
 */
class CompleteTask extends ConnectionManager2.StateTask {
    final ConnectionManager.WeakServiceCallback callback;
    final ConnectionManager outer;
    final ResolveResponse payload;

    CompleteTask(ConnectionManager.WeakServiceCallback weakCallback, RemoteApi remoteApi, ConnectionManager manager, ResolveResponse resolveResponse) {
        super(remoteApi);
        callback = weakCallback;
        outer = manager;
        payload = resolveResponse;
    }

    @Override
    public void execute() {
        outer.handleSignInResponse(payload);
    }
}
