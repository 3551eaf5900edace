/*
 * Builds the antivirus settings panel as a list of items whose layout depends on whether the
 * license checker reports a license, and routes list clicks by item type. The items vector and the
 * itemTypes list are filled side by side, and onItemClicked maps a click position back to a type
 * constant. Toggling the adware checkbox shows a retained, non-cancelable progress dialog
 * fragment. That fragment starts a background task, which writes config entry 8 and bit 0x40 of
 * the sync settings' retry count, then dismisses the dialog. A listener subscribed on the event
 * bus reacts to monitor mode changes by updating the protection-level subtitle on the UI thread.
 */
package com.dorrarex.kts.gui.settings.panels;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.analytics.easytracking.GA;
import com.dorrarex.kts.gui.settings.SettingsGroupsFragment;
import com.evvania.antivirus.AntivirusEventType;
import com.evvania.hero.R;
import com.evvania.kmsshared.DefaultActionHandler;
import com.evvania.kmsshared.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Vector;

import app.core.ActivationDialogs;
import app.core.AppContext;
import app.core.BaseDialogFragment;
import app.core.BillingContext;
import app.core.CaptionItem;
import app.core.CheckBoxItem;
import app.core.ClickableItem;
import app.core.ConfigEntries;
import app.core.DefaultLayoutProvider;
import app.core.AntivirusEventResult;
import app.core.EventHandler;
import app.core.HeaderCaptionItem;
import app.core.InfoItem;
import app.core.SettingsDetailBase;
import app.core.SettingsItem;
import app.core.SettingsRegistry;
import app.core.SyncSettings;

/**
 * Panel for Virus Scanner settings.
 */
public class AntivirusDetailPanel extends SettingsDetailBase {

    /**
     * Runs parallel to items: entry i holds the type constant of items[i]. onItemClicked looks
     * positions up here, so both lists must always be appended in the same order.
     */
    private ArrayList<Integer> itemTypes;

    /**
     * License state cached when the panel is constructed. refreshItems compares a fresh reading
     * against it to decide whether to rebuild, and getCaption and the monitor handler read it.
     */
    boolean adwareEnabled = AppContext.getLicenseChecker().isLicensed();

    /**
     * One listener instance, so that the subscribe and unsubscribe calls pass the same object to
     * the event bus.
     */
    private final MonitorStateChangedListener monitorListener = new MonitorStateChangedListener();

    public AntivirusDetailPanel(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
    }

    @Override
    public Vector<SettingsItem> getItems(boolean update) {
        // The update flag is ignored. The vector returned is the one buildItems fills, and
        // createContentView is what calls buildItems.
        return items;
    }

    @Override
    protected View createContentView(final ViewGroup parent) {
        // Both collections are recreated each time the view is built, and buildItems also clears
        // them so refreshItems can reuse them. Eleven is only the initial capacity.
        items = new Vector<>(11);
        itemTypes = new ArrayList<>();
        buildItems();
        // Inflated with a null parent, so the root's layout params are not resolved against any
        // container.
        View view = inflater.inflate(R.layout.kts_settings_detail_description, null);
        bindList(view, items);
        return view;
    }

    private void buildItems() {
        SyncSettings st = SettingsRegistry.getNonarySettings();
        int priority;
        // Priority is read while holding the SyncSettings.class lock, which saveAdwareMode also
        // takes when writing.
        synchronized (SyncSettings.class) {
            priority = st.getPriority();
        }
        final ConfigEntries set = SettingsRegistry.getPrimarySettings();

        final DefaultLayoutProvider layoutResourceProvider = new DefaultLayoutProvider();
        final boolean hasPermanentProtection = AppContext.getLicenseChecker().isLicensed();

        items.clear();
        itemTypes.clear();

        // A licensed state yields nine items: the header (checked when priority is 0), the level
        // action, the info caption, the adware checkbox, the advanced caption and four parameter
        // links. An unlicensed state yields six: the info item, an empty caption, the checkbox,
        // the caption, and the scan and quarantine links.
        if (hasPermanentProtection) {
            itemTypes.add(ANTIVIRUS_PROTECTION_LEVEL);
            items.add(new HeaderCaptionItem(
                    context.getString(R.string.settings_detail_avprotection_title),
                    getItemTitle(ANTIVIRUS_PROTECTION_LEVEL,
                            context.getString(R.string.settings_detail_avprotection_subtitle)),
                    context.getString(R.string.str_av_permanent_protection_recommendation),
                    priority == 0));

            itemTypes.add(ANTIVIRUS_PROTECTION_LEVEL_ACTION);
            items.add(new ClickableItem(
                    context.getString(R.string.str_av_additional_permanent_protection_title),
                    getItemTitle(ANTIVIRUS_PROTECTION_LEVEL_ACTION, null), false, layoutResourceProvider)
                    .setAction(DefaultActionHandler.Action.ACTION_AV_CHANGE_PROTECTION_LEVEL));

            itemTypes.add(ANTIVIRUS_INFO);
            items.add(new CaptionItem(context.getString(R.string.settings_detail_av_info_caption)));
        } else {
            itemTypes.add(HEADER_INFO);
            items.add(new InfoItem(
                    R.drawable.settings_group_shield_green,
                    context.getString(R.string.str_array_free_settings_groups_short_captions_scanner),
                    context.getString(R.string.settings_detail_free_av_info_info)));

            itemTypes.add(ANTIVIRUS_INFO_FREE);
            items.add(new CaptionItem());
        }

        // Config entry 8 is unboxed from Boolean and becomes the checkbox's initial checked state.
        // The toggle task later writes the checkbox state back to the same entry.
        final boolean adwareDisabled = (Boolean) set.getValue(8);

        itemTypes.add(ANTIVIRUS_ADWARE_SCAN);
        items.add(new CheckBoxItem(
                context.getString(R.string.str_av_additional_check_riskware_title),
                context.getString(R.string.str_av_additional_check_riskware_subtitle),
                adwareDisabled));

        itemTypes.add(ADVANCED_SETTINGS_CAPTION);
        items.add(new CaptionItem(
                context.getString(R.string.settings_detail_av_title_advanced_settings)));

        // The protection-parameters link, like the update link below, exists only in the licensed
        // layout. That is why click handling goes through itemTypes rather than fixed positions.
        if (hasPermanentProtection) {
            itemTypes.add(ANTIVIRUS_PROTECTION_PARAMS);
            items.add(new ClickableItem(context.getString(R.string.str_av_additional_protection_params_title),
                    null,
                    layoutResourceProvider));
        }

        itemTypes.add(ANTIVIRUS_SCAN_PARAMS);
        items.add(new ClickableItem(context.getString(R.string.settings_detail_av_low_res_scan),
                null,
                false));

        if (hasPermanentProtection) {
            itemTypes.add(ANTIVIRUS_UPDATE_PARAMS);
            items.add(new ClickableItem(context.getString(R.string.settings_detail_av_low_res_update),
                    null,
                    false));
        }

        itemTypes.add(ANTIVIRUS_QUARANTINE_PARAMS);
        items.add(new ClickableItem(context.getString(R.string.settings_detail_av_low_res_quarantine),
                null,
                false));


    }

    @Override
    public int getHelperId() {
        // Constant helper identifier for this panel.
        return 1;
    }

    @Override
    protected boolean hasItemList() {
        return true;
    }

    /**
     * Type tags stored in itemTypes and matched in onItemClicked. getItemTitle also receives them
     * as its position argument.
     */
    private final static int ANTIVIRUS_PROTECTION_LEVEL = 0;
    private final static int ANTIVIRUS_PROTECTION_LEVEL_ACTION = 1;
    private final static int ANTIVIRUS_INFO = 2;
    private final static int ANTIVIRUS_INFO_FREE = 10;
    private final static int ANTIVIRUS_ADWARE_SCAN = 4;
    private final static int ADVANCED_SETTINGS_CAPTION = 5;
    private final static int ANTIVIRUS_PROTECTION_PARAMS = 6;
    private final static int ANTIVIRUS_SCAN_PARAMS = 7;
    private final static int ANTIVIRUS_UPDATE_PARAMS = 8;
    private final static int ANTIVIRUS_QUARANTINE_PARAMS = 9;

    /**
     * Shares the value 0 with ANTIVIRUS_PROTECTION_LEVEL, so setItemToggle(HEADER_INFO, ...)
     * passes the same number either name would.
     */
    private final static int HEADER_INFO = 0;

    // Nested fragment that is used to display the progress dialog
    // when the adware setting is changed, and apply the change
    public static class ToggleAdwareSettingFragment extends BaseDialogFragment {

        private static final byte[] encodedBytes = {101, -111, -2, 124, -18, 5, 3, 18, 3, -3, -4, 4, 3, -7, 7, 2};
        private static int decodeKey = 39;

        /**
         * Tag under which the dialog fragment is shown in the fragment manager.
         */
        public static final String TAG = ToggleAdwareSettingFragment.class.getSimpleName();

        /**
         * The new checkbox state, restored from the arguments in onCreate. It selects the dialog
         * message and is the task's only parameter.
         */
        private boolean enabled;

        /**
         * Public and empty so the framework can recreate the fragment. Callers use newInstance,
         * which supplies the argument that onCreate requires.
         */
        public ToggleAdwareSettingFragment() {}

        /**
         * The argument key is produced by decodeString(0, 0, 0). onCreate computes it the same
         * way, so the value written here is the one read back.
         */
        public static ToggleAdwareSettingFragment newInstance(boolean value) {
            ToggleAdwareSettingFragment fragment = new ToggleAdwareSettingFragment();

            Bundle args = new Bundle();
            args.putBoolean(decodeString(0, 0, 0).intern(), value);

            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Keeps this instance, and with it the enabled field, when the hosting activity is
            // recreated.
            setRetainInstance(true);

            Bundle args = getArguments();
            // A fragment not created through newInstance has no arguments and fails at once rather
            // than running with a default state.
            if (args == null) throw new IllegalStateException();

            enabled = args.getBoolean(decodeString(0, 0, 0).intern());
        }

        @Override
        public Dialog createDialog(Bundle savedInstanceState) {
            // The dialog cannot be cancelled by the user. It stays up until the task's
            // onPostExecute dismisses the fragment.
            ProgressDialog dialogue = new ProgressDialog(getContext());
            dialogue.setMessage(getString(enabled
                            ? R.string.str_progress_adware_toggle_on_setting
                            : R.string.str_progress_adware_toggle_off_setting
            ));
            dialogue.setCancelable(false);
            return dialogue;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // The task is started once the activity exists. It holds this fragment only weakly.
            new ToggleAdwareSettingTask(this).execute(enabled);
        }

        // Decodes a string stored in encodedBytes
        private static String decodeString(int length, int seed, int start) {
            int i = seed * 3 + 101;
            int n = 0;
            int off = start * 4 + 4;
            int len = 13 - length * 3;
            byte[] encoded = encodedBytes;
            byte[] result = new byte[len];
            if (encoded == null) {
                i = len - off++ + 1;
            }
            while (true) {
                result[n] = (byte) i;
                if (++n == len) {
                    return new String(result, 0);
                }
                i = i - encoded[off++] + 1;
            }
        }

    }

    // Background task to apply the new adware settings
    // and notify the the nested fragment about it
    static class ToggleAdwareSettingTask extends AsyncTask<Boolean, Void, Void> {

        /**
         * A weak reference, so a pending task does not keep a destroyed fragment alive. If the
         * fragment has been collected, the dismissal is skipped.
         */
        private final WeakReference<BaseDialogFragment> fragmentRef;

        public ToggleAdwareSettingTask(BaseDialogFragment owner) {
            fragmentRef = new WeakReference<>(owner);
        }

        @Override
        protected Void doInBackground(Boolean... params) {
            final ConfigEntries set = SettingsRegistry.getPrimarySettings();

            boolean value = params[0];
            // Config entry 8 is stored and saved before the sync settings change, so both writes
            // happen on this background thread.
            set.setValue(8, Boolean.valueOf(value));
            set.saveAll();

            SyncSettings st = SettingsRegistry.getNonarySettings();
            // The retry count is used as a bit mask: a true value clears 0x40 and a false value
            // sets it. For example, 0x45 with true becomes 0x05, and 0x05 with false becomes 0x45.
            int mode = st.getRetryCount();
            if (value)
                mode &= ~0x40;
            else
                mode |= 0x40;
            saveAdwareMode(mode);
            // Receives the inverse of the checkbox state: riskware and adware are skipped when off.
            AppContext.getEventHandler().setDatabaseEnabled(!value);

            // Receives the new checkbox state.
            GA.一難(value);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            BaseDialogFragment fragment = fragmentRef.get();
            // dismissAllowingStateLoss lets the dismissal go through even if the activity has
            // already saved its state by the time the task finishes.
            if (fragment != null) fragment.dismissAllowingStateLoss();
        }

    }

    /**
     * Writes and saves the mode while holding the SyncSettings.class lock, then passes the same
     * mode to the event handler outside that lock.
     */
    private static void saveAdwareMode(int mode) {

        SyncSettings st = SettingsRegistry.getNonarySettings();
        synchronized (SyncSettings.class) {
            st.setRetryCount(mode);
            st.saveAll();
        }
        AppContext.getEventHandler().setState(mode);
    }

    @Override
    protected void onItemClicked(final int position) {

        // The groups fragment is looked up by the titles container id. Only the navigation cases
        // below use it.
        final SettingsGroupsFragment groupsFragment = (SettingsGroupsFragment)
                fragment.getFragmentManager().findFragmentById(R.id.titles);

        // The position is mapped through itemTypes. Types without a case, such as headers,
        // captions and the level action, fall through to the empty default.
        switch(itemTypes.get(position)) {
            case ANTIVIRUS_ADWARE_SCAN:
                // starting the progress dialog with nested fragment transaction
                ToggleAdwareSettingFragment.newInstance(isItemChecked(position)).showDialog(
                        fragment.getFragmentManager(), ToggleAdwareSettingFragment.TAG);
                break;
            case ANTIVIRUS_PROTECTION_PARAMS:
                // Each parameters link selects a fixed group index, from 7 for protection through
                // 10 for quarantine.
                groupsFragment.selectGroup(7);
                break;
            case ANTIVIRUS_SCAN_PARAMS:
                groupsFragment.selectGroup(8);
                break;
            case ANTIVIRUS_UPDATE_PARAMS:
                groupsFragment.selectGroup(9);
                break;
            case ANTIVIRUS_QUARANTINE_PARAMS:
                groupsFragment.selectGroup(10);
                GA.僅輸入原文();
                break;
            default:
        }

    }

    @Override
    public int getLayoutResId() {
        return R.raw.kis_71781;
    }

    @Override
    protected String getCaption() {
        // Chosen from the cached flag, so the caption follows refreshItems rather than the live
        // license state.
        return context.getString(adwareEnabled
                ? R.string.str_array_settings_groups_short_captions_antivirus
                : R.string.str_array_free_settings_groups_short_captions_scanner);
    }

    @Override
    protected void refreshItems() {
        // Rebuilds in place only when the license state has changed since it was cached. For
        // example, a cached false followed by a licensed reading switches the list from six items
        // to nine and notifies the adapter. An unchanged state does nothing.
        final boolean isInstantMessagingMonitoringFeatureAvailable =
                AppContext.getLicenseChecker().isLicensed();
        if (isInstantMessagingMonitoringFeatureAvailable != this.adwareEnabled) {
            this.adwareEnabled = isInstantMessagingMonitoringFeatureAvailable;
            buildItems();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public Dialog createDialog(int iDialog) {
        switch (iDialog) {
            // Only dialog id 3001 is handled. Every other id returns null.
            case 3001: {
                return ActivationDialogs.createModeDialog(fragment.getActivity());
            }
        }
        return null;
    }

    private final static byte[] encodedBytes = {
                                71,  88,  12,  37, -36, -46,  28, -36, -46,  28,
                                 -6, -50, -17,  -7, -14,  76, -75, -20,  -5, -11,
                                -11,  45,  19,  -9, -75,  -8,  38,   0, -16,   0,
                                  6, -36,   5, -59,  28,   5, -63, -17,  -7, -14,
                                 46,  -6,   5, -59,  28};
    /**
     * getItemTitle subtracts 4 from this value and uses the result as a length argument.
     */
    private static int decodeKey = 26;

    // Decodes a string stored in encodedBytes
    private static String decodeString(int length, int start, int seed) {
        int n = 0;
        int i = 60 - seed * 28;
        byte[] encoded = encodedBytes;
        int off = start + 4;
        int len = length + 4;
        byte[] result = new byte[len];
        int last = len - 1;
        if (encoded == null) {
            i = off++ - i - 8;
        }
        while (true) {
            result[n] = (byte) i;
            if (n == last) {
                return new String(result, 0);
            }
            n++;
            i = i - encoded[off++] - 8;
        }
    }

    @Override
    protected String getItemTitle(int position, String defaultString){

        switch(position){
            // The subtitle is the base subtitle string followed by a mode-specific string placed
            // between two decoded pieces. Scan mode 0 selects the off text, 1 the recommended
            // text, and any other value the full text.
            case ANTIVIRUS_PROTECTION_LEVEL_ACTION: {
                StringBuilder tmpStr = new StringBuilder(context.getString(R.string.str_av_permanent_protection_subtitle));

                switch (Utils.getScanMode()) {
                    case 0: {
                        tmpStr.append(decodeString(decodeKey - 4, 3, 1).intern());
                        tmpStr.append(context.getString(R.string.str_av_permanent_protection_subtitle_off));
                        // Both the length and the start arguments of this call are derived from
                        // fixed entries of encodedBytes.
                        int key = - encodedBytes[13];
                        tmpStr.append(decodeString(key, key | 24, encodedBytes[27]).intern());
                        break;
                    }
                    case 1: {
                        int key = encodedBytes[27]; tmpStr.append(decodeString(key, key, key + 1).intern());
                        tmpStr.append(context.getString(R.string.str_av_permanent_protection_subtitle_recommended));
                        tmpStr.append(decodeString(encodedBytes[27], encodedBytes[6], encodedBytes[27]).intern());
                        break;
                    }
                    default: {
                        int key = encodedBytes[27]; tmpStr.append(decodeString(key, key, key + 1).intern());
                        tmpStr.append(context.getString(R.string.str_av_permanent_protection_subtitle_full));
                        tmpStr.append(decodeString(encodedBytes[27], encodedBytes[6], encodedBytes[27]).intern());
                        break;
                    }
                }

                return tmpStr.toString();
            }
        }

        // Any other position returns defaultString unchanged, even when it is null.
        return defaultString;
    }

    // updates the protection items when the Monitor mode changes

    public void onMonitorModeChanged(final int mode) {

        // A detached panel has no activity, so the event is dropped. Otherwise the activity is
        // expected to be a BillingContext.
        final BillingContext activity = (BillingContext) fragment.getActivity();
        if(activity == null) return;

        // Events can arrive off the main thread, so the item updates are posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The item update is skipped when the cached feature flag is not set.
                if (!adwareEnabled)
                    return;
                // Updates are skipped while the adapter is notifying, so an event arriving in that
                // window is not applied later.
                if (!adapter.isNotifying()) {
                    setItemFlag(ANTIVIRUS_PROTECTION_LEVEL_ACTION, true);
                    // enable is true only when mode is 0.
                    final boolean enable = !(mode != 0); // not disabled

                    setItemToggle(HEADER_INFO, enable);
                    updateItemText(
                            ANTIVIRUS_PROTECTION_LEVEL_ACTION,
                            getItemTitle(ANTIVIRUS_PROTECTION_LEVEL_ACTION, context.getString(
                                    R.string.str_av_additional_permanent_protection_subtitle)));
                }
            }
        });
    }

    // subscribe to Monitor mode change events
    @Override
    public void onActivityReady() {
        super.onActivityReady();
        // Subscribes for antivirus event results once the activity is ready. onInitComplete
        // unsubscribes the same listener instance.
        AppContext.getEventBus().subscribe(AntivirusEventResult.class, monitorListener);
    }

    @Override
    public void onInitComplete() {
        AppContext.getEventBus().unsubscribe(monitorListener);
        super.onInitComplete();
    }

    final class MonitorStateChangedListener implements EventHandler<AntivirusEventResult> {

        private MonitorStateChangedListener() {}

        @Override
        public void handle(AntivirusEventResult event) {
            // Other event types are ignored. Only the monitor mode id is passed on to
            // onMonitorModeChanged.
            if (event.getEventType() == AntivirusEventType.MonitorModeChanged) {
                onMonitorModeChanged(event.getMonitorMode().getId());
            }
        }

    }
}
