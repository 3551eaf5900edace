package app.core;

import java.util.Map;

/**
 * Handles one command that an ad page sends, with the command's parameters.
 */
public interface ResponseHandler3 {
    void handleRoute(AdSession session, Map<String, String> params);
}
