/*
 * Provides an UpdateCallbacks implementation that declares no members of its own.
 */
package app.core;

public final class EmptyCallbacks implements UpdateCallbacks {
}
