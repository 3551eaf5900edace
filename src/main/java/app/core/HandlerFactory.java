package app.core;

/**
 * Makes the task that caches a file for an ad session.
 */
public interface HandlerFactory {
    AbstractLoader2 create(AdSession session, int engineType, String url);
}
