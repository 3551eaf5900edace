package com.dorrarex.components.urlfilter;

import com.dorrarex.components.urlchecker.UrlInfo;
import com.dorrarex.components.utils.annotations.PublicAPI;

import java.io.InputStream;

/**
 * Provides external URL processing logic.
 * 
 */
@PublicAPI
public interface UrlFilterHandler {
    /**
     * Notifies handler that user made a try to access specified url and says
     * whether it is filtered or not.
     * 
     * @param url
     *            requested url
     * @param filtered
     *            specifies if the url should be filtered or not
     * @param urlInfo
     *            detailed information about requested site
     */
    public void onPageOpened(String url, UrlInfo urlInfo, boolean filtered);

    /**
     * Method is called when blocked page should be displayed. It returns
     * {@link java.io.InputStream} that contains binary data to be shown as
     * blocked page.
     * @param url Blocked url
     * @param urlInfo Detailed information about requested site
     */
    public InputStream getBlockPageData(String url, UrlInfo urlInfo);
}
