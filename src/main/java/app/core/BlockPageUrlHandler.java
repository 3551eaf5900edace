/*
 * Routes two SDK filter callbacks back into the app: every opened page bumps a run counter, and
 * each blocked page's HTML comes from WebFilterManager2.openBlockPage.
 */
package app.core;

import com.dorrarex.components.urlchecker.UrlInfo;
import com.norsavia.webfilter.AdvancedUrlFilterHandler;
import com.norsavia.webfilter.PageInfo;

import java.io.InputStream;

class BlockPageUrlHandler extends AdvancedUrlFilterHandler {
    final WebFilterManager2 manager;

    BlockPageUrlHandler(WebFilterManager2 manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void onPageOpened(String url, UrlInfo urlInfo, boolean flag) {
        SettingsRegistry.getSecondarySettings().incrementRunCount();
    }

    @Override
    public InputStream getBlockPageData(String url, PageInfo pageInfo) {
        // May return null, because openBlockPage yields no stream for some counterfeit pages.
        return this.manager.openBlockPage(url, pageInfo);
    }
}
