package app.core;

import android.support.annotation.Keep;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

@Keep
public final class AsyncExecutor {
    private static final byte[] keyBytes;
    private static final ExecutorService primaryPool;
    private static final ExecutorService secondaryPool;
    private static int seed;

    static {
        seed = 74;
        keyBytes = new byte[]{15, 106, 108, -13, -35, 14, -3, -1, -13, -20, -10, 13, 4, -3, 68, -69, -19, 19, 2, -18, 1, 11, -6, 1, 78, -73, -10, 83, -82, 13, -5, 5, 2, -17, 15, 1, 54, -33, -1, 5, -20, 9, -8};
        int offset = AsyncExecutor.keyBytes[20] - 1;
        // keyBytes[20] is 1, so offset is 0. This pool has 10 threads and a name buffer of 7
        // bytes.
        primaryPool = Executors.newFixedThreadPool(10, AsyncExecutor.namedThreadFactory(AsyncExecutor.decodeString(AsyncExecutor.keyBytes[20], offset, offset | 32).intern()));
        // The secondary pool has 5 threads. keyBytes[7] is -1, so its name buffer is 6 bytes.
        secondaryPool = Executors.newFixedThreadPool(5, AsyncExecutor.namedThreadFactory(AsyncExecutor.decodeString(AsyncExecutor.keyBytes[20] - 1, AsyncExecutor.keyBytes[20], AsyncExecutor.keyBytes[7]).intern()));
    }

    // Decodes an obfuscated string from keyBytes.
    private static String decodeString(int k, int j, int length) {
        int i = 68;
        int ch = i + j * 8;
        int k2 = 4 + length;
        byte[] bytes = AsyncExecutor.keyBytes;
        // The result length is 6 + k bytes, so k must be at least -5.
        byte[] buffer = new byte[(6 + k)];
        int i2 = 0;
        int intBytes = buffer.length - 1;
        if(bytes == null) {
            ch = intBytes - k2;
        }

        while(true) {
            buffer[i2] = ((byte)ch);
            if(i2 == intBytes) {
                return new String(buffer, 0);
            }

            i2++;
            ch += -bytes[++k2];
        }
    }

    private static ThreadFactory namedThreadFactory(String name) {
        return new NamedThreadFactory(name);
    }

    /**
     * Only poolType 1 selects the 5-thread secondary pool. Every other value, 0 included, uses the
     * 10-thread primary pool.
     */
    public static ListenableFuture<Void> submit(int poolType, Runnable runnable) {
        return poolType == 1 ? AsyncExecutor.submit(AsyncExecutor.secondaryPool, new SimpleRunnableCallable(runnable)) : AsyncExecutor.submit(AsyncExecutor.primaryPool, new BackgroundRunnableCallable(runnable));
    }

    public static ListenableFuture<Void> submit(Runnable runnable) {
        return AsyncExecutor.submit(0, runnable);
    }

    /**
     * Callables always go to the primary pool.
     */
    public static <V> ListenableFuture<V> submit(Callable<V> callable) {
        return AsyncExecutor.submit(AsyncExecutor.primaryPool, callable);
    }

    public static <V> ListenableFuture<V> submit(ExecutorService service, Callable<V> callable) {
        SettableFuture<V> result = new SettableFuture<>();
        try {
            // The caller gets the SettableFuture, not the executor's Future. CancelPropagator
            // cancels the executor's task with interrupt once the SettableFuture is found
            // cancelled.
            result.addCallback(new CancelPropagator(result, service.submit(new PriorityCallableRunner(result, callable))));
            return result;
        }
        catch(RejectedExecutionException e) {
            AdLog.warn(AsyncExecutor.decodeString(23, AsyncExecutor.keyBytes[18], AsyncExecutor.keyBytes[12]).intern(), e);
            result.cancel(true);
            return result;
        }
    }
}
