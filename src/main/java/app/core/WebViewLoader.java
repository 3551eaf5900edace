/*
 * Builds a hidden AdSession for a WebViewHolder and starts its page load. It creates the view
 * through the view factory with the helper's client info and clears its cache when the loader
 * factory asks for a refresh. It then stores the view in the holder, records a trace event and
 * opens a span whose callback comes from zzgt.難經本義. Next it registers the holder's token and
 * result listeners and ChapterIndex.defaultHandler as path listeners, sets the page callback, and
 * loads the URL given by the settings name.
 */
package app.core;

import android.content.Context;
import android.view.View;

import com.google.android.gms.internal.zzgt;

/**
 * Runnable that creates a new {@link AdSession} inside the provided
 * {@link Context}, hands it to the {@link WebViewHolder}, registers the
 * handlers and the page callback on its client and finally loads the
 * configured URL.
 */
public final class WebViewLoader implements Runnable
{
    private static final byte[] encodedData = {48,-95,22,-80,54,1,4,-25,7,-7,-9,-22,15,8,0,-20,10,-3,57,-1,-18,-1,-39,31,-19,-7,-10,1,-24,31,-18,-1,1,1,-11,-75,80,-16,-7,-73,38,5,-55,72,-7,-11,12,-21,13,3,-79,57,-1,-12};
    private static int seed = 238;
    final VersionedName settings;
    final TraceSession loader;
    final Context context;
    final AdRequestHelper adHost;
    final String baseUrl;
    final Node2 target;
    final WebViewHolder holder;
    public WebViewLoader(Context context, AdRequestHelper adHost, WebViewHolder holder, TraceSession loader, Node2 target, String baseUrl,
                         VersionedName settings) {
        this.context = context;
        this.adHost = adHost;
        this.holder = holder;
        this.loader = loader;
        this.target = target;
        this.baseUrl = baseUrl;
        this.settings = settings;
    }

    @Override
    public void run()
    {
        AdSession webView = AdLogger.getViewFactory().createWebView(context, new AdSizeParcel(), false, false, null, adHost.clientInfo);
        if (AdLogger.getLoaderFactory().needsRefresh()) {
            webView.clearCache(true);
        }

        View webViewView = webView.asView();
        // Marks the view as doing no drawing of its own, so the framework can skip its draw pass.
        webViewView.setWillNotDraw(true);
        // Storing the view in the holder lets ResourceReleaser destroy it later through
        // destroyWebView.
        holder.setWebView(webView);

        loader.addEvents(target, new String[]{decode(encodedData[14],encodedData[14]|0x17,encodedData[14]).intern()});
        Node2 span = loader.createSpan();
        AppWebViewClient.ResultCallback callback = zzgt.難經本義(baseUrl, loader, span);

        AppWebViewClient webViewClient = webView.getListener();
        // All three listeners and the page callback are in place before loadUrl below, so
        // responses from the first page load already reach the holder's handlers.
        webViewClient.addPathListener(decode(67,encodedData[14],encodedData[46]).intern(), holder.tokenListener);
        webViewClient.addPathListener(decode(67,seed&0x1f,encodedData[8]).intern(), holder.resultListener);
        webViewClient.addPathListener(decode(67,encodedData[0]-1,encodedData[5]).intern(), ChapterIndex.defaultHandler);
        webViewClient.setPageCallback(callback);

        AdLog.debug(decode(encodedData[40],-encodedData[7],-encodedData[15]).intern());
        webView.loadUrl(settings.getName());
    }
    // Decodes a string from the offsets into encodedData.
    private static String decode(int p1, int p2, int p3) {
        byte[] k = WebViewLoader.encodedData;
        int i = p2 + 4;
        // The decoded length is 3 + p3. Each later character adds k[i] + 4 to the previous one,
        // starting from index p2 + 4.
        int len = 3 + p3;
        int b = (114 - p1);
        int c = 0;
        byte[] clean = new byte[len];
        if (k == null) {
            b = i + len + 4;
            i++;
        }
        while (true) {
            clean[c++] = (byte) b;
            if (c == len) {
                return new String(clean, 0).intern();
            }
            b = b + k[i] + 4;
            i++;
        }
    }
}
