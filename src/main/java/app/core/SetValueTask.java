package app.core;

/**
 * Calls a script function of the engine's page with one text argument. Runs on the main thread.
 */
class SetValueTask implements Runnable {
    final BrowserView owner;
    final String function;
    final String value;

    SetValueTask(BrowserView owner, String function, String value) {
        this.owner = owner;
        this.function = function;
        this.value = value;
    }

    @Override
    public void run() {
        owner.webView.loadJs(function, value);
    }
}
