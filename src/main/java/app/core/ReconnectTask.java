package app.core;

/**
 * Reads resolver and pendingResult when run, not when created.
 */
class ReconnectTask implements Runnable {
    final ConnectionManager outer;

    ReconnectTask(ConnectionManager manager) {
        outer = manager;
    }

    @Override
    public void run() {
        outer.resolver.promptUpdate(outer.context);
    }
}
