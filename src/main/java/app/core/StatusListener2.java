package app.core;

/**
 * Receives a licence refresh status with the sender that reported it.
 */
public interface StatusListener2 {
    void onStatus(int status, String from);
}
