package app.core;

/**
 * Makes the pieces of the analytics backend for one analytics context.
 */
class ServiceFactory {
    ConnectivityReceiver2 createAdapter(HostContext hostContext) {
        return new ConnectivityReceiver2(hostContext);
    }

    LocalStore createTracker(HostContext hostContext) {
        return new LocalStore(hostContext);
    }

    NetworkDispatcher2 createSession(HostContext hostContext) {
        return new NetworkDispatcher2(hostContext);
    }

    AnalyticsConnection createObserver(HostContext hostContext) {
        return new AnalyticsConnection(hostContext);
    }
}
