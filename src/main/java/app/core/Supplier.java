package app.core;

import android.support.annotation.AnyThread;

@AnyThread
public interface Supplier<T> {
    public T get2();

    public void reset();
}
