package app.core;

/**
 * Receives a text value, such as the portal owner id.
 */
public interface TextListener {
    void onText(String text);
}
