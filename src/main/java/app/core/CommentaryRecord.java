package app.core;

/**
 * The app's own analytics settings from its XML configuration: app name and version, log level,
 * dispatch period in seconds (-1: not set) and dry run (-1: not set, 0 or 1).
 */
public class CommentaryRecord implements ConfigSource {
    public String commentary;
    public String rawText;
    public String upperCommentary;
    public int chapter = -1;
    public int variant = -1;

    /** Whether the dispatch period is set. */
    public boolean isEnabled() {
        return this.chapter >= 0;
    }

    public int getInterval() {
        return this.chapter;
    }
}
