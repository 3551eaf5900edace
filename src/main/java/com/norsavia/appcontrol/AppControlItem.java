/*
 * Public contract for one app-control rule: its package, its category, and a test of whether a
 * given package matches.
 */
package com.norsavia.appcontrol;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.appcategorizer.AppCategory;

@PublicAPI
public interface AppControlItem {
    public String getPackage();

    public AppCategory getCategory();

    public boolean isSuitable(String packageName);
}
