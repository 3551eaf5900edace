/*
 * Callback interface with one hook for opening and one for closing.
 */
package app.core;

public interface Listener {
    void onOpen();
    void onClose();
}
