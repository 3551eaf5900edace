package app.core;

@AnyThread
public interface Supplier<T> {
    public T get2();

    public void reset();
}
