/*
 * Parcelable description of one settings tab: its id, name and icon resources, whether it is
 * visible, and the builder for its fragment.
 */
package app.core;

import android.os.Parcelable;

public interface SettingTab2 extends Parcelable {
    SettingTabSpec<?> getFragmentBuilder();

    int getIconResId();

    String getId();

    int getNameResId();

    boolean isVisible();
}
