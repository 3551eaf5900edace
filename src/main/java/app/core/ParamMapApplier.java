package app.core;

import java.util.Map;

/**
 * Hands an app event the page sends ("name" and "info") to the app's listener.
 */
class ParamMapApplier implements ResponseHandler3 {
    private final ChromeClient listener;

    ParamMapApplier(ChromeClient listener) {
        this.listener = listener;
    }

    @Override
    public void handleRoute(AdSession session, Map<String, String> params) {
        String name = params.get("name");
        if (name == null) {
            AdLog.warn("App event without a name");
            return;
        }
        if (listener != null) {
            listener.accept(name, params.get("info"));
        }
    }
}
