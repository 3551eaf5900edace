/*
 * Works out from a fragment's arguments which settings tab it shows, and provides that tab's
 * layout and view setup. restoreState must run first, because it sets the tab key and the tab spec
 * that createView and bindView use.
 */
package app.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class SettingFragmentDelegate {
    private static final byte[] encodedLabels = {4, 66, -93, 114, -12, 17, 2, -9, 7, -5, -56, 73, -17, 3, 20, 17, 2, -9, 7, -5, -69, 75, 13, -13,
            10, -75, 79, 10, 0, 3, -82, 68, 5, -67, 82, 4, -1, 9, -11, -3, 3, 1, -65};
    private static int offset = 199;
    private final Fragment fragment;

    private SettingTabSpec tab;
    private SettingTab2 tabKey;

    public SettingFragmentDelegate(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * savedInstanceState is ignored; the key always comes from the fragment arguments, which
     * Android keeps across recreation.
     */
    public void restoreState(Bundle savedInstanceState) {
        Bundle args = this.fragment.getArguments();
        byte[] table = encodedLabels;
        tabKey = (SettingTab2) args.getParcelable(decodeText(table[28], table[36], table[28]).intern());
        // A missing key throws IllegalArgumentException, so a fragment created without the tab
        // argument never reaches view creation.
        if (tabKey == null) {
            byte[] table2 = encodedLabels;
            throw new IllegalArgumentException(decodeText(table2[41], table2[37], table2[41]).intern());
        }
        this.tab = tabKey.getFragmentBuilder();
    }

    public SettingTab2 getTabKey() {
        return tabKey;
    }

    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the container.
        return inflater.inflate(tab.getLayoutId(), container, false);
    }

    public void bindView(View view, Bundle savedInstanceState) {
        tab.onTabViewCreated(this.fragment, view, savedInstanceState);
    }

    // Decodes a string from the encoded table.
    private static String decodeText(int valueSeed, int startIndex, int lengthSeed) {
        // val is incremented before each byte, so deltas are read from startIndex + 5 onward. Each
        // step adds the entry and subtracts 2, and only the low 8 bits of each byte are kept.
        int val = startIndex + 4;
        int value = 115 - valueSeed * 32;
        int index = -1;
        byte[] table = encodedLabels;
        int length = lengthSeed * 19 + 11;
        byte[] bb = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = val + last - 2;
        }
        while (true) {
            val++;
            index++;
            bb[index] = (byte) value;
            if (index == last) {
                return new String(bb, 0);
            }
            value = value + table[val] - 2;
        }
    }
}
