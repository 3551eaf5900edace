package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps released byte arrays, up to a total size, to hand them out again instead of allocating.
 */
public class ByteArrayPool {
    private final List<byte[]> buffers = new ArrayList<byte[]>();
    private final int limit;
    private int size;

    public ByteArrayPool(int limit) {
        this.limit = limit;
    }

    /**
     * An array of at least the given length.
     */
    public synchronized byte[] get(int length) {
        for (int i = 0; i < buffers.size(); i++) {
            byte[] buffer = buffers.get(i);
            if (buffer.length >= length) {
                size -= buffer.length;
                buffers.remove(i);
                return buffer;
            }
        }
        return new byte[length];
    }

    public synchronized void release(byte[] buffer) {
        if (buffer == null || buffer.length > limit) {
            return;
        }
        buffers.add(buffer);
        size += buffer.length;
        while (size > limit) {
            size -= buffers.remove(0).length;
        }
    }
}
