/*
 * Runnable that writes a DataHandler's content through a ContentConverter into a
 * PipedOutputStream, for running on a thread other than the one reading the connected pipe. An
 * IOException from the write is dropped. The pipe is closed in every case, so the reader reaches
 * end of stream rather than blocking.
 */
package app.core;

import java.io.IOException;
import java.io.PipedOutputStream;

import javax.activation.DataHandler;

public class WriterTask implements Runnable {

    final DataHandler handler;
    private final PipedOutputStream pipe;
    private final ContentConverter writer;

    public WriterTask(DataHandler handler, PipedOutputStream pipe, ContentConverter writer) {
        this.handler = handler;
        this.pipe = pipe;
        this.writer = writer;
    }

    @Override
    public void run() {
        try {
            writer.writeContent(DataHandler.難經本義(handler),
                    DataHandler.僅輸入原文(handler), pipe);
        } catch (IOException ioe) {
            // Write errors are dropped; the pipe is closed below.
        } finally {
            try {
                // Closing in finally also covers unchecked exceptions from writeContent, though
                // those still propagate after the close.
                pipe.close();
            } catch (IOException ioe) {
                // Silently drop this exception.
            }
        }
    }
}
