/*
 * A delayed task bound to a host context that, when executed, disconnects its owning analytics
 * connection if it is connected.
 */
package app.core;

class CompletionTask extends DelayedTask {

    final AnalyticsConnection owner;

    CompletionTask(AnalyticsConnection connection, HostContext context) {
        super(context);
        this.owner = connection;
    }

    @Override
    public void execute() {
        owner.disconnectIfConnected();
    }
}
