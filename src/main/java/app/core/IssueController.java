/*
 * Keeps the app's list of user-facing issues in one registry and keeps it current from events.
 * dispatchEvent subscribes one inner listener per event class on the bus, and each listener turns
 * its event into putIssue calls that store an issue under a key or pass null for that key.
 * putIssue swaps the volatile issueStore for whatever replaceIssue returns, so readers work on one
 * registry reference at a time. The query methods scan getIssues() and treat pinned issues apart:
 * counting and the most-severe pick skip them, while getPendingCount and clearIssues act only on
 * them.
 */
package app.core;

import android.util.Log;

import com.google.android.apps.analytics.easytracking.GA;
import com.dorrarex.kts.antitheft.KisAtCommandType;
import com.evvania.antiphishing.AntiPhishingMode;
import com.evvania.antiphishing.UnsupportedDefaultBrowserIssue;
import com.evvania.antivirus.AntivirusDatabasesInfoIssue;
import com.evvania.antivirus.AntivirusDisabledIssue;
import com.evvania.antivirus.AntivirusLastScanIssue;
import com.evvania.antivirus.AntivirusNewObjectsToScanIssue;
import com.evvania.antivirus.AntivirusQuarantineFailedIssue;
import com.evvania.antivirus.AntivirusScanningInfoIssue;
import com.evvania.ipm.IpmIssue;
import com.evvania.ipm.IpmLicenseIssue;
import com.evvania.issues.AntiPhishingDisabledIssue;
import com.evvania.issues.AntiThiefAccountExpiredIssue;
import com.evvania.issues.AntiThiefAccountNotValidatedIssue;
import com.evvania.issues.AntiThiefInvalidRegistrationDataIssue;
import com.evvania.issues.AntiThiefNotConfiguredIssue;
import com.evvania.issues.DeviceAdminInactiveIssue;
import com.evvania.issues.GpsDisabledIssue;
import com.evvania.issues.IssueType;
import com.evvania.issues.KsnSkippedIssue;
import com.evvania.issues.LicenseExpiringCriticalIssue;
import com.evvania.issues.LicenseExpiringWarningIssue;
import com.evvania.issues.LicenseInfoExpiredIssue;
import com.evvania.issues.LicenseInfoIssue;
import com.evvania.issues.LicenseNotActiveIssue;
import com.evvania.issues.NoPermissionsIssue;
import com.evvania.issues.PrivacyProtectionStatusIssue;
import com.evvania.issues.UcpDisconnectedIssue;
import com.evvania.issues.UcpRegisterPurchaseErrorIssue;
import com.evvania.issues.UcpSkippedIssue;
import com.evvania.issues.WatchIssue;
import com.evvania.kmsshared.KMSApplication;

import java.util.List;
import java.util.Map;

public class IssueController implements IssueSource{

    
    /**
     * Volatile so a registry swapped in by a listener is seen by other threads reading issues;
     * every write goes through putIssue, which replaces the reference rather than editing the
     * field's target in place.
     */
    private volatile IssueRegistry issueStore = new IssueRegistry();

    /**
     * Registers thirteen listeners, one per event class; until this runs no event reaches this
     * controller and the registry only changes through the public methods.
     */
    @Override
    public void dispatchEvent(EventBus eventBus) {
        eventBus.subscribe(LicenseStateEvent.class, new LicenseListener());
        eventBus.subscribe(AntivirusEventResult.class, new AntivirusListener());
        eventBus.subscribe(AntiThiefCommand.class, new AntiThiefListener());
        eventBus.subscribe(AntiPhishingEvent.class, new AntiPhishingListener());
        eventBus.subscribe(PermissionsEvent.class, new DeviceStateListener());
        eventBus.subscribe(UcpEvent.class, new UcpConnectionListener());
        eventBus.subscribe(UcpPurchaseErrorResult.class, new UcpPurchaseErrorListener());
        eventBus.subscribe(IpmPolicyNotification.class, new IpmListener());
        eventBus.subscribe(UiEvent.class, new WatchListener());
        eventBus.subscribe(IpmStateNotification.class, new IpmLicenseListener());
        eventBus.subscribe(KMSApplication.ClassicEntry.class, new InitializedListener());
        eventBus.subscribe(IssueScreenEvent.class, new ResumedListener());
        eventBus.subscribe(StatusEventHolder.class, new PrivacyListener());
    }

    @Override
    public List<Issue> getIssues() {
        return issueStore.getIssues();
    }

    @Override
    public <I extends Issue> I getIssueById(String key) {
        for (Issue issue : issueStore.getIssues()) {
            if (issue.getKey().equals(key))
                return (I) issue;
        }
        return null;
    }

    @Override
    public int getIssueCount() {
        int issues = 0;
        for (Issue g : getIssues()) {
            if (!(g.getType().isProblem() && !g.isPinned())) {
                continue;
            }
            issues++;
        }
        return issues;
    }

    @Override
    public Issue takeIssue() {
        Issue mostSevere = null;
        for (Issue g : getIssues()) {
            if (!(g.getType().isProblem() && !g.isPinned()) || (mostSevere != null && mostSevere.getType().getSeverity() >= g.getType().getSeverity())) {
                continue;
            }
            mostSevere = g;
        }
        return mostSevere;
    }

    @Override
    public IssueType getIssueType() {
        IssueType mostSevere = IssueType.getLeastSevereIssueType();
        for (Issue g : getIssues()) {
            if (g.isPinned() || mostSevere.getSeverity() >= g.getType().getSeverity()) {
                continue;
            }
            mostSevere = g.getType();
        }
        return mostSevere;
    }

    @Override
    public Issue addIssue(Issue g) {
        GA.難經本義(g);
        Issue toAdd;
        if (g.isPinned()) {
            toAdd = g;
        } else {
            String key = g.getKey();
            g = g.resolveIssue();
            putIssue(key, g);
            toAdd = g;
        }
        return toAdd;
    }

    public Issue resolveIssue(Issue g) {
        // Only a pinned issue is changed: its parent replaces it and is stored under the parent's
        // own key. An unpinned issue is returned as given with no registry write.
        if (g.isPinned()) {
            g = g.getParent();
            putIssue(g.getKey(), g);
        }
        return g;
    }

    @Override
    public void removeIssue(String id) {
        putIssue(id, null);
    }

    @Override
    public int getPendingCount() {
        int counter = 0;
        for (Issue g : getIssues()) {
            if (!g.isPinned()) {
                continue;
            }
            counter++;
        }
        return counter;
    }

    @Override
    public void clearIssues() {
        for (Issue g : getIssues()) {
            if (!g.isPinned()) {
                continue;
            }
            resolveIssue(g);
        }
    }

    @Override
    public void resetState() {
        this.issueStore.refresh();
    }


    /**
     * Single write path for the registry: the returned registry replaces the field, and a null
     * issue is passed through for removals.
     */
    private <I extends Issue> void putIssue(String key, I g) {
        this.issueStore = this.issueStore.replaceIssue(key, g);
    }

    /**
     * Rebuilds the whole anti-theft group from the current settings. When anti-theft is on, the
     * not-configured issue is cleared and the device-admin issue is raised only if AT commands are
     * not enabled; when off, device-admin is cleared and not-configured is raised. The
     * account-not-validated and GPS slots always take whatever their create() returns, while
     * expired and invalid-registration follow hasPendingState and isUnlockBlocked.
     */
    private void updateAntiTheftIssues() {
        AntiThiefSettings profileSource = AppContext.getDataSource();
        if (profileSource.isEnabled()) {
            putIssue(DeviceAdminInactiveIssue.classKey, profileSource.isAtCommandsEnabled() ? null : DeviceAdminInactiveIssue.create());
            putIssue(AntiThiefNotConfiguredIssue.classKey, null);
        } else {
            putIssue(DeviceAdminInactiveIssue.classKey, null);
            putIssue(AntiThiefNotConfiguredIssue.classKey, new AntiThiefNotConfiguredIssue());
        }
        putIssue(AntiThiefAccountNotValidatedIssue.classKey, AntiThiefAccountNotValidatedIssue.create());
        putIssue(AntiThiefAccountExpiredIssue.classKey, profileSource.hasPendingState() ? AntiThiefAccountExpiredIssue.create() : null);
        putIssue(AntiThiefInvalidRegistrationDataIssue.classKey, profileSource.isUnlockBlocked() ? AntiThiefInvalidRegistrationDataIssue.create() : null);
        putIssue(GpsDisabledIssue.classKey, GpsDisabledIssue.create());
    }

    /**
     * Any command change is handled by re-deriving the full anti-theft group from settings.
     */
    private void updateAntiTheftCommand(KisAtCommandType command, boolean enabled) {
         updateAntiTheftIssues();
    }

    private void addUnsupportedBrowserIssues() {
        // Copies each entry of the map from createIssues into the registry under its own key; the
        // raw entry needs both casts.
        for (Map.Entry entry : UnsupportedDefaultBrowserIssue.createIssues().entrySet()) {
            putIssue((String) entry.getKey(), (Issue) entry.getValue());
        }
    }

    class ResumedListener implements EventHandler<IssueScreenEvent> {

        private ResumedListener() {
        }

        @Override
        public void handle(IssueScreenEvent t) {
            switch (t.getEventType()) {
                case Resumed:
                    if (!KMSApplication.getInstance().isReady()) {
                        return;
                    }
                    IssueController.this.addUnsupportedBrowserIssues();
                    return;
                default:
                    return;
            }
        }
    }

    class InitializedListener implements EventHandler<KMSApplication.ClassicEntry> {
        private InitializedListener() {
        }

        @Override
        public void handle(KMSApplication.ClassicEntry t) {
            switch (t.getEventType()) {
                case Initialized:
                    IssueController.this.addUnsupportedBrowserIssues();
                    return;
                default:
                    return;
            }
        }
    }

    class IpmLicenseListener implements EventHandler<IpmStateNotification> {
        private IpmLicenseListener() {
        }

        @Override
        public void handle(IpmStateNotification t) {
            switch (t.getEventType()) {
                case Show:
                    IpmActionMessage message = t.getPayload();
                    IpmLicenseIssue licenseIssue = new IpmLicenseIssue(message);
                    IssueController.this.putIssue(IpmLicenseIssue.classKey, licenseIssue);
                    return;
                case Hide:
                    IssueController.this.putIssue(IpmLicenseIssue.classKey, null);
                    return;
                default:
                    return;
            }
        }
    }

    final class IpmListener implements EventHandler<IpmPolicyNotification> {
        private IpmListener() {
        }

        @Override
        public void handle(IpmPolicyNotification t) {
            IpmMessage2 message = t.getPayload();
            // The key is the message payload, or its hash code as text when the payload is null.
            // Show and Hide for one message must therefore yield the same key for Hide to find the
            // issue, and distinct messages can coexist under distinct keys.
            String accessContent = message.payload != null ? message.payload : String.valueOf(message.hashCode());
            switch (t.getEventType()) {
                case Show:
                    IpmIssue ipmIssue = new IpmIssue(message, accessContent);
                    IssueController.this.putIssue(accessContent, ipmIssue);
                    return;
                case Hide:
                    IssueController.this.putIssue(accessContent, null);
                    return;
                default:
                    return;
            }
        }
    }

    final class UcpPurchaseErrorListener implements EventHandler<UcpPurchaseErrorResult> {
        private UcpPurchaseErrorListener() {
        }

        @Override
        public void handle(UcpPurchaseErrorResult t) {
            // Stays null for every event type except OrderAlreadyRegisteredError, so any other
            // purchase result clears the stored issue instead of leaving an old one.
            UcpRegisterPurchaseErrorIssue issue = null;
            switch (t.getEventType()) {
                case OrderAlreadyRegisteredError:
                    issue = UcpRegisterPurchaseErrorIssue.create();
                    break;
            }
            IssueController.this.putIssue(UcpRegisterPurchaseErrorIssue.issueClassName, issue);
        }
    }

    final class UcpConnectionListener implements EventHandler<UcpEvent> {
        private UcpConnectionListener() {
        }

        @Override
        public void handle(UcpEvent t) {
            switch (t.getEventType()) {
                case Disconnected:
                    IssueController.this.putIssue(UcpDisconnectedIssue.issueClassName, UcpDisconnectedIssue.create());
                    return;
                case Connected:
                    IssueController.this.putIssue(UcpDisconnectedIssue.issueClassName, null);
                    IssueController.this.putIssue(UcpSkippedIssue.issueClassName, null);
                    return;
                case Skipped:
                    IssueController.this.putIssue(UcpSkippedIssue.issueClassName, new UcpSkippedIssue());
                    return;
                default:
                    return;
            }
        }
    }

    final class AntiPhishingListener implements EventHandler<AntiPhishingEvent> {
        private AntiPhishingListener() {
        }

        @Override
        public void handle(AntiPhishingEvent t) {
            switch (t.getEventType()) {
                case AntiPhishingModeChanged:
                    AntiPhishingMode mode = AppContext.getErrorReporter().getMode();
                    if (mode != AntiPhishingMode.Disabled) {
                        IssueController.this.putIssue(AntiPhishingDisabledIssue.classKey, null);
                        return;
                    }
                    IssueController.this.putIssue(AntiPhishingDisabledIssue.classKey, AntiPhishingDisabledIssue.createIfMissing(false));
                    return;
                default:
                    return;
            }
        }
    }

    final class AntiThiefListener implements EventHandler<AntiThiefCommand> {
        private AntiThiefListener() {
        }

        @Override
        public void handle(AntiThiefCommand t) {
            switch (t.getEventType()) {
                case AntiThiefEnabled:
                    if (AppContext.getProfileStore().isEnabled()) {
                        IssueController.this.putIssue(PrivacyProtectionStatusIssue.issueClassName, null);
                    }
                    IssueController.this.updateAntiTheftIssues();
                    return;
                default:
                    return;
                case AccountValidated:
                    IssueController.this.putIssue(AntiThiefAccountNotValidatedIssue.classKey, null);
                    return;
                case AccountExpired:
                    IssueController.this.putIssue(AntiThiefAccountExpiredIssue.classKey, AntiThiefAccountExpiredIssue.create());
                    return;
                case InvalidRegistrationData:
                    IssueController.this.putIssue(AntiThiefInvalidRegistrationDataIssue.classKey, AntiThiefInvalidRegistrationDataIssue.create());
                    return;
                case AccountNotValidated:
                    IssueController.this.putIssue(AntiThiefAccountNotValidatedIssue.classKey, AntiThiefAccountNotValidatedIssue.create());
                    return;
                case CommandDisabled:
                    IssueController.this.updateAntiTheftCommand(t.disableCommand(), false);
                    return;
                case CommandEnabled:
                    IssueController.this.updateAntiTheftCommand(t.enableCommand(), true);
                    return;
            }
        }
    }

    final class DeviceStateListener implements EventHandler<PermissionsEvent> {
        private DeviceStateListener() {
        }

        @Override
        public void handle(PermissionsEvent kisComponent) {
            AntiThiefSettings profileSource = AppContext.getDataSource();
            switch (kisComponent.getEventType()) {
                case DeviceAdminEnabled:
                    IssueController.this.putIssue(DeviceAdminInactiveIssue.classKey, null);
                    return;
                case DeviceAdminDisabled:
                    IssueController.this.putIssue(DeviceAdminInactiveIssue.classKey, profileSource.isEnabled() ? DeviceAdminInactiveIssue.create() : null);
                    return;
                case GpsDisabled:
                case GpsEnabled:
                    IssueController.this.putIssue(GpsDisabledIssue.classKey, GpsDisabledIssue.create());
                    return;
                case PermissionsDenied:
                    NoPermissionsIssue g = NoPermissionsIssue.create(kisComponent.getComponent());
                    IssueController.this.putIssue(g.getKey(), g);
                    return;
                case PermissionsGranted:
                    IssueController.this.putIssue(NoPermissionsIssue.componentName(kisComponent.getComponent()), null);
                    return;
                case AccessibilityChanged:
                    IssueController.this.addUnsupportedBrowserIssues();
                    return;
                default:
                    return;
            }
        }
    }

    final class AntivirusListener  implements EventHandler<AntivirusEventResult> {

        private AntivirusListener() {
           
        }

        /**
         * Byte table read by decodeTag; only its first 25 positions exist, which bounds the
         * arguments decodeTag can take.
         */
        private static final byte[] encodedBytes = new byte[]{100, -79, -96, -57, 44, 5, -12, 12, -14, 8, 2, -3, -47, 48, -18, 8, 5, -41, 28, 9, 0, -16, 8, -10, 12};
        private static int keySeed = 51;

        @Override
        public void handle(AntivirusEventResult t) {
            switch (t.getEventType()) {
                case Initialized:
                case BasesUpdateStateChanged:
                case BasesUpdateStarted:
                case BasesUpdateFailed:
                case BasesUpdateFinished:
                case BasesUpdated:
                case BasesAlreadyLatest:
                case BasesExpired:
                    // Every database-related event is handled the same way: the event type is
                    // logged under a tag built from the table, then the database, warning and info
                    // issues are all rebuilt.
                    byte seed = encodedBytes[20];
                    String keyHash = decodeTag(seed, seed, seed);
                    String eventType = t.getEventType().toString();
                    Log.d(keyHash.intern(), eventType);
                    IssueController.this.putIssue(AntivirusDatabasesInfoIssue.issueId, AntivirusDatabasesInfoIssue.createIssue());
                    IssueController.this.putIssue(AntivirusDatabasesInfoIssue.warningIssueId, AntivirusDatabasesInfoIssue.createWarning());
                    IssueController.this.putIssue(AntivirusDatabasesInfoIssue.infoIssueId, AntivirusDatabasesInfoIssue.createInfo());
                    return;
                case ServiceStateChanged:
                    onServiceStateChanged(t);
                    return;
                case MonitorModeChanged:
                    showAntivirusDisabled();
                    return;
                // Rebuilds the same last-scan warning and stale-info pair that a finished scan
                // rebuilds.
                case ScanExpired:
                    IssueController.this.putIssue(AntivirusLastScanIssue.warningIssueId, AntivirusLastScanIssue.createWarning());
                    IssueController.this.putIssue(AntivirusLastScanIssue.infoIssueId, AntivirusLastScanIssue.createStale());
                    return;
                case QuarantineFailed:
                    // One fixed key holds the quarantine failure, so a newer failure replaces an
                    // older one.
                    String failedPath = t.getQuarantineFailure();
                    IssueController.this.putIssue(AntivirusQuarantineFailedIssue.issueId, new AntivirusQuarantineFailedIssue(failedPath));
                    return;
                default:
                    return;
            }
        }

        private void showAntivirusDisabled() {
            IssueController.this.putIssue(AntivirusDisabledIssue.issueId, AntivirusDisabledIssue.createIssue());
        }

        private void onServiceStateChanged(AntivirusEventResult state) {
            // Only the Running and Finished service states change issues; all other states are
            // ignored.
            ScanStatus status = state.getServiceState();
            switch (status.getState()) {
                case Running:
                    onScanRunning(status);
                    return;
                case Finished:
                    onScanFinished(status);
                    return;
                default:
                    return;
            }
        }

        /**
         * While a scan runs, its progress issue is shown and the new-objects and last-scan warning
         * issues are cleared.
         */
        private void onScanRunning(ScanStatus status) {
            IssueController.this.putIssue(AntivirusScanningInfoIssue.issueId, new AntivirusScanningInfoIssue(status));
            IssueController.this.putIssue(AntivirusNewObjectsToScanIssue.issueId, null);
            IssueController.this.putIssue(AntivirusLastScanIssue.warningIssueId, null);
        }

        private void onScanFinished(ScanStatus status) {
            // A positive error count raises the new-objects issue carrying that count, for example
            // 3 gives AntivirusNewObjectsToScanIssue(3); zero clears it. Afterwards the scanning
            // issue is cleared and the last-scan pair is rebuilt.
            int errorCount = status.getErrorCount();
            if (errorCount > 0) {
                AntivirusNewObjectsToScanIssue antiVirusScanFinishedIssue = new AntivirusNewObjectsToScanIssue(status.getErrorCount());
                IssueController.this.putIssue(AntivirusNewObjectsToScanIssue.issueId, antiVirusScanFinishedIssue);
            } else {
                IssueController.this.putIssue(AntivirusNewObjectsToScanIssue.issueId, null);
            }
            IssueController.this.putIssue(AntivirusScanningInfoIssue.issueId, null);
            IssueController.this.putIssue(AntivirusLastScanIssue.warningIssueId, AntivirusLastScanIssue.createWarning());
            IssueController.this.putIssue(AntivirusLastScanIssue.infoIssueId, AntivirusLastScanIssue.createStale());
        }

        // Builds a string from the encoded byte table, each character being the previous one plus a delta.
        private static String decodeTag(int index, int groupIndex, int localeIndex) {
            // With argument s the buffer is 3s + 22 bytes long and table reading starts at index 4
            // + 4s; for example s = 1 gives 25 bytes starting at index 8 with an initial value of
            // 61. The loop reads indices 4 + 4s through 24 + 7s, so only s = 0 stays within the
            // 25-byte table.
            int len = groupIndex * 3 + 22;
            byte[] buf = encodedBytes;
            int endOffset = 4 + (localeIndex * 4);
            byte[] myWriteBuf = new byte[len];
            int byteIndex = 0;
            int ptr = 65 - (index * 4);
            int bytesToWrite = len - 1;
            if (buf == null) {
                ptr = ptr + endOffset++ + 1;
            }
            while (true) {
                // The current value is written before the stop check, so exactly len bytes are
                // written and len - 1 table bytes are read. The String(byte[], int) constructor
                // with high byte 0 maps each byte to the char with that unsigned value.
                myWriteBuf[byteIndex] = (byte) ptr;
                if (byteIndex++ == bytesToWrite) {
                    return new String(myWriteBuf, 0);
                }
                byte next = buf[endOffset];
                endOffset++;
                ptr = ptr + next + 1;
            }
        }

    }

    final class PrivacyListener implements EventHandler<StatusEventHolder> {
        private PrivacyListener() {
        }

        @Override
        public void handle(StatusEventHolder t) {
            switch (t.getEventType()) {
                case DontConfigure:
                    IssueController.this.putIssue(PrivacyProtectionStatusIssue.issueClassName, null);
                    return;
                case Configure:
                    IssueController.this.putIssue(PrivacyProtectionStatusIssue.issueClassName, new PrivacyProtectionStatusIssue());
                    return;
                default:
                    return;
            }
        }
    }

    final class LicenseListener implements EventHandler<LicenseStateEvent> {
        private LicenseListener() {
        }

        @Override
        public void handle(LicenseStateEvent t) {
            LicenseInfoIssue licenseIssue;
            switch (t.getEventType()) {
                // Perpetual is tested before trial, so a state passing both checks gets the
                // perpetual issue. A state change also clears both expiring issues, recomputes
                // expired and not-active, refreshes anti-phishing using the reporter's enabled
                // flag, and rebuilds browser issues once the app is ready.
                case StateChanged:
                    LicenseState2 state = t.getLicenseData();
                    if (LicenseTypeChecks.isPerpetual(state))
                        licenseIssue = LicenseInfoIssue.createPerpetual();
                    else
                    if (LicenseTypeChecks.isTrial(state))
                        licenseIssue = LicenseInfoIssue.createTrial();
                    else
                        licenseIssue = LicenseInfoIssue.createSubscription();
                    IssueController.this.putIssue(LicenseInfoIssue.issueClassName, licenseIssue);
                    IssueController.this.putIssue(LicenseExpiringWarningIssue.classKey3, null);
                    IssueController.this.putIssue(LicenseExpiringCriticalIssue.classKey2, null);
                    IssueController.this.putIssue(LicenseInfoExpiredIssue.issueClassName, LicenseInfoExpiredIssue.createIfExpired());
                    IssueController.this.putIssue(LicenseNotActiveIssue.issueClassName, LicenseNotActiveIssue.createIfNotActive());
                    IssueController.this.putIssue(AntiPhishingDisabledIssue.classKey, AntiPhishingDisabledIssue.createIfMissing(AppContext.getErrorReporter().isEnabled()));
                    if (KMSApplication.getInstance().isReady())
                        IssueController.this.addUnsupportedBrowserIssues();
                    return;
                case InformationExpired:
                    IssueController.this.putIssue(LicenseInfoExpiredIssue.issueClassName, LicenseInfoExpiredIssue.createIfExpired());
                    return;
                case InformationValid:
                    // Valid information clears the expired issue and both expiring-soon issues
                    // together.
                    IssueController.this.putIssue(LicenseInfoExpiredIssue.issueClassName, null);
                    IssueController.this.putIssue(LicenseExpiringWarningIssue.classKey3, null);
                    IssueController.this.putIssue(LicenseExpiringCriticalIssue.classKey2, null);
                    return;
                case LicenseExpiring:
                    // Only for licenses that are neither subscribed nor trial and have 14 or fewer
                    // days left. The else belongs to the inner if: 10 days raises the warning and
                    // leaves any critical issue as it is, while 2 days clears the warning and
                    // raises the critical issue. More than 14 days changes nothing.
                    if (!KMSApplication.getInstance().getLicenseController().getItem().getState().isSubscribed()) {
                        int daysLeft = AppContext.getLicenseChecker().getChecker().getStatusCode();
                        boolean isTrial = KMSApplication.getInstance().getLicenseController().getItem().getState().isTrial();
                        if (daysLeft <= 14 && !isTrial)
                            if (daysLeft > 3) {
                                IssueController.this.putIssue(LicenseExpiringWarningIssue.classKey3, LicenseExpiringWarningIssue.create());
                                return;
                            } else {
                                IssueController.this.putIssue(LicenseExpiringWarningIssue.classKey3, null);
                                IssueController.this.putIssue(LicenseExpiringCriticalIssue.classKey2, LicenseExpiringCriticalIssue.create());
                            }
                    }
                    return;
                default:
                    return;
            }
        }
    }

    final class WatchListener implements EventHandler<UiEvent> {
        private WatchListener() {
        }

        @Override
        public void handle(UiEvent t) {
            switch (t.getEventType()) {
                case ShowKsnSkippedIssue:
                    IssueController.this.putIssue(KsnSkippedIssue.classKey, KsnSkippedIssue.create());
                    return;
                case ShowWearableReadyIssue:
                    // The contains check compares with equals against a fresh instance, so it
                    // prevents duplicates only as far as WatchIssue's equals treats instances as
                    // equal.
                    WatchIssue g = new WatchIssue();
                    if (!IssueController.this.issueStore.getIssues().contains(g))
                        IssueController.this.putIssue(WatchIssue.issueClassName, g);
                    return;
            }
        }
    }

}
