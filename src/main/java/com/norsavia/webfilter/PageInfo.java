/*
 * Holds a page check result, filled by UrlCheckService.toPageInfo: a public verdict code and the
 * matching URL categories, with VERDICT constants naming codes 0 to 2.
 */
package com.norsavia.webfilter;

import com.dorrarex.components.urlchecker.UrlCategory;
import com.dorrarex.components.utils.annotations.PublicAPI;

@PublicAPI
public class PageInfo {
    public int mVerdict;

    public UrlCategory[] mCategories;

    public static final int VERDICT_UNKNOWN = 0;
    public static final int VERDICT_GOOD = 1;
    public static final int VERDICT_BAD = 2;
}
