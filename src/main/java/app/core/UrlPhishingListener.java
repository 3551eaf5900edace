/*
 * Receives URL check results through two callback interfaces and forwards phishing hits to the
 * statistics plugin, tagged with whether the result came from cache.
 */
package app.core;

import com.dorrarex.components.urlchecker.UrlCategory;
import com.dorrarex.components.urlchecker.UrlCheckerClientEnum;
import com.dorrarex.components.urlchecker.UrlInfo;
import com.norsavia.plugins.impl.KfpStatisticPluginImpl;

public final class UrlPhishingListener implements UrlCheckListener, UrlCheckCallback {

    private final KfpStatisticPluginImpl plugin;

    private void reportIfPhishing(String url, UrlInfo info, boolean fromCache){
        // The mCategories bit mask is expanded into categories; only Phishing raises an event, and
        // all other categories are dropped.
        if (UrlCategory.getCategoriesByMask(info.mCategories).contains(UrlCategory.Phishing)) {
            plugin.sendPhishingDetectEvent(url, fromCache);
        }
    }

    public UrlPhishingListener(KfpStatisticPluginImpl plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onUrlResult(String url, UrlCheckerClientEnum urlCheckerClient, UrlInfo urlInfo) {
        // Only WebClient results are reported, and they are always marked as not from cache.
        if (urlCheckerClient == UrlCheckerClientEnum.WebClient) {
            reportIfPhishing(url, urlInfo, false);
        }
    }

    @Override
    public void onUrlChecked(String url, UrlInfo urlInfo, boolean fromCache) {
        reportIfPhishing(url, urlInfo, fromCache);
    }

    /**
     * This overload has no UrlInfo, so there is nothing to classify or report.
     */
    @Override
    public void onUrlChecked(String url) {
    }

}
