package app.core;

/**
 * Something that may take the Back key before the screen does.
 */
public interface Toggleable {
    /** True when Back was handled here. */
    boolean handleBackPressed();
}
