package app.core;

import java.util.Map;

/**
 * Hears the page's requests to open a link of a scheme the ad code does not handle itself.
 */
public interface TouchListener {
    void onSchemeRequest(Map<String, String> params);
}
