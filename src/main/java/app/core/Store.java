package app.core;

/**
 * Loads a page from its content in a web view of its own.
 */
public interface Store {
    void loadContent(String baseUrl, String data, String encoding);
}
