package app.core;

/**
 * Posted after a DeadObjectException. Running it replays state 1 on the client.
 */
class RetryCallback extends ConnectionManager2.StateTask {
    final RemoteClient outer;

    RetryCallback(RemoteClient remoteClient, RemoteApi remoteApi) {
        super(remoteApi);
        outer = remoteClient;
    }

    @Override
    public void execute() {
        outer.onStateChange(1);
    }
}
