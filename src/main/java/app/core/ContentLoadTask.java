package app.core;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads a page from its content in a new web view, on the main thread; the view is held until the
 * page has loaded.
 */
class ContentLoadTask implements Runnable {
    final WebViewLoader2 owner;
    final String data;
    final String encoding;

    ContentLoadTask(WebViewLoader2 owner, String data, String encoding) {
        this.owner = owner;
        this.data = data;
        this.encoding = encoding;
    }

    @Override
    public void run() {
        final WebView webView = owner.createWebView();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                owner.webViews.remove(view);
                view.destroy();
            }
        });
        owner.webViews.add(webView);
        webView.loadData(data, "text/html", encoding);
    }
}
