/*
 * A `ByteArrayOutputStream` whose backing array comes from a `ByteArrayPool` and goes back to it
 * when replaced, on `close`, or on finalization.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledOutputStream extends ByteArrayOutputStream {
    private final ByteArrayPool pool;

    public PooledOutputStream(ByteArrayPool pool, int capacity) {
        this.pool = pool;
        // Starts from at least 256 bytes even when a smaller capacity is asked for.
        this.buf = pool.get(Math.max(capacity, 256));
    }

    private void ensureCapacity(int extra) {
        if (this.count + extra > this.buf.length) {
            // Growth requests twice the needed size: with `count` 200, `extra` 100 and a 256-byte
            // buffer, it asks the pool for 600 and copies the 200 used bytes.
            byte[] newBuf = this.pool.get((this.count + extra) * 2);
            System.arraycopy(this.buf, 0, newBuf, 0, this.count);
            this.pool.release(this.buf);
            this.buf = newBuf;
        }
    }

    @Override
    public void close() throws IOException {
        this.pool.release(this.buf);
        // `buf` is null after `close`, so any later write fails with `NullPointerException` in
        // `ensureCapacity`.
        this.buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        this.pool.release(this.buf);
    }

    @Override
    public synchronized void write(int oneByte) {
        // Growing here first means `super.write` never needs its own reallocation, so every buffer
        // comes from the pool.
        ensureCapacity(1);
        super.write(oneByte);
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }
}
