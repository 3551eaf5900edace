package app.core;

/**
 * Loads a URL into the engine's web view. Runs on the main thread.
 */
class LoadUrlTask implements Runnable {
    final BrowserView owner;
    final String url;

    LoadUrlTask(BrowserView owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void run() {
        owner.webView.loadUrl(url);
    }
}
