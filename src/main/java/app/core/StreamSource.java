package app.core;

import java.io.IOException;

/**
 * Interface for byte-oriented stream communication.
 */
public interface StreamSource {
    /**
     * Closes the connection.
     *
     * @throws IOException if closing fails
     */
    void disconnect() throws IOException;

    /**
     * Sends data over the connection.
     *
     * @param data binary content to send
     */
    void send(byte[] data);

    /**
     * Reads data from the connection.
     *
     * @return binary content received
     * @throws IOException if reading fails
     */
    byte[] receive() throws IOException;
}
