package app.core;

class RequestTracker implements ConnectionManager2.DeathListener {
    final ConnectionManager2 owner;

    RequestTracker(ConnectionManager2 connectionManager2) {
        owner = connectionManager2;
    }

    /**
     * Removes the dead client from activeClients. The result callback is told only when both a
     * session id and a callback exist.
     */
    @Override
    public void onClientDied(ConnectionManager2.Client<?> client) {
        owner.activeClients.remove(client);
        if (client.getSessionId() != null && owner.requestCode != null) {
            owner.requestCode.onEvent(client.getSessionId());
        }
    }
}
