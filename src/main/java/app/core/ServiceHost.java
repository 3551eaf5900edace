package app.core;

/**
 * Receives the disconnection event of a channel.
 */
public interface ServiceHost {
    /**
     * Called with the stream once it has lost its connection.
     * @param stream stream for communication
     */
    void onDisconnected(StreamSource stream);
}
