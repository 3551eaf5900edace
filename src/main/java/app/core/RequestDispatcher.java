package app.core;

import com.google.android.gms.internal.zzk;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The request queue: requests wait in one queue that a pool of NetworkDispatcher threads takes
 * from, in the order they were added.
 */
public class RequestDispatcher {
    private final BlockingQueue<zzk<?>> queue = new LinkedBlockingQueue<zzk<?>>();
    private final NetworkDispatcher[] dispatchers;

    RequestDispatcher(Cache cache, RequestProcessor3 network, ResponseDelivery delivery, int threads) {
        dispatchers = new NetworkDispatcher[threads];
        for (int i = 0; i < threads; i++) {
            dispatchers[i] = new NetworkDispatcher(queue, network, cache, delivery);
        }
    }

    void start() {
        for (NetworkDispatcher dispatcher : dispatchers) {
            dispatcher.start();
        }
    }

    public void enqueue(zzk<?> request) {
        request.僅輸入原文("add-to-queue");
        queue.add(request);
    }
}
