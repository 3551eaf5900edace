package app.core;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web client while a fluid ad's page loads: it passes everything on to the ad's own web client
 * and, once the page has loaded, starts measuring its content.
 */
public class PageWebViewClient extends WebViewClient {
    private final WebContentChecker checker;
    private final AdSession session;
    private final String adUrl;

    PageWebViewClient(WebContentChecker checker, AdSession session, String adUrl) {
        this.checker = checker;
        this.session = session;
        this.adUrl = adUrl;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return session.getListener().shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        session.getListener().onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        session.getListener().onPageFinished(view, url);
        AdLog.verbose("Fluid ad page loaded: " + (adUrl != null ? adUrl : url));
        checker.schedule();
    }
}
