/*
 * Handles a route by doing nothing with the session or map.
 */
package app.core;

import java.util.Map;

final class NoOpResultHandler implements ResponseHandler3 {
    @Override // app.core.ResponseHandler3
    public void handleRoute(AdSession wrapper, Map<String, String> map) {
    }
}
