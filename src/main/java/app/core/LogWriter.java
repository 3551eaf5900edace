/*
 * Sends written text to the Android log at debug level under a fixed tag, one log entry per line.
 * Characters wait in buffer until a newline, flush or close.
 */
package app.core;

import android.util.Log;

import java.io.Writer;

public class LogWriter extends Writer {

    private final String tag;
    private StringBuilder buffer = new StringBuilder(128);

    public LogWriter(final String tag) {
        this.tag = tag;
    }

    @Override
    public void close() {
        this.flushLine();
    }

    @Override
    public void flush() {
        this.flushLine();
    }

    @Override
    public void write(final char[] buffer, final int offset, final int count) {
        for (int i = 0; i < count; i++) {
            char c = buffer[offset + i];

            if (c != '\n') {
                this.buffer.append(c);
            } else {
                // The newline itself is dropped. A second newline in a row finds the buffer empty
                // and logs nothing, so blank lines vanish.
                this.flushLine();
            }
        }
    }

    private void flushLine() {
        if (this.buffer.length() > 0) {
            Log.d(this.tag, this.buffer.toString());
            this.buffer.delete(0, this.buffer.length());
        }
    }
}
