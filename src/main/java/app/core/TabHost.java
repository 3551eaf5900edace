/*
 * Lets a fragment report its tab key for TabFragmentFilter matching.
 */
package app.core;

public interface TabHost {
    public abstract SettingTab2 getTabKey();
}
