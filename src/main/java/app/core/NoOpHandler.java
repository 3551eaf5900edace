package app.core;

/**
 * Declares ConfigApi but adds no members or behavior of its own.
 */
public final class NoOpHandler implements ConfigApi {
}
