package app.core;

class WifiDelayTask implements Runnable {
    final WifiLocator.WifiAttemptCallback callback;

    WifiDelayTask(WifiLocator.WifiAttemptCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void run()
    {
        // Restarts the same WifiLocator, which re-reads the persisted attempt count before trying
        // again.
        callback.outer.start();
    }
}
