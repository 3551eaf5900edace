package app.core;

/**
 * Clears the ad's web view to a blank page, on the main thread.
 */
class PageAction implements Runnable {
    final AppWebViewClient client;

    PageAction(AppWebViewClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.host.loadUrl("about:blank");
    }
}
