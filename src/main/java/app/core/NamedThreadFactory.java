package app.core;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NamedThreadFactory implements ThreadFactory {
    private static final byte[] keyBytes;
    private static int seed = 0;

    static {
        seed = 0;
        keyBytes = new byte[]{27, 117, 88, -57, 10, 22, 54, 6, 43, 22, 12, 13, 32, -55};
    }

    /**
     * Atomic because a pool may create threads from several threads at once.
     */
    private final AtomicInteger counter;
    final String prefix;

    NamedThreadFactory(String prefix) {
        super();
        this.prefix = prefix;
        this.counter = new AtomicInteger(1);
    }

    // Decodes an obfuscated string from keyBytes.
    private static String decodeString(int length, int k, int initialValue) {
        int ch = 41 + initialValue * 24;
        byte[] bytes = NamedThreadFactory.keyBytes;
        int k2 = 5 - k * 2;
        // With length 0 the buffer is 9 bytes, and with length 1 it is 3 bytes.
        byte[] buffer = new byte[(9 - length * 6)];
        int i = 0;
        int intBytes = buffer.length - 1;
        if(bytes == null) {
            ch += k2;
            ch -= 19;
        }

        while(true) {
            buffer[i] = ((byte)ch);
            if(i++ == intBytes) {
                break;
            }

            ch += bytes[++k2];
            ch -= 19;
        }

        return new String(buffer, 0);
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // seed is 0, so the head is decoded with (0, 0, 1) and the tail with (1, 1, 0).
        int first = NamedThreadFactory.seed;
        int second = first + 1;
        String head = NamedThreadFactory.decodeString(first, first, second).intern();
        String tail = NamedThreadFactory.decodeString(second, second, first).intern();
        // Names are head, prefix, tail and a count starting at 1. Each factory counts on its own,
        // so each pool numbers its threads separately.
        return new Thread(runnable, head + this.prefix + tail + this.counter.getAndIncrement());
    }
}
