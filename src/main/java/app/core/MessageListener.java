package app.core;

/**
 * Receives the protection commands sent from the web portal.
 */
public interface MessageListener {
    /** Update the threat databases. */
    void onMessage(String commandId);

    /** Turn privacy protection on or off. */
    void onMessageFlagged(String commandId, boolean enabled);

    /** Turn real-time protection on or off. */
    void onFlagged(String commandId, boolean enabled);
}
