/*
 * Combines ListenableFutures. transform maps one future's value into a new SettableFuture, and
 * allAsList gathers the values of many futures into one list future. Both register Runnable
 * listeners (TransformTask, CountdownTask) on the sources, and those listeners fill the returned
 * future once the sources finish.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

public class Futures {
    public interface Mapper<D, R> {
        R apply(D value);
    }

    public static <A, B> ListenableFuture<B> transform(ListenableFuture<A> listenableFutura,
                                                       Mapper<A, B> mapper)
    {
        SettableFuture<B> future = new SettableFuture<B>();
        listenableFutura.addListener(new TransformTask(future, mapper, listenableFutura));
        return future;
    }


    public static <V> ListenableFuture<List<V>> allAsList(List<ListenableFuture<V>> maybes) {
        SettableFuture<List<V>> future = new SettableFuture<List<V>>();
        int size = maybes.size();
        // With an empty list no listener is added, so nothing here ever completes the returned
        // future.
        AtomicInteger at = new AtomicInteger(0);
        for (ListenableFuture<V> maybe : maybes) {
            maybe.addListener(new CountdownTask(at, size, future, maybes));
        }
        return future;
    }

    static <V> List<V> getAllValues(List<ListenableFuture<V>> futures) throws InterruptedException, ExecutionException {
        List<V> list = new ArrayList<V>();
        for (ListenableFuture<V> future : futures) {
            // A canceled source makes get throw CancellationException, which CountdownTask
            // catches. Null values are skipped, so values a, null, b yield the list [a, b].
            V value = future.get();
            if (value != null) {
                list.add(value);
            }
        }
        return list;
    }
}
