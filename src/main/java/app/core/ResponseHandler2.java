package app.core;

import java.util.Map;

/**
 * The engine's page reports that it is ready: the engine completes with its view, unless it was
 * failed already.
 */
class ResponseHandler2 implements ResponseHandler3 {
    final LaunchTask owner;
    final ActionView webContainer;

    ResponseHandler2(LaunchTask owner, ActionView webContainer) {
        this.owner = owner;
        this.webContainer = webContainer;
    }

    @Override
    public void handleRoute(AdSession session, Map<String, String> params) {
        synchronized (owner.session.lock) {
            if (owner.config.getState() == 0) {
                owner.config.complete(webContainer);
            }
        }
    }
}
