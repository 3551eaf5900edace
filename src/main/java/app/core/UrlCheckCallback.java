/*
 * Callback given a URL, its UrlInfo result and a boolean flag.
 */
package app.core;

import com.dorrarex.components.urlchecker.UrlInfo;

public interface UrlCheckCallback {
    void onUrlChecked(String url, UrlInfo urlInfo, boolean flag);
}
