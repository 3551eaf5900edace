package com.norsavia.webfilter;

import com.dorrarex.components.utils.annotations.PublicAPI;

import java.io.InputStream;

/**
 * One page request that the web filter hands to a WebAccessHandler.
 */
@PublicAPI
public interface WebAccessEvent {
    String getUrl();

    /**
     * Answers the request with the given content instead of the page.
     */
    void block(InputStream content);
}
