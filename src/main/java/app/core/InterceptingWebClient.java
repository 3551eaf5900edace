package app.core;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * The web client for devices whose web view hands it the page's resource loads: it notes each one
 * in the verbose log and lets the web view load it.
 */
class InterceptingWebClient extends AppWebViewClient {
    InterceptingWebClient(AdSession session, boolean secure) {
        super(session, secure);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        AdLog.verbose("Ad page loads " + url);
        return super.shouldInterceptRequest(view, url);
    }
}
