/*
 * Result of one URL check: mCategories is a bit set tested against UrlCategory masks, and mVerdict
 * holds one of the three VERDICT constants.
 */
package com.dorrarex.components.urlchecker;

import com.dorrarex.components.utils.annotations.NotObfuscated;
import com.dorrarex.components.utils.annotations.PublicAPI;

@NotObfuscated
@PublicAPI
public class UrlInfo {
    public static final int VERDICT_UNKNOWN = 0;
    public static final int VERDICT_GOOD = 1;
    public static final int VERDICT_BAD = 2;

    public long mCategories;
    public int mVerdict;
}
