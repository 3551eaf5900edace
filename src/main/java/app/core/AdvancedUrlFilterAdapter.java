/*
 * Bridges the URL filter engine's block-page request to a handler that takes a PageInfo. The
 * engine's UrlInfo category bitmask is expanded into a category array and its verdict is copied
 * across. Page-open events pass through unchanged.
 */
package app.core;

import com.dorrarex.components.urlchecker.UrlCategory;
import com.dorrarex.components.urlchecker.UrlInfo;
import com.dorrarex.components.urlfilter.UrlFilterHandler;
import com.norsavia.webfilter.AdvancedUrlFilterHandler;
import com.norsavia.webfilter.PageInfo;

import java.io.InputStream;

class AdvancedUrlFilterAdapter implements UrlFilterHandler {
    final WebFilterController controller;
    final UrlFilterHandler delegate;

    AdvancedUrlFilterAdapter(WebFilterController controller, UrlFilterHandler handler) {
        this.controller = controller;
        this.delegate = handler;
    }

    @Override
    public InputStream getBlockPageData(String url, UrlInfo info) {
        UrlCategory[] categories = UrlCategory.getCategoriesArrayByMask(info.mCategories);
        PageInfo pageInfo = new PageInfo();
        pageInfo.mVerdict = info.mVerdict;
        pageInfo.mCategories = categories;
        // The cast holds because WebFilterController wraps a handler in this adapter only when it
        // is an AdvancedUrlFilterHandler.
        return ((AdvancedUrlFilterHandler) delegate).getBlockPageData(url, pageInfo);
    }

    @Override
    public void onPageOpened(String url, UrlInfo info, boolean blocked) {
        delegate.onPageOpened(url, info, blocked);
    }
}
