/*
 * Declares the control surface of a web filter: proxy ports with apply and restore steps for Wi-Fi
 * and APN, enabled URL categories, address exclusions, on/off state and power-save handling.
 * saveCategories and saveExclusions are declared apart from the methods that edit categories and
 * exclusions.
 */
package com.norsavia.webfilter;

import com.dorrarex.components.urlchecker.UrlCategory;
import com.dorrarex.components.utils.annotations.PublicAPI;

import java.util.Set;

@PublicAPI
public interface WebFilterControl {

    /**
     * Bit flags for the flags argument of WebFilterControlFactory.create. DISABLE_PROXY (0x01) is
     * the value the short factory overloads pass.
     */
    public static final int FILTER_BROWSERS_ONLY = 0x02;
    public static final int FILTER_CHROME_ONLY = 0x04;

    public static final int DISABLE_PROXY = 0x01;

    void setWifiProxyPort(int port);
    void applyWifiProxySettings();
    void restoreWifiProxySettings();
    void setApnProxyPort(int port);
    void applyApnProxySettings();
    void restoreApnProxySettings();

    void setCategoryDisabled(UrlCategory category);
    void setCategoriesEnabled(UrlCategory[] categories);
    void setCategoryEnabled(UrlCategory category);
    void saveCategories();

    Set<UrlCategory> getEnabledCategories();
    void clearCategories();

    void enable(boolean enable);
    boolean isEnabled();

    void addExclusion(String address);
    void removeExclusion(int index);
    void removeExclusions();
    void saveExclusions();
    int getExclusionsCount();
    String getExclusion(int index);

    boolean isPowerSaveModeIgnored();

    void setPowerSaveModeIgnored(boolean ignore);

}
