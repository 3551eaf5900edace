package app.core;

class WifiRetryTask implements Runnable {
    final WifiLocator.WifiAttemptCallback callback;

    WifiRetryTask(WifiLocator.WifiAttemptCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void run()
    {
        // Runs five minutes after a timeout and stops the outer locator's tracker.
        callback.outer.locator.stop();
    }
}
