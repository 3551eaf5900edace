package app.core;

/**
 * Hands the captured message to handleResult on the handler's outer manager.
 */
class ReplyTask extends ConnectionManager2.StateTask {
    final ConnectionManager handler;
    final ConnectionData message;

    ReplyTask(ConnectionManager resultHandler, RemoteApi remoteApi, ConnectionData connectionData) {
        super(remoteApi);
        handler = resultHandler;
        message = connectionData;
    }

    @Override
    public void execute() {
        handler.handleResult(message);
    }
}
