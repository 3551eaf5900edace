package app.core;

/** Settings that the analytics code reads from an XML resource. */
public interface ConfigSource {
}
