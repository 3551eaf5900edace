package com.norsavia.webfilter;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Answers each page request that the web filter finds in a blocked category.
 */
@PublicAPI
public interface WebAccessHandler {
    void onWebAccess(WebAccessEvent event);
}
