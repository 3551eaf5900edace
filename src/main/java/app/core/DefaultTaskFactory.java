/*
 * Ignores the engine type and URL and returns a new CacheDownloader built from the session.
 */
package app.core;

public class DefaultTaskFactory implements HandlerFactory {

    @Override
    public AbstractLoader2 create(AdSession config, int engineType, String url) {
        return new CacheDownloader(config);
    }
}
