/*
 * Turns each UiEvent into the screen action its UiEventType selects. That action is one of:
 * opening a settings page through SettingTabs.openSearch with a page index, showing a dialog
 * fragment on the activity's support FragmentManager, starting an activity, or opening and closing
 * the status drawer. Instances come only from create, which passes the handler to
 * MainThreadDispatcher.of together with the host's activity. Several actions first call
 * checkFeature, which shows LicenseExpiredDialog and returns false when the licence lacks the
 * feature, so the action is skipped. The host is kept for permission requests and fragment
 * display; its activity serves every other call.
 */
package app.core;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.GA;
import com.dorrarex.kts.gui.settings.panels.PrivacyProtectionDetailPanel;
import com.dorrarex.kts.antitheft.WebRegistrationThread;
import com.dorrarex.kts.gui.wizard.WizardActivity;
import com.dorrarex.kts.webfiltering.BrowsersIndexInfo;
import com.evvania.UiEventType;
import com.evvania.antivirus.AntivirusScanType;
import com.evvania.gui.KMSHelpActivity;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import java.util.ArrayList;
import java.util.List;
import android.support.v4.app.FragmentActivity;

public final class EventHandlerImpl implements EventHandler<UiEvent> {

    private static final String TAG = EventHandlerImpl.class.getSimpleName();

    /**
     * Read only by decode; each entry is a step between consecutive output characters.
     */
    private static final byte[] ENCODED = { 113, -36, 43, 49, 19, -12, 67, -72, 19, 4, 4, -16, 2, -2, -1, 20, -10, -18, 5, 3, 18, 3, -6,
            -2, -8, 0, 0, 22, -12, 12, -19, 8, 12, -4, -33, 10, -12, 22, -1, -21, 42, -33, 4, -4, 16, 3, -16, 12, -5, 2, 43, -36, 9,
            -10, -2, 9, 15, -14, 1, 12, -4, 8, 59, -70, 20, 0, 15, -14, 1, 12, -4, 8, -12, -5, 12, -10, 13, 4, 0, -13, 71, -72, 19, 4,
            4, -16, 2, -2, -1, 20, -10, 14, -21, 4, 7 };
    /**
     * Read by showSettingFragment. 18 | 0x21 gives 51, the bundle key's start, and 18 - 1 gives 17
     * for the tag.
     */
    private static int decodeSeed = 18;

    // Decodes a string from the ENCODED table.
    private static String decode(int lengthOffset, int start, int charOffset) {
        // Produces 24 - lengthOffset bytes. The first is 117 - charOffset; each later one is the
        // previous minus table[index] plus 1, and index advances before each read, so the first
        // step comes from table[start + 5]. The result is interned. For example, lengthOffset 17
        // yields 7 characters. A lengthOffset of 24 or more leaves no room for the first write and
        // throws.
        int count = 0;
        int index = start + 4;
        byte[] table = ENCODED;
        int length = 24 - lengthOffset;
        int current = 117 - charOffset;
        byte[] result = new byte[length];
        if (table == null) {
            current = length + -index + 1;
        }
        while (true) {
            result[count++] = (byte) current;
            index++;
            if (count == length) {
                return new String(result, 0).intern();
            }
            current = current + -table[index] + 1;
        }
    }

    private final FragmentActivity activity;
    private final MainScreenController host;
    /**
     * The activity is taken from the host once and reused by every action.
     */
    private EventHandlerImpl(final MainScreenController host) {
        this.host = host;
        activity = host.getHost();
    }

    public static EventHandler<UiEvent> create(final MainScreenController host) {
        // The handler is never handed out unwrapped; callers get whatever MainThreadDispatcher.of
        // returns for the host's activity.
        return MainThreadDispatcher.of(host.getHost(), new EventHandlerImpl(host));
    }

    @Override
    public void handle(final UiEvent uiEvent) {
        // Event types without a case are ignored. Each case reads only the payload getter of its
        // own type, since UiEvent checks the type before casting.
        switch (uiEvent.getValue()) {
            case SettingClicked:
                showSettingFragment(uiEvent);
                break;
            case SettingsOpenRequested:
                openSettings();
                break;
            case ShowCompound:
                WizardActivity.startCompound(activity);
                break;
            case UpdateLicenseInfo:
                openLicenseInfo();
                break;
            case LicensePurchaseRequested:
                // Purchase requests and UpdateLicenseInfo both open settings page 16.
                SettingTabs.openSearch(activity, 16);
                break;
            case OpenStatuses:
                showStatuses();
                break;
            case CloseStatuses:
                hideStatuses();
                break;
            case ScanCancelRequested:
                cancelScan();
                break;
            case ScanRequested:
                requestScan();
                break;
            case TypedScanRequested:
                startScan(uiEvent.getScanType());
                break;
            case BasesUpdateRequested:
                startBasesUpdate();
                break;
            case BasesUpdateCancelRequested:
                cancelBasesUpdate();
                break;
            case ShowAntivirusMonitorModeDialog:
                // This type shows AntivirusMonitorModeDialog through
                // showAccountNotValidatedDialog. ShowAccountNotValidatedDialog below shows
                // AccountNotValidatedDialog directly.
                showAccountNotValidatedDialog();
                break;
            case OpenAntivirusSettings:
                openAntivirusSettings();
                break;
            case ConfigurePrivacyProtection:
                // findFragmentByTag returns null when no fragment with IssuesFragment.TAG is
                // attached, and that null is passed on as is.
                PrivacyDialogHelper.showPrivacyDialog(activity.getSupportFragmentManager().findFragmentByTag(IssuesFragment.TAG));
                break;
            case OpenPrivacyProtectionDialog:
                openPrivacyProtectionDialog();
                break;
            case ChangePrivacyProtectionMode:
                changePrivacyProtectionMode();
                break;
            case OpenPrivacyProtectionHiddenContacts:
                // When ForegroundMonitor.canRun() holds, the code dialog is shown with this event
                // type instead of the contacts screen. Otherwise HiddenContactsActivity starts at
                // once.
                if (ForegroundMonitor.canRun()) {
                    EnterCodeDialog.show(activity.getSupportFragmentManager(), UiEventType.OpenPrivacyProtectionHiddenContacts);
                } else {
                    activity.startActivity(HiddenContactsActivity.createIntent(activity));
                }
                break;
            case OpenAntiTheftPortal:
                openAntiTheftPortal(uiEvent.getAntiTheftFlag());
                break;
            case ShowAccountNotValidatedDialog:
                AccountNotValidatedDialog.show(activity.getSupportFragmentManager());
                break;
            case OpenAntiSpamFilterDialog:
                showErrorDialog(activity);
                break;
            case OpenAntispamWizard:
                openAntispamWizard();
                break;
            case OpenAntispamSettings:
                openAntispamSettings();
                break;
            case OpenAntispamBlockedContacts:
                // Blocked contacts open page 1 with the event's flag. Allowed contacts open page
                // 2, where openActivity ignores the flag.
                openActivity(activity, 1, uiEvent.isBlockedContactsShown());
                break;
            case OpenAntispamAllowedContacts:
                openActivity(activity, 2, false);
                break;
            case OpenAntiphishingSettings:
                openAntiphishingSettings();
                break;
            case OpenSmsAntiphishingSettings:
                openSmsAntiphishingSettings();
                break;
            case ShowGpsDisabledDialog:
                SettingsDisabledDialog.showDialog(activity.getSupportFragmentManager());
                break;
            case ShowDeviceAdminDialog:
                WizardActivity.startDeviceAdmin(activity);
                break;
            case EnableDeviceAdmin:
                DeviceAdminHelper.requestDeviceAdmin(activity, 0);
                break;
            case ShareApp:
                Utils.shareApp(activity);
                break;
            case OpenHelp:
                openHelp(uiEvent);
                break;
            case OpenSafeBrowser:
                openSafeBrowser(uiEvent);
                break;
            case OpenPremiumWizard:
                openPremiumWizard(uiEvent);
                break;
            case ShowAgreementUpdatedWizard:
                showAgreementUpdatedWizard();
                break;
            case ShowSafeBrowserWizard:
                // false starts the wizard for a result with request code 1; true starts it without
                // one.
                openSafeBrowserWizard(false);
                break;
            case ShowSafeBrowserInstructionWizard:
                openSafeBrowserWizard(true);
                break;
            case ShowSetDefaultBrowserDialog:
                showSetDefaultBrowserDialog();
                break;
            case ShowEnableAccessibilityDialog:
                // This type opens the browser chooser list, not a separate accessibility dialog.
                openBrowserChooser();
                break;
            case ShowSafeBrowserOffDialog:
                showSafeBrowserOffDialog();
                break;
            case AskPermissions:
                // Permission requests go to the host with the component carried by the event.
                host.requestPermissions(uiEvent.getPermissionComponent());
                break;
            case ShowWatchInstructions:
                showWatchInstructions();
                break;
        }
    }

    private void showWatchInstructions() {
        openSettingsPage(20);
    }

    private void showSafeBrowserOffDialog() {
        final SafeBrowserOffDialog dialog = SafeBrowserOffDialog.newInstance();
        dialog.show(activity.getSupportFragmentManager(), SafeBrowserOffDialog.TAG);
    }

    private void openBrowserChooser() {
        final BrowsersIndexInfo helper = BrowsersIndexInfo.getInstance(activity);
        final List<ApplicationInfo> browsers = Utils.getApplicationInfos(helper.getPrimaryBrowsers(), helper.getSecondaryBrowsers());
        // The combined primary and secondary browser list is copied into a new ArrayList before
        // the dialog gets it.
        final BrowserListDialog dlg = BrowserListDialog.newInstance(new ArrayList<ApplicationInfo>(browsers));
        dlg.show(activity.getSupportFragmentManager(), BrowserListDialog.TAG);
    }

    private void showSetDefaultBrowserDialog() {
        // browserState 2 selects the alternate dialog and every other state the standard one; both
        // pass false.
        if (BrowsersIndexInfo.getInstance(activity).browserState == 2) {
            BrowserAccessDialog.showAlternate(activity.getSupportFragmentManager(), false);
        } else {
            BrowserAccessDialog.show(activity.getSupportFragmentManager(), false);
        }
    }

    private void openSafeBrowserWizard(final boolean opened) {
        final Intent intent = SafeBrowsingActivity.createIntent(activity, opened);
        if (opened) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, 1);
        }
    }

    private void showAgreementUpdatedWizard() {
        final FlagSettingsStore settings = SettingsRegistry.getOctonarySettings();
        // The wizard gets the octonary settings store and its enabled flag. This activity then
        // finishes, so it is not left under the wizard on the back stack.
        BaseScreenController.startWizard(activity, settings, settings.isEnabled(), false);
        activity.finish();
    }

    private void showAccountNotValidatedDialog() {
        AntivirusMonitorModeDialog.show(activity.getSupportFragmentManager());
    }

    private void openAntiphishingSettings() {
        openSettingsPage(4);
    }

    private void openSmsAntiphishingSettings() {
        openSettingsPage(5);
    }

    private void openAntivirusSettings() {
        openSettingsPage(0);
    }

    private void openSettingsPage(final int index) {
        // Every settings page opened in this class goes through SettingTabs.openSearch with an
        // index; the indexes used are 0, 2, 3, 4, 5, 16 and 20.
        SettingTabs.openSearch(activity, index);
    }

    private void changePrivacyProtectionMode() {
        // With the reminder flag off, the toggle dialog needs licence feature 18. With it on, no
        // licence check is made, and the code dialog takes precedence when
        // ForegroundMonitor.canRun() holds. Both branches show the toggle dialog under the same
        // decoded tag.
        if (!SettingsRegistry.getQuinarySettings().isReminderEnabled()) {
            if (checkFeature(activity, 18)) {
                PrivacyToggleDialogFragment.newInstance().show(activity.getSupportFragmentManager(),
                        decode(ENCODED[58], ENCODED[58] | 0x1c, 37));
            }
        } else {
            if (ForegroundMonitor.canRun()) {
                EnterCodeDialog.show(activity.getSupportFragmentManager(), UiEventType.ChangePrivacyProtectionMode);
            } else {
                PrivacyToggleDialogFragment.newInstance().show(activity.getSupportFragmentManager(),
                        decode(ENCODED[58], ENCODED[58] | 0x1c, 37));
            }
        }
    }

    public static void openActivity(final FragmentActivity activity, final int activityToOpen, final boolean activationWizard) {
        // Gated on licence feature 6. Only page 1 with activationWizard true adds the decoded
        // boolean extra and starts for a result with request code 0. For example, (1, false) and
        // (2, true) both start the activity plainly.
        if (checkFeature(activity, 6)) {
            final Intent intent = AntiPhishingActivity.createIntent(activity, activityToOpen, false);
            if (1 == activityToOpen) {
                if (activationWizard) {
                    intent.putExtra(decode(-ENCODED[22], ENCODED[29], ENCODED[44]), true);
                    activity.startActivityForResult(intent, 0);
                } else {
                    activity.startActivity(intent);
                }
            } else {
                activity.startActivity(intent);
            }
        }
    }

    private void openLicenseInfo() {
        SettingTabs.openSearch(activity, 16);
    }

    private void openAntispamSettings() {
        // Antispam settings share feature 6 with the contact lists and open page 3.
        if (checkFeature(activity, 6)) {
            SettingTabs.openSearch(activity, 3);
        }
    }

    public static boolean checkFeature(final FragmentActivity activity, final int featureName) {
        // Asks the licence item from KMSApplication's licence controller. A missing feature also
        // shows LicenseExpiredDialog, so callers only skip their action on false. This class
        // checks features 6, 8 and 18.
        final boolean hasAccess = KMSApplication.getInstance().getLicenseController().getItem().hasFeature(featureName);
        if (!hasAccess) {
            LicenseExpiredDialog.show(activity.getSupportFragmentManager());
        }
        return hasAccess;
    }

    public static void showErrorDialog(final FragmentActivity activity) {
        AntispamSettingsDialog.show(activity.getSupportFragmentManager());
    }

    private void openAntispamWizard() {
        // No licence check here, unlike antispam settings. It uses request code 0, the same code
        // openActivity uses for blocked contacts.
        final Intent intent = AntiSpamWizardActivity.createIntent(activity);
        activity.startActivityForResult(intent, 0);
    }

    private void openSafeBrowser(final UiEvent uiEvent) {
        // The analytics action is recorded before any branch, so it is reported even when no
        // dialog follows.
        GA.難經本義(GA.MainWindowActions.OpenSafeBrowserButtonPressed);
        // With the error reporter enabled, the default-browser dialog is shown whatever the
        // browserState. Otherwise state 1 shows the standard access dialog, 2 the alternate one
        // and 3 the unavailable dialog; any other state shows nothing.
        if (AppContext.getErrorReporter().isEnabled()) {
            showBrowserDialog(uiEvent.isSafeBrowserEnabled());
        } else {
            switch (KMSApplication.getBrowsersIndexInfo().browserState) {
                case 1:
                    BrowserAccessDialog.show(activity.getSupportFragmentManager(), uiEvent.isSafeBrowserEnabled());
                    break;
                case 2:
                    BrowserAccessDialog.showAlternate(activity.getSupportFragmentManager(), uiEvent.isSafeBrowserEnabled());
                    break;
                case 3:
                    SafeBrowserUnavailableDialog.show(activity.getSupportFragmentManager());
                    break;
            }
        }
    }

    private void openPremiumWizard(final UiEvent uiEvent) {
        // getPremiumWizardStep unboxes the payload, so an event without an Integer step throws
        // before the intent is built.
        final Intent intent = PremiumWizardActivity.createIntent(activity, uiEvent.getPremiumWizardStep());
        activity.startActivity(intent);
    }

    private void showBrowserDialog(final boolean showSafeBrowser) {
        final DefaultBrowserDialog dlg = DefaultBrowserDialog.newInstance(showSafeBrowser);
        dlg.show(activity.getSupportFragmentManager(), DefaultBrowserDialog.TAG);
    }

    private void openHelp(final UiEvent uiEvent) {
        KMSHelpActivity.start(activity, uiEvent.getHelpId());
    }

    private void openAntiTheftPortal(final boolean fromTile) {
        if (fromTile) {
            // The portal's address is the setting the portal requests use.
            String URLZ = AppContext.getConfigStore().getString(WebRegistrationThread.PORTAL_SETTING);
            // A blank address falls back to the configuration's URL under a decoded name that
            // depends on whether anti-theft uses its own server instead of the web portal (the
            // checked flag, as CommandActionFactory and the licence controller read it).
            if (StringUtils.isBlank(URLZ)) {
                URLZ = AppContext.getConfigStore().getString(SettingsRegistry.getQuaternarySettings().isChecked()
                        ? decode(ENCODED[35], ENCODED[14], ENCODED[25])
                        : decode(ENCODED[25], ENCODED[6], ENCODED[15]));
            }

            // Only the tile path reports to analytics, and it does so before the browser opens.
            GA.三難(true);
            Utils.openUri(activity, Uri.parse(URLZ));
        } else {
            // Off the tile, settings page 2 opens when MobileStatusStorage.shouldRunCheck() holds.
            // Otherwise the anti-theft wizard starts on the application context with argument 1.
            if (MobileStatusStorage.shouldRunCheck()) {
                SettingTabs.openSearch(activity, 2);
            } else {
                WizardActivity.startAntiTheft(KMSApplication.appContext, 1);
            }
        }
    }

    private void openPrivacyProtectionDialog() {
        // && binds tighter than ||: the wizard runs when privacy protection is neither set up (the
        // quinary flag its setup wizard turns on through setContactsHidden) nor hiding the
        // contacts, or when hasPermissions reports ppPermissions missing.
        if (!SettingsRegistry.getQuinarySettings().isDailyDigest()
                && !SettingsRegistry.getQuinarySettings().isReminderEnabled()
                || !PermissionUtils.hasPermissions(KMSApplication.appContext, PermissionUtils.ppPermissions)) {
            WizardActivity.startPrivacyProtection(activity, 0);
            // Each pass through this branch subscribes a new PrivacyProtectionOpener. That opener
            // publishes OpenPrivacyProtectionDialog on the event bus when its onReady runs.
            AppContext.getEventBus().subscribe(ActivityEvent.class, new PrivacyProtectionOpener());
        } else {
            PrivacyProtectionDialog.show(activity.getSupportFragmentManager());
        }
    }

    private void cancelBasesUpdate() {
        // The update the start below runs (KMSApplication.cancelBasesUpdate).
        KMSApplication.getInstance().cancelBasesUpdate();
    }

    private void startBasesUpdate() {
        // The same start the portal's update command uses (AntivirusCommandHandler).
        KMSApplication.getInstance().startBasesUpdate();
    }

    private void showStatuses() {
        // The drawer container may be absent from the current layout, and then nothing happens.
        // Gravity 5 is Gravity.RIGHT. Checking isDrawerOpen first makes a repeated open a no-op,
        // and hideStatuses mirrors this for closing.
        final DrawerLayout fragmentStack = (DrawerLayout) activity.findViewById(R.id.content_container);
        if (fragmentStack == null) {
            return;
        }
        if (!fragmentStack.isDrawerOpen(5)) {
            fragmentStack.openDrawer(5);
        }
    }

    private void hideStatuses() {
        final DrawerLayout fragmentStack = (DrawerLayout) activity.findViewById(R.id.content_container);
        if (fragmentStack == null) {
            return;
        }
        if (fragmentStack.isDrawerOpen(5)) {
            fragmentStack.closeDrawer(5);
        }
    }

    private void cancelScan() {
        // Stopping goes through the same AppContext.getEventHandler() object whose setRunning and
        // setEnabled start scans in startScan.
        AppContext.getEventHandler().stopMonitor();
    }

    private void startScan(final AntivirusScanType scanType) {
        // A null scan type throws NullPointerException from the switch. Types other than Quick,
        // Full and Folder are ignored, and Folder asks for a folder instead of scanning. The
        // antivirus controller's setRunning starts a quick scan and setEnabled a full one.
        switch (scanType) {
            case Quick:
                AppContext.getEventHandler().setRunning(true);
                break;
            case Full:
                AppContext.getEventHandler().setEnabled(true);
                break;
            case Folder:
                FolderSelectFragment.newInstance().show(activity.getSupportFragmentManager(), FolderSelectFragment.logTag);
                break;
        }
    }

    private void requestScan() {
        // Licence feature 8 gates the scan-type dialog.
        if (checkFeature(activity, 8)) {
            AntivirusScanDialog.show(activity.getSupportFragmentManager());
        }
    }

    private void openSettings() {
        SettingTabs.open(activity);
    }

    private void showSettingFragment(final UiEvent uiEvent) {
        // getSettingItem requires a SettingClicked event. The item goes into the fragment's
        // arguments under a decoded key, and its builder supplies both the fragment class and its
        // factory.
        final SettingTab2 item = uiEvent.getSettingItem();
        final Bundle bundle = new Bundle();
        bundle.putParcelable(decode(ENCODED[76], decodeSeed | 0x21, ENCODED[12]), item);
        final SettingTabSpec<?> fragmentBuilder = item.getFragmentBuilder();
        // tagOffset is 17, so the fragment tag is decoded from start 61 (17 | 0x2c) and has 24 -
        // 17 = 7 characters.
        final int tagOffset = decodeSeed - 1;
        host.showFragment(
                R.id.fragment_setting_item,
                fragmentBuilder.getFragmentClass(),
                decode(tagOffset, tagOffset | 0x2c, ENCODED[12]),
                bundle,
                fragmentBuilder.createFactory());

        final TextView fragmentTitle = (TextView) activity.findViewById(R.id.fragment_setting_header_title_textview);
        // The header title is set only when that TextView exists in the current layout.
        if (fragmentTitle != null) {
            fragmentTitle.setText(item.getNameResId());
        }
    }

    /**
     * Subscribed by openPrivacyProtectionDialog; the private constructor keeps creation inside
     * this class.
     */
    static final class PrivacyProtectionOpener extends ResumedEventHandler {
        private PrivacyProtectionOpener() {}

        @Override
        protected void onReady() {
            // Nothing is published unless PrivacyProtectionDetailPanel.reportScreenName() returns
            // true.
            if (!PrivacyProtectionDetailPanel.reportScreenName()) {
                return;
            }
            AppContext.getEventBus().publish(UiEventType.OpenPrivacyProtectionDialog.newEvent());
        }
    }
}
