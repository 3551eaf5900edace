package app.core;

/**
 * Callback passed to the loader next to {@link LoadCallback}; it performs no action.
 */
class SilentCallback implements Callbacks.Callback
{
    SilentCallback(ContentLoader x) {
        outer = x;
    }

    ContentLoader outer;

    @Override
    public void execute()
    {
        // nothing
    }
}
