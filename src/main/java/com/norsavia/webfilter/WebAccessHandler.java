package com.norsavia.webfilter;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Decides on each page request the web filter sees.
 */
@PublicAPI
public interface WebAccessHandler {
    void onWebAccess(WebAccessEvent event);
}
