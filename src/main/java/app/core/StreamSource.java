package app.core;

import java.io.IOException;

/**
 * Interface for byte-oriented stream communication.
 */
public interface StreamSource {
    /**
     * Opens the connection.
     *
     * @throws IOException if the connection fails
     */
    void connect() throws IOException;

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
