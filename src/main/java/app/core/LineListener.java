package app.core;

/**
 * Receives one line of text, such as an activation code from the portal.
 */
public interface LineListener {
    void onLine(String line);
}
