/*
 * Contract for checking whether a string is accepted and receiving a menu selection.
 */
package app.core;

public interface ValueAcceptor {
    boolean accepts(String str);

    void onSelection(MenuSelection menuSelection);
}
