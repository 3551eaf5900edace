package app.core;

import java.util.Map;

/**
 * Hands the page's requests for links of other schemes to the app's listener.
 */
class SchemeFilter implements ResponseHandler3 {
    private final TouchListener listener;

    SchemeFilter(TouchListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleRoute(AdSession session, Map<String, String> params) {
        listener.onSchemeRequest(params);
    }
}
