package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies one side of a tunnel to the other until the input ends or fails.
 */
final class StreamCopier implements Runnable {
    private final InputStream input;
    private final OutputStream output;

    StreamCopier(InputStream input, OutputStream output) {
        this.input = input;
        this.output = output;
    }

    @Override
    public void run() {
        byte[] buffer = new byte[8192];
        try {
            for (int n; (n = input.read(buffer)) != -1; ) {
                if (n > 0) {
                    output.write(buffer, 0, n);
                    output.flush();
                }
            }
        } catch (IOException e) {
            // the other side closed the connection
        }
    }
}
