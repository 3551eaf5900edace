/*
 * Fragment that hosts a single SettingsDetailBase panel chosen by a group index kept in its
 * arguments, and forwards lifecycle, menu, context menu, activity result, permission and
 * back-press events to it. newInstance stores the index under a key built by decodeString,
 * getGroupIndex reads it back, and onCreate hands it to PanelFactory to build the panel. Most
 * forwarding methods check detail for null, but onActivityCreated and onCreateView with a
 * container assume onCreate has already built it.
 */
package app.core;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.analytics.easytracking.GA;
import com.dorrarex.kts.gui.settings.SettingsGroupsFragment;
import com.evvania.gui.KMSHelpActivity;

public class SettingsDetailFragment extends Fragment implements ActivityCallbacks, Toggleable {
    private SettingsDetailBase detail;
    /**
     * Bytes read by decodeString. The arguments for every key built in this class are derived from
     * entry 20.
     */
    private static final byte[] keyTable = new byte[] {70, -24, -107, -97, -16, -2, 59, -65, -6, -10, 65, -61, -18, 8, 55, -62, -1, -11, -8, 3, 1, -9, 6, -5, -23};
    private static int defaultCode = 27;

    public SettingsDetailFragment() {
        super();
    }

    public static SettingsDetailFragment newInstance(int groupIndex) {
        // The key is built from (seed, seed-1, seed-1), the same arguments getGroupIndex uses, so
        // the two must change together.
        SettingsDetailFragment fragment = new SettingsDetailFragment();
        Bundle args = new Bundle();
        byte seed = keyTable[20];
        int offset = seed - 1;
        args.putInt(decodeString(seed, offset, offset).intern(), groupIndex);
        fragment.setArguments(args);
        return fragment;
    }

    public SettingsDetailBase getDetail() {
        return this.detail;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (this.detail != null) {
            this.detail.onVisibilityChanged(hidden);
        }
    }

    public int getGroupIndex() {
        // Gives -1 when the key is absent. The fragment needs an arguments bundle, as newInstance
        // sets, or getArguments returns null.
        Bundle args = this.getArguments();
        byte seed = keyTable[20];
        int offset = seed - 1;
        return args.getInt(decodeString(seed, offset, offset).intern(), -1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The panel's constructor reads the activity, which is available here because onCreate
        // runs after the fragment is attached.
        this.detail = PanelFactory.createPanel(LayoutInflater.from(this.getActivity()), this.getGroupIndex(), this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.detail.onActivityReady();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The panel gets the item first. Only when it declines is the help entry handled here.
        if (this.detail != null && this.detail.handleOptionsItem(item)) {
            return true;
        }

        if (item.getItemId() == com.evvania.hero.R.id.menu_help) {
            Intent intent = new Intent(this.getActivity(), KMSHelpActivity.class);
            int offset = keyTable[20] - 1;
            byte seed = keyTable[20];
            // The extra key takes the same values as in newInstance but in a different argument
            // order. The panel's getLayoutResId is sent as the value.
            intent.putExtra(decodeString(offset, seed, seed).intern(), this.detail.getLayoutResId());
            this.startActivity(intent);
            GA.二難(this.getClass().getSimpleName());
        }

        // Even after launching help, the result still comes from the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops entries added earlier, so the menu holds only the panel's items or
        // the default settings menu.
        menu.clear();
        if (this.detail == null || !this.detail.createOptionsMenu(menu, inflater)) {
            inflater.inflate(com.evvania.hero.R.menu.kms_menu_settings, menu);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        if (this.detail != null) {
            this.detail.onCreateContextMenu(menu, view, menuInfo);
        }

        super.onCreateContextMenu(menu, view, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = this.detail != null ? this.detail.handleContextItem(item) : false;
        return handled ? handled : super.onContextItemSelected(item);
    }

    @Override
    public void prepareMenu(Menu menu) {
        if (this.detail != null) {
            this.detail.prepareOptionsMenu(menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container the superclass is used; otherwise the panel builds the view.
        return container == null ? super.onCreateView(inflater, container, savedInstanceState) : this.detail.createView(container);
    }

    @Override
    public void refreshState() {
        ((SettingsGroupsFragment) this.getFragmentManager().findFragmentById(com.evvania.hero.R.id.titles)).refreshGroups();
    }

    public void onPanelResume() {
        if (this.detail != null) {
            this.detail.trackResume();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (this.detail != null) {
            this.detail.onVisibilityHint(visible);
        }
    }

    @Override
    public boolean isEnabled() {
        // Answers with the back-press handling, so calling this runs the panel's back-press logic,
        // which can finish the activity.
        return handleBackPressed();
    }

    @Override
    public boolean handleBackPressed() {
        return this.detail != null ? this.detail.handleBackPressed() : false;
    }

    @Override
    public void onPrepareUi() {
        if (this.detail != null) {
            this.detail.onSettingsChanged();
        }
    }

    @Override
    public void onStop2() {
        if (this.detail != null) {
            this.detail.trackPause();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.detail != null) {
            this.detail.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.detail != null) {
            this.detail.onResumed();
        }
    }

    @Override
    public boolean dispatchTouch(MotionEvent event) {
        // Touch events are never consumed here.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (this.detail != null) {
            this.detail.handlePermissionResult(requestCode, permissions, grantResults);
        }
    }

    // Decodes an obfuscated string from keyTable.
    private static String decodeString(int valueSeed, int offsetSeed, int lengthSeed) {
        // Builds a string of lengthSeed*13+5 bytes. The first byte is valueSeed*6+99 cut to a
        // byte, and each later byte subtracts table[position]+4 from the one before it, with
        // position starting at 21-offsetSeed*17 and moving one step per byte.
        int length = lengthSeed * 13 + 5;
        int value = valueSeed * 6 + 99;
        byte[] table = keyTable;
        int index = 0;
        int position = 20 - offsetSeed * 17;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + -position - 4;
        }

        while (true) {
            position++;
            out[index] = (byte) value;
            if (index == last) {
                return new String(out, 0);
            }

            index++;
            value = value + -table[position] - 4;
        }
    }
}
