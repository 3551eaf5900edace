package com.norsavia.webfilter;

import com.dorrarex.components.urlchecker.UrlCategory;
import com.dorrarex.components.urlchecker.UrlInfo;
import com.dorrarex.components.urlfilter.UrlFilterHandler;
import com.dorrarex.components.utils.annotations.PublicAPI;

import java.io.InputStream;

/**
 * A UrlFilterHandler that gets the blocked page's verdict and categories as a PageInfo.
 */
@PublicAPI
public abstract class AdvancedUrlFilterHandler implements UrlFilterHandler {
    public abstract InputStream getBlockPageData(String url, PageInfo pageInfo);

    @Override
    public InputStream getBlockPageData(String url, UrlInfo urlInfo) {
        PageInfo pageInfo = new PageInfo();
        pageInfo.mVerdict = urlInfo.mVerdict;
        pageInfo.mCategories = UrlCategory.getCategoriesArrayByMask(urlInfo.mCategories);
        return getBlockPageData(url, pageInfo);
    }
}
