package app.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ExecutorHolder {

    /**
     * One shared pool of two threads for every caller. The default factory's threads are
     * non-daemon and are not shut down here.
     */
    private static final ExecutorService executor =
            Executors.newFixedThreadPool(2, new NamedThreadFactory());

    public static ExecutorService getExecutor() {
        return executor;
    }

    static final class NamedThreadFactory implements ThreadFactory {

        private static final byte[] encodedData = new byte[]{89, 42, -17, 119, 18, 10, -16, 38, -39, 31, 14, -6, 13, 17, 9, 35};
        private static int seed = 152;
        private final ThreadFactory delegate = Executors.defaultThreadFactory();
        private AtomicInteger threadCount = new AtomicInteger(0);

        // Rebuilds a string from the delta-encoded byte table.
        private static String decode(int valueKey, int lengthKey, int indexKey) {
            int index = indexKey * 3 + 4;
            // length is lengthKey * 12 + 1: 1 byte for lengthKey 0 and 13 for lengthKey 1.
            int length = lengthKey * 12 + 1;
            byte[] data = encodedData;
            int value = 93 - valueKey * 22;
            int position = 0;
            byte[] out = new byte[length];
            if (data == null) {
                value = value + -index + 12;
                index++;
            }
            while (true) {
                out[position++] = (byte) value;
                if (position == length) {
                    return new String(out, 0);
                }
                value = value + -data[index] + 12;
                index++;
            }
        }

        @Override
        public Thread newThread(Runnable r) {
            final Thread result = delegate.newThread(r);
            // The name is prefix, counter and suffix. The counter starts at 0, and getAndIncrement
            // keeps numbers unique when threads are created concurrently.
            result.setName(decode(0x01, 1, 0x0).intern()
                    + threadCount.getAndIncrement()
                    + decode(0x0, 0, 0).intern());
            return result;
        }

        private NamedThreadFactory() {
        }
    }
}
