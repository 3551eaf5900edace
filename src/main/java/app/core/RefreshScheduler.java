package app.core;

/**
 * Once an engine's page has loaded, gives the page the pool's time limit to report that it is
 * ready; WarmupTask fails the engine when it has not by then.
 */
class RefreshScheduler implements ActionView.PageCallback {
    final LaunchTask owner;
    final ActionView webContainer;

    RefreshScheduler(LaunchTask owner, ActionView webContainer) {
        this.owner = owner;
        this.webContainer = webContainer;
    }

    @Override
    public void onDismissed() {
        DeviceInfoHelper.mainHandler.postDelayed(new WarmupTask(this), ContentLoader2.Limits.maxEntries);
    }
}
