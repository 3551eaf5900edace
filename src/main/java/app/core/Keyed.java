package app.core;

/**
 * A list item identified by a string key.
 */
public interface Keyed extends ListItem {
    String getKey();
}
