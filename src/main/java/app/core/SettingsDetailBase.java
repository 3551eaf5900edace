/*
 * Base for settings detail panels hosted in a fragment. It binds a ListView to a vector of
 * SettingsItem rows through a SettingsItemAdapter, keeps each row's enabled, checked and alert
 * state in step with that adapter, and reacts to licence state changes. The constructor caches the
 * inflater's context, the host fragment and the application. Then bindList, or a subclass's
 * createContentView, attaches the rows, and createView registers the panel with the licence
 * controller, sets the caption and refreshes the row states. Licence updates arrive through
 * onStateChanged, which stores the new LicenseState2 and posts a SettingsRefreshTask to the UI
 * thread. Many hooks are empty or forward along chains of alternate names, so a subclass can
 * override whichever name it uses.
 */
package app.core;

import android.app.Dialog;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.GA;
import com.dorrarex.kts.gui.settings.SettingsGroupsFragment;
import com.evvania.kmsshared.DefaultActionHandler;
import com.evvania.kmsshared.KMSApplication;

import java.util.Vector;

public abstract class SettingsDetailBase extends SelectionListener implements DialogFactory, Toggleable, LicenseListener {
    protected ListView listView;
    public Vector<SettingsItem> items;
    public SettingsItemAdapter adapter;
    public LayoutInflater inflater;
    public Fragment fragment;
    public KMSApplication app;
    public LicenseState2 settingsModel;
    public Context context;
    /**
     * Built from the host activity and this panel; setVisible, setIndex and isItemVisible all
     * reach fragments by id through it.
     */
    private final FragmentRegistry itemHelper;
    /**
     * Bytes read by decodeString as running deltas. handleBackPressed and getLicenseSubtitle also
     * take their decodeString arguments from fixed indexes here, so changing any entry changes the
     * strings they get.
     */
    private static final byte[] decodeTable = new byte[] {58, 75, 111, -101, -9, 15, 1, -60, 64, -7, 21, 0, -8, 16, 4, -5, 17, -72, 64, 12, 2, -66, 60, 17, -9, -56, 72, -11, 18, 3, -8, 8, -4, 15, -66, 68, 2, 1, 16, -23, 23, 0, -8, 1, 9, 0, 6, -1, 2, -2, 20, -12, 16, -6, 10};
    private static int pulseLevel = 124;

    /**
     * The host fragment must already be attached, since its activity's application is read and
     * cast to KMSApplication here. The context comes from the inflater, not the fragment.
     */
    public SettingsDetailBase(LayoutInflater inflater, Fragment hostFragment) {
        this.inflater = inflater;
        this.context = inflater.getContext();
        this.fragment = hostFragment;
        this.app = (KMSApplication) hostFragment.getActivity().getApplication();
        this.itemHelper = new FragmentRegistry(this.fragment.getActivity(), this);
        DisplayUtils.clearViewConfigurationFlag(this.context);
    }

    protected String getItemTitle(int position, String title) {
        return title;
    }

    public void bindList(View root, Vector<SettingsItem> newItems) {
        // The adapter is built over this same vector, so later in-place row changes made through
        // setItemChecked and similar methods are seen by it.
        this.items = newItems;
        this.listView = (ListView) root.findViewById(com.evvania.hero.R.id.settingsDetailListView);
        this.listView.setScrollbarFadingEnabled(PhoneCapability.isSimulated());
        this.adapter = new SettingsItemAdapter(this.items, this.inflater, this);
        this.listView.setAdapter(this.adapter);
        // Runs after the adapter is set, so that setItemFlag's notifyDataSetChanged reaches the
        // list.
        this.refreshItemStates();
    }

    public View createView(ViewGroup viewGroup) {
        // When the first check fails, a licence event is raised for the panel's id and the check
        // is repeated; the second result is ignored.
        if (!this.app.getLicenseController().checkState(this, this.getHelperId())) {
            this.app.getLicenseController().onLicenseEvent(this.getHelperId());
            this.app.getLicenseController().checkState(this, this.getHelperId());
        }

        Activity activity = this.fragment.getActivity();
        View view = this.createContentView(viewGroup);
        // The caption view is looked up in the whole activity, not in the new view, and is only
        // set when both the view exists and the caption is not blank.
        TextView captionView = (TextView) activity.findViewById(com.evvania.hero.R.id.view_caption);
        String caption = this.getCaption();
        if (captionView != null && !StatusLabels.isBlank(caption)) {
            captionView.setText(caption);
        }

        this.refreshItemStates();
        view.setContentDescription(this.getClass().getSimpleName());
        return view;
    }

    protected abstract View createContentView(ViewGroup viewGroup);

    /**
     * A row is enabled only when the panel is enabled, isTrial is true, and the row reports
     * isAvailable. For example, with isTrial false every row is disabled. When the panel is
     * enabled, isTrial reads settingsModel, so a state must already have come through
     * onStateChanged. Rows whose flag does not change cause no redraw.
     */
    public void refreshItemStates() {
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); ++i) {
                this.setItemFlag(i, this.shouldShowTrialItems() && this.items.elementAt(i).isAvailable());
            }
        }
    }

    public void onItemsReloaded() {
    }

    /**
     * A null result keeps the current rows. A non-null one replaces them here and in the adapter,
     * so bindList must have run first. onItemsReloaded is called in both cases.
     */
    public void reloadItems(boolean force) {
        Vector<SettingsItem> loaded = this.loadItems(force);
        if (loaded != null) {
            this.items = loaded;
            this.adapter.setItems(this.items);
        }

        this.onItemsReloaded();
    }

    public Vector<SettingsItem> loadItems(boolean force) {
        // By default getItems returns null, so reloadItems leaves the rows as they are.
        return this.getItems(force);
    }

    /** Some panels name loadItems getItems. */
    public Vector<SettingsItem> getItems(boolean update) {
        return null;
    }

    /** Whether the panel keeps its rows in the item list. */
    protected boolean hasItemList() {
        return false;
    }

    public void setItemChecked(int position, boolean checked) {
        // Rows that are not CheckableSetting are ignored. A position outside the vector throws
        // from get.
        if (this.items != null) {
            SettingsItem item = this.items.get(position);
            if (item instanceof CheckableSetting) {
                ((CheckableSetting) item).setChecked2(checked);
                if (this.adapter != null) {
                    this.adapter.notifyDataSetChanged();
                }
            }
        }
    }

    public boolean isItemChecked(int position) {
        if (this.items != null) {
            SettingsItem item = this.items.get(position);
            if (item instanceof CheckableSetting) {
                return ((CheckableSetting) item).isChecked2();
            }
        }

        // Also the answer for a panel with no rows or a row that cannot be checked.
        return false;
    }

    public void setItemFlag(int position, boolean enabled) {
        if (this.items != null) {
            SettingsItem item = this.items.get(position);
            // The adapter is notified only when the flag actually changes.
            if (item.isEnabled() != enabled) {
                item.setEnabled(enabled);
                if (this.adapter != null) {
                    this.adapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void setItemToggle(int position, boolean visible) {
        // Unlike its sibling setters, this one assumes items is set. It toggles the alert marker
        // on header rows or clickable rows, notifies only on a change, and ignores every other row
        // type.
        SettingsItem item = this.items.get(position);
        if (item instanceof HeaderCaptionItem) {
            HeaderCaptionItem header = (HeaderCaptionItem) item;
            if (header.isCaptionAlertVisible() != visible) {
                header.setCaptionAlertVisible(visible);
                if (this.adapter != null) {
                    this.adapter.notifyDataSetChanged();
                }
            }
        } else if (item instanceof ClickableItem) {
            ClickableItem clickable = (ClickableItem) item;
            if (clickable.isAlertShown() != visible) {
                clickable.setAlertVisible(visible);
                if (this.adapter != null) {
                    this.adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /** The panel's help page; some panels name it getDescriptionResId. */
    public int getLayoutResId() {
        // With no overrides this resolves to getDescriptionResId and so to 0.
        // SettingsDetailFragment sends the result as an extra to its help screen.
        return this.getDescriptionResId();
    }

    public int getDescriptionResId() {
        return 0;
    }

    /**
     * The id the panel listens to the licence under. Some panels name it getPanelId, others
     * getGroupId; panels giving the same id share it, and the one shown last holds it.
     */
    public int getHelperId() {
        // With no overrides the chain ends at getGroupId, which returns 0.
        return this.getPanelId();
    }

    public int getPanelId() {
        return this.getGroupId();
    }

    public int getGroupId() {
        return 0;
    }

    /** The dialog shown under the id; some panels name it onCreateDialog. */
    @Override
    public Dialog createDialog(int id) {
        return this.onCreateDialog(id);
    }

    public Dialog onCreateDialog(int id) {
        return null;
    }

    public void onResumed() {
    }

    public void trackResume() {
        // Reports null, the same value passed when the panel is hidden or paused.
        GA.難經本義((String) null);
    }

    public void onSettingsChanged() {
    }

    public void trackPause() {
        GA.難經本義((String) null);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onActivityReady() {
    }

    public void onInitComplete() {
    }

    public void onVisibilityHint(boolean visible) {
    }

    public boolean createOptionsMenu(Menu menu, MenuInflater menuInflater) {
        return false;
    }

    public boolean handleOptionsItem(MenuItem item) {
        return false;
    }

    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
    }

    public boolean handleContextItem(MenuItem item) {
        return false;
    }

    public void prepareOptionsMenu(Menu menu) {
    }

    public void onVisibilityChanged(boolean hidden) {
        // Hiding reports null. Showing reports the subclass's simple name and then puts the
        // caption in the activity title.
        if (hidden) {
            GA.難經本義((String) null);
        } else {
            GA.難經本義(this.getClass().getSimpleName());
            this.reportScreenName();
        }
    }

    /**
     * The host activity must be an AccessibilityHostActivity, or the cast throws.
     */
    private void reportScreenName() {
        ((AccessibilityHostActivity) this.fragment.getActivity()).setTitle(this.getCaption());
    }

    protected abstract void onItemClicked(int position);

    /** The panel's caption; some panels name it getTitle. */
    protected String getCaption() {
        return this.getTitle();
    }

    protected String getTitle() {
        return null;
    }

    public void updateItemText(int position, String text) {
        // Passes null for the secondary text.
        this.updateItemView(position, text, null);
    }

    public void updateItemView(int position, String text, String secondaryText) {
        if (this.items != null) {
            SettingsItem item = this.items.get(position);
            if (item instanceof ClickableItem) {
                ClickableItem clickable = (ClickableItem) item;
                // Converts an adapter position to an index among the on-screen children. For
                // example, position 7 with first visible position 5 gives child 2. For a row off
                // screen, ListView.getChildAt returns null, which is then passed to bindTexts.
                int childIndex = position - this.listView.getFirstVisiblePosition();
                clickable.bindTexts(this.listView.getChildAt(childIndex), text, secondaryText);
            }
        }
    }

    public void setVisible(int id) {
        // A null result means nothing was created. Otherwise, whether the dialog can be cancelled
        // follows canShowItem, which is true by default.
        BaseDialogFragment dialog = this.itemHelper.createFragment(id);
        if (dialog != null) {
            dialog.setCancelable(this.canShowItem(id));
        }
    }

    /** Some panels name setVisible showDialog. */
    public void showDialog(int id) {
        this.setVisible(id);
    }

    public void setIndex(int id) {
        this.itemHelper.removeFragment(id);
    }

    public boolean isItemVisible(int id) {
        return this.itemHelper.isFragmentAdded(id);
    }

    public boolean canShowItem(int id) {
        return true;
    }

    // Finishes the host activity when its launch intent carries the matching flag.
    @Override
    public boolean handleBackPressed() {
        // The flag is read from the activity's launch intent under a key rebuilt and interned on
        // each call. A missing extra counts as false, so the back press is not consumed.
        GA.難經本義((String) null);
        Intent intent = this.fragment.getActivity().getIntent();
        byte offset = decodeTable[11];
        byte seed = decodeTable[6];
        if (intent.getBooleanExtra(decodeString(offset, seed, seed).intern(), false)) {
            this.fragment.getActivity().finish();
            return true;
        }

        return false;
    }

    private boolean shouldShowTrialItems() {
        // Short-circuits: isTrial, and with it settingsModel, is only read when the panel is
        // enabled.
        return this.isEnabled() && this.isTrial();
    }

    public boolean isEnabled() {
        return !this.isPrivacyModeLocked();
    }

    /** Some panels lock their rows under this name: a locked panel is not enabled. */
    protected boolean isPrivacyModeLocked() {
        return false;
    }

    public boolean isTrial() {
        return this.settingsModel.isTrial();
    }

    /**
     * The state is stored before the task is posted, so the task reads the new value.
     * runOnUiThread runs the task at once when already on the UI thread and queues it otherwise;
     * the fragment must still have an activity.
     */
    @Override
    public void onStateChanged(LicenseState2 state) {
        this.settingsModel = state;
        this.fragment.getActivity().runOnUiThread(new SettingsRefreshTask(this));
    }

    public void onLicenseChanged() {
        this.refreshItems();
    }

    /** Some panels name the licence-change hook refreshItems. */
    protected void refreshItems() {
    }

    /**
     * Called from the adapter's click handler. A row's action goes to the host activity, which
     * must be a SettingsActivity, before the subclass's onItemClicked runs.
     */
    @Override
    protected void onSelected(int position) {
        DefaultActionHandler.Action action = this.items.get(position).getAction();
        if (action != null) {
            ((SettingsActivity) this.fragment.getActivity()).dispatchAction(action);
        }

        this.onItemClicked(position);
    }

    public String getLicenseSubtitle() {
        LicenseSnapshot snapshot = this.app.getLicenseController().getItem();
        // A snapshot whose flags equal 8 gets a fixed subtitle. Otherwise the subtitle is the
        // first status text, and, when a second text exists, a joining string from decodeString
        // followed by that second text.
        if (snapshot.getFlags() == 8) {
            return this.context.getString(com.evvania.hero.R.string.str_additional_free_license_installed_subtitle);
        }

        StringBuilder builder = new StringBuilder();
        Pair status = LicenseStatusText.getLicenseStatusText(this.context, snapshot);
        builder.append((String) status.first);
        if (status.second != null) {
            byte offset = decodeTable[47];
            byte seed = decodeTable[11];
            builder.append(decodeString(offset, seed, seed).intern());
            builder.append((String) status.second);
        }

        return builder.toString();
    }

    public void selectGroup(int index) {
        // The fragment manager is null while the fragment is detached, and the groups list may not
        // be present in the layout; either case does nothing.
        FragmentManager fragmentManager = this.fragment.getFragmentManager();
        if (fragmentManager != null) {
            SettingsGroupsFragment groups = (SettingsGroupsFragment) fragmentManager.findFragmentById(com.evvania.hero.R.id.titles);
            if (groups != null) {
                groups.highlightGroup(index);
            }
        }
    }

    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    // Decodes an obfuscated string from decodeTable.
    private static String decodeString(int offset, int lengthSeed, int valueSeed) {
        // Builds a string of lengthSeed*49+2 bytes. The first byte is valueSeed*55+44 cut to a
        // byte, and each later byte adds table[position]-3 to the one before it, with position
        // starting at offset+5 and moving one step per byte. The hibyte 0 String constructor turns
        // each byte b into the char b & 0xff.
        byte[] table = decodeTable;
        int index = 0;
        int position = offset + 4;
        int length = lengthSeed * 49 + 2;
        int value = valueSeed * 55 + 44;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + value - 3;
        }

        while (true) {
            position++;
            out[index] = (byte) value;
            if (index == last) {
                return new String(out, 0);
            }

            index++;
            value = value + table[position] - 3;
        }
    }
}
