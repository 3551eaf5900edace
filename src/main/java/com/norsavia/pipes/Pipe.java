package com.norsavia.pipes;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * One-way pipe: what is written into it is read from {@link #getInputStream()} on another thread.
 */
public final class Pipe {
    private final PipedInputStream mReadEnd = new PipedInputStream(65536);
    private final PipedOutputStream mWriteEnd;

    public Pipe() throws IOException {
        mWriteEnd = new PipedOutputStream(mReadEnd);
    }

    public InputStream getInputStream() {
        return mReadEnd;
    }

    /**
     * Copies the stream into the pipe and closes the write end, so the reader sees the end.
     */
    public void writeFrom(InputStream in) throws IOException {
        try (OutputStream out = mWriteEnd) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
    }
}
