package app.core;

/**
 * A named section of an app's index entry and the address it opens.
 */
public class ScopeEntry {
    public final String name;
    public final String url;

    public ScopeEntry(String name, String url) {
        this.name = name;
        this.url = url;
    }
}
