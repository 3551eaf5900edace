/*
 * Declares a package-private final ObjectAdapter subclass that adds no members.
 */
package app.core;

final class PlaceholderAdapter extends ObjectAdapter {}
