package app.core;

/**
 * The analytics code's logger as an app can set it: a level (0 verbose to 3 error) and one
 * callback for each level's messages.
 */
public interface LogSink {
    int getLevel();

    void setLevel(int level);

    /** A verbose message. */
    void onInputSet(String value);

    /** An informational message. */
    void onSourceLoaded(String value);

    /** A warning. */
    void onText(String value);

    /** An error. */
    void onTextUpper(String value);
}
