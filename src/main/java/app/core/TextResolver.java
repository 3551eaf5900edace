package app.core;

/** Text values looked up by key. */
public interface TextResolver {
    boolean hasKey(String key);

    boolean getBoolean(String key);

    String getString(String key);

    String format(String key, Object... args);
}
