package app.core;

/**
 * put reports whether the named data was stored.
 */
public interface ResourceStore {
    void close();
    boolean put(String name, byte[] data);
}
