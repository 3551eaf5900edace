package app.core;

/**
 * Receives the connection event of a channel.
 */
public interface ServiceHost {
    /**
     * Called with the stream once connected.
     * @param stream stream for communication
     */
    void onConnected(StreamSource stream);
}
