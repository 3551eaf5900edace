/*
 * A Future that also accepts a Runnable listener, which the implementations in this package
 * dispatch once the future completes.
 */
package app.core;

import java.util.concurrent.Future;

public interface ListenableFuture<A> extends Future<A> {
    void addListener(Runnable listener);
}
