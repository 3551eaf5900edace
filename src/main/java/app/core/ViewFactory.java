package app.core;

import android.content.Context;
import android.content.MutableContextWrapper;

/**
 * Makes the web views ads are shown in. They must be made on the main thread.
 */
public class ViewFactory {
    /**
     * secure makes the page's web client take secure links only; hardware draws the view in a
     * hardware layer, else in a software one.
     */
    public AdSession createWebView(Context context, AdSizeParcel size, boolean secure, boolean hardware,
                                   ViewListener clickTracker, ClientConfig2 version) {
        AdWebView webView = new AdWebView(new MutableContextWrapper(context), size, secure, clickTracker, version);
        if (hardware) {
            AdLogger.getBuildInfo().applyHardwareLayer(webView);
        } else {
            AdLogger.getBuildInfo().applySoftwareLayer(webView);
        }
        return new WebViewWrapper(webView);
    }
}
