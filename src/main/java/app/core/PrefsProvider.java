package app.core;

/**
 * One of the services AdLogger holds; nothing in the tree asks it for anything yet.
 */
public class PrefsProvider {
}
