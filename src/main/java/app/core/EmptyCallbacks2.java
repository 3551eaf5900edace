/*
 * Class with no body that exists only to implement ListenerHolder.
 */
package app.core;

public class EmptyCallbacks2 implements ListenerHolder {
}
