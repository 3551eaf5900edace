/*
 * Contract for clearing, setting mode, index and visibility, showing by tag and refreshing, plus
 * access to the owning FragmentActivity.
 */
package app.core;

import android.support.v4.app.FragmentActivity;

public interface ContentNavigator {
    void clear();

    void setMode(int whichType);

    void show(String tag);

    void refresh();

    void setIndex(int whichIndex);

    void setVisible(int visibility);

    FragmentActivity getActivity();
}
