/*
 * Runnable that checks one URL from an AccessibilityUrlWatcher. It skips empty input, parses the
 * URL into a ProxyUrl, prunes the manager's recent requests, processes the URL and then records it
 * with the current time.
 */
package app.core;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URISyntaxException;

class UrlCheckTask implements Runnable {
    final WebFilterManager.AccessibilityUrlWatcher session;
    final WebFilterManager.BrowserInfo part;
    final String url;

    UrlCheckTask(WebFilterManager.AccessibilityUrlWatcher accessibilityUrlWatcher, String url, WebFilterManager.BrowserInfo browserInfo) {
        this.session = accessibilityUrlWatcher;
        this.url = url;
        this.part = browserInfo;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(this.url)) {
            try {
                ProxyUrl proxyUrl = new ProxyUrl(this.url);
                this.session.manager.pruneRecentRequests();
                this.session.manager.processUrl(proxyUrl, this.part, true);
                // The time is stored after processing and is keyed by the ProxyUrl's string form.
                // A URL that fails to parse is dropped without being recorded.
                this.session.manager.recentRequests.put(proxyUrl.toString(), System.currentTimeMillis());
            } catch (URISyntaxException | MalformedURLException e) {
            }
        }
    }
}
