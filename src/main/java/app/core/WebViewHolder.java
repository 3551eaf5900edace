package app.core;

import android.support.annotation.Keep;

import java.util.concurrent.Future;

/**
 * Holder for a AdSession and a SettableFuture that completes when one of the
 * two ResponseHandler3s it exposes accepts a response. The handlers process
 * token and result responses from the JavaScript context.
 */
@Keep
public final class WebViewHolder
{
    public Future<ConfigSection> getFuture() {
        return future;
    }

    /**
     * Completed at most once. Both listeners check isDone under lock before setting, so the first
     * accepted response wins.
     */
    SettableFuture<ConfigSection> future;

    String baseUrl;
    String token;

    public ContentLoader2.Fetcher getLoader()
    {
        return loader;
    }

    AdSession webView;

    public void setWebView(AdSession webView)
    {
        this.webView = webView;
    }

    public void setLoader(ContentLoader2.Fetcher loader)
    {
        this.loader = loader;
    }

    ContentLoader2.Fetcher loader;
    public final ResponseHandler3 tokenListener;
    public final ResponseHandler3 resultListener;
    /**
     * Guards the check-then-set on the future in both listeners.
     */
    final Object lock = new Object();

    /**
     * token is the value every response must match. baseUrl is passed by ResultListener2 to
     * ModuleProbe.
     */
    public WebViewHolder(String token, String baseUrl) {
        this.tokenListener = new TokenListener(this);
        this.resultListener = new ResultListener2(this);
        this.baseUrl = baseUrl;
        this.future = new SettableFuture<>();
        this.token = token;
    }

    /**
     * Destroy the wrapped web view and release its resources.
     *
     * <p>If a {@code AdSession} was previously assigned it is asked to
     * {@link AdSession#destroy()} and the internal reference is cleared.
     */
    public void destroyWebView()
    {
        // Clearing the reference makes any later call do nothing.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
