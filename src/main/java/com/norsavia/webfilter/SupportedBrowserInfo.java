package com.norsavia.webfilter;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * A browser the web filter can watch.
 */
@PublicAPI
public interface SupportedBrowserInfo {
    String getActivityName();

    String getPackageName();

    String getSimpleName();
}
