package app.core;

/**
 * Loads a page from its HTML into the engine's web view. Runs on the main thread.
 */
class WebViewLoadTask implements Runnable {
    final BrowserView owner;
    final String html;

    WebViewLoadTask(BrowserView owner, String html) {
        this.owner = owner;
        this.html = html;
    }

    @Override
    public void run() {
        owner.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
