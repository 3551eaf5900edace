package app.core;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams and sockets (a socket is Closeable too), ignoring errors and null.
 */
public final class SocketCloser {
    private SocketCloser() {
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
