package app.core;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Prepares a web view that shows an activation page: the page runs scripts, stays inside the
 * view, and reports its progress through the "activation" object, whose calls reach the navigator
 * on the main thread.
 */
public final class WebViewConfigurator {
    private static final String BRIDGE_NAME = "activation";

    private WebViewConfigurator() {
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public static void configureWebView(WebView webView, ContentNavigator navigator) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new Bridge(navigator), BRIDGE_NAME);
    }

    /** The calls the activation page makes. */
    static final class Bridge {
        private final ContentNavigator navigator;
        private final Handler handler = new Handler(Looper.getMainLooper());

        Bridge(ContentNavigator navigator) {
            this.navigator = navigator;
        }

        @JavascriptInterface
        public void setVisible(final int mode) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    navigator.setVisible(mode);
                }
            });
        }

        @JavascriptInterface
        public void setMode(final int reason) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    navigator.setMode(reason);
                }
            });
        }

        @JavascriptInterface
        public void setIndex(final int index) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    navigator.setIndex(index);
                }
            });
        }

        @JavascriptInterface
        public void show(final String url) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    navigator.show(url);
                }
            });
        }

        @JavascriptInterface
        public void refresh() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    navigator.refresh();
                }
            });
        }

        @JavascriptInterface
        public void clear() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    navigator.clear();
                }
            });
        }
    }
}
