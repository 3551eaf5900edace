/*
 * Runs as a listener on a source future. Once the source is done, it maps the source value through
 * the mapper and stores the mapped value in the target. If the source was canceled or reading it
 * fails, the target is canceled instead.
 */
package app.core;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

final class TransformTask implements Runnable {

    final SettableFuture future;
    final Futures.Mapper mapper;
    final ListenableFuture source;

    TransformTask(SettableFuture future, Futures.Mapper mapper, ListenableFuture source) {
        this.future = future;
        this.mapper = mapper;
        this.source = source;
    }

    @Override
    public void run() {
        try {
            // Listeners fire only after the source has finished, so this get returns without
            // waiting.
            future.setResult(this.mapper.apply(source.get()));
        } catch (CancellationException | InterruptedException | ExecutionException e) {
            future.cancel(true);
        }
    }
}
