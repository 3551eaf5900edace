/*
 * Keeps one shared set of UCP clients, all built from a single service locator handle, and reports
 * the device's protection state to the portal. The constructor wires the clients together,
 * registers this object for their callbacks, loads the last sent status and subscribes four
 * event-bus listeners whose relevant events all end in updateFeatureStatus, which sends a new
 * MobileStatus only when some value differs from lastStatus. Connection changes are persisted
 * first. An unregistered status while the store is locked tears everything down through shutdown,
 * and a connected status starts alarm 21 and a time-change receiver. That receiver and
 * checkSessionExpiry use the stored interval timestamp and checkPending to decide when the session
 * is cleared and re-synced.
 */
package app.core;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dorrarex.components.ucp.MobileStatus;
import com.dorrarex.components.ucp.UcpCommandClient;
import com.dorrarex.components.ucp.UcpConnectClient;
import com.dorrarex.components.ucp.UcpConnectionStatus;
import com.dorrarex.components.ucp.UcpGeneralClient;
import com.dorrarex.components.ucp.UcpLicenseClient;
import com.dorrarex.components.ucp.UcpLog;
import com.dorrarex.components.ucp.UcpMobileClient;
import com.dorrarex.kts.antitheft.AntiThiefBusEventType;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.Utils;
import com.evvania.ksn.locator.ServiceLocator;
import com.evvania.ucp.UcpEventType;
import com.evvania.ucp.UcpRegisterPurchaseErrorType;

import java.util.Date;

/**
 * Singleton that holds the UCP clients and reports the device status to UCP.
 *
 * The protocol implementation is hidden inside the {@code UcpXyzClient} classes.
 */
public class UcpStatusManager implements StatusCallback, ConnectionStatusListener, TextListener, StatusListener2, StateListener3 {
    /** The single instance. */
    private static UcpStatusManager instance;

    /**
     * The five clients are created once in the constructor and closed together in shutdown;
     * because they are final, a shut-down manager is not revived, and getInstance builds a new one
     * instead.
     */
    private final UcpGeneralClient generalClient;
    private final UcpLicenseClient licenseClient;
    private final UcpConnectClient connectClient;
    private final UcpMobileClient mobileClient;
    private final UcpCommandClient commandClient;

    /**
     * Set by setAccount; when non-null it is notified on every Unregistered status, whether or not
     * teardown follows.
     */
    private ChangeListener account;
    /**
     * Non-null only between registerTimeReceiver and unregisterTimeReceiver, so at most one
     * receiver is registered per connected period.
     */
    private TimeChangeReceiver timeReceiver;
    /**
     * Volatile because the broadcast receiver writes it while other threads read it in
     * checkSessionExpiry; true selects the 24-hour re-sync threshold, false the 6-hour one.
     */
    private volatile boolean checkPending;
    /**
     * The last status sent to the portal, seeded from UcpStatusStorage so an unchanged status is
     * not resent after a restart; null forces the next updateFeatureStatus to send.
     */
    private MobileStatus lastStatus;

    /**
     * Listeners are held in fields so the very same instances can be passed to unsubscribe in
     * shutdown.
     */
    private final BasesListener basesListener = new BasesListener();
    private final EventHandler<AntiThiefCommand> antiThiefListener = new AntiThiefListener();
    private final WebProtectionListener webProtectionListener = new WebProtectionListener();
    private final AntiPhishingListener antiPhishingListener = new AntiPhishingListener();

    private UcpStatusManager() {
        UcpLog.logInfo(
                decodeString(31, encodedStrings[40], encodedStrings[10]),
                decodeString(-encodedStrings[96], encodedStrings[71], 46)
        );

        final int serviceLocatorHandle = ServiceLocator.getInstance().getHandle();
        generalClient = new UcpGeneralClient(serviceLocatorHandle);
        LicenseErrorReporter licenseErrorReporter = new LicenseErrorReporter();
        licenseClient = new UcpLicenseClient(serviceLocatorHandle, licenseErrorReporter, new UcpLicenseInfoProvider(), this);
        // The general client observes licence info through the licence client's native client, so
        // the licence client must be built before this call.
        this.generalClient.setLicenseInfoObserver(this.licenseClient.getNativeClient());
        this.connectClient = new UcpConnectClient(serviceLocatorHandle);
        this.mobileClient = new UcpMobileClient(serviceLocatorHandle);
        // Purchase errors from the mobile client arrive in onStateChanged.
        this.mobileClient.setPurchaseErrorListener(this);
        this.commandClient = new UcpCommandClient(serviceLocatorHandle);
        // This object receives the connect client's callbacks; shutdown removes the three
        // registrations again before closing the client.
        this.connectClient.addStatusCallback(this);
        this.connectClient.addConnectionListener(this);
        this.connectClient.addOwnerIdListener(this);
        // Loaded before any listener is subscribed, so the first updateFeatureStatus already
        // compares against the stored status.
        lastStatus = UcpStatusStorage.loadStatus();

        if (AppContext.getLicenseChecker().getChecker().isActive()) {
            AppContext.getEventBus().subscribe(AntivirusEventResult.class, basesListener);
        }

        // Both handlers are set to null in shutdown before the command client is closed.
        this.commandClient.setProtectionHandler(new AntivirusCommandHandler(this.commandClient));
        this.commandClient.setCommandHandler(new UcpActionDispatcher());

        EventBus eventBus = AppContext.getEventBus();
        eventBus.subscribe(AntivirusEventResult.class, basesListener);
        eventBus.subscribe(AntiThiefCommand.class, antiThiefListener);
        eventBus.subscribe(PrivacyProtectionEvent.class, webProtectionListener);
        eventBus.subscribe(AntiPhishingEvent.class, antiPhishingListener);
    }

    /**
     * Only anti-theft being enabled or its command statuses changing trigger a re-report; every
     * other command value is ignored.
     */
    final class AntiThiefListener implements EventHandler<AntiThiefCommand> {

        private AntiThiefListener() {
        }

        @Override
        public void handle(AntiThiefCommand command) {

            switch (command.getValue()) {
                case AntiThiefEnabled:
                case AtCommandStatusesChanged:
                    updateFeatureStatus();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Bases updates, expiry and monitor-mode changes can alter the database status and the
     * antivirus value that updateFeatureStatus reports.
     */
    final class BasesListener implements EventHandler<AntivirusEventResult> {

        private BasesListener() {
        }

        @Override
        public void handle(AntivirusEventResult event) {

            switch (event.getValue()) {
                case BasesUpdated:
                case BasesExpired:
                case MonitorModeChanged:
                    updateFeatureStatus();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Re-reports only on Enabled and Disabled; other privacy protection events are ignored.
     */
    final class WebProtectionListener implements EventHandler<PrivacyProtectionEvent> {

        private WebProtectionListener() {
        }

        @Override
        public void handle(PrivacyProtectionEvent event) {

            switch (event.getValue()) {
                case Disabled:
                case Enabled:
                    updateFeatureStatus();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only a mode change triggers a re-report.
     */
    final class AntiPhishingListener implements EventHandler<AntiPhishingEvent> {

        private AntiPhishingListener() {
        }

        @Override
        public void handle(AntiPhishingEvent event) {

            switch (event.getValue()) {
                case AntiPhishingModeChanged:
                    updateFeatureStatus();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Synchronized so concurrent first calls share one instance; after shutdown sets instance to
     * null, the next call constructs a new manager with new clients and subscriptions.
     */
    public static synchronized UcpStatusManager getInstance() {
        if (instance == null)
            instance = new UcpStatusManager();
        return instance;
    }

    public ConnectionClient getConnectClient() {
        return connectClient;
    }

    public CommandCompletionCallback getCommandClient() {
        return commandClient;
    }

    public ActivationService3 getMobileClient() {
        return mobileClient;
    }

    public LicensePublisher getLicenseClient() {
        return licenseClient;
    }

    public UcpGeneralClient getGeneralClient() {
        return generalClient;
    }

    /**
     * Registered means the device has an account at the portal, connected or not.
     */
    public boolean isRegistered() {
        // Any status other than Unregistered counts, so Registered and every connected status
        // return true.
        return connectClient.getConnectionStatus() != UcpConnectionStatus.Unregistered;
    }

    /**
     * Stores and publishes whether the account has been validated.
     *
     * @param nearExpire true if the account is validated
     * @param expireDate the date
     */
    @Override
    public void onLicenseExpiry(boolean nearExpire, Date expireDate) {
        // Only the first validation flips the selectable flag, saves and publishes
        // AccountValidated; later calls with true find the flag already set and do nothing.
        if (nearExpire) {
            SettingsStore ca = SettingsRegistry.getQuaternarySettings();
            if (!ca.isSelectable()) {
                ca.setSelectable(true);
                ca.saveAll();
                AppContext.getEventBus().publish(AntiThiefBusEventType.AccountValidated.newEvent());
            }
        }
        else {
            UcpSettingsStore ct = SettingsRegistry.getUndenarySettings();
            // The timeout is stored as the current time in milliseconds.
            ct.setTimeout(new Date().getTime());
            ct.saveAll();
            // Event 18 (CheckUcpAccountRegistrationEvent) asks the portal for the account's status
            // again, dated from the time just stored.
            KMSApplication.alarmScheduler.schedule(18);
            AppContext.getEventBus().publish(AntiThiefBusEventType.AccountNotValidated.newEvent());
        }
    }

    /**
     * Error codes and progress from this callback are ignored.
     */
    @Override
    public void onErrorCode(int errorCode) {
    }

    @Override
    public void onProgress(int progress) {
    }

    /**
     * Handles the status change.
     *
     * @param ucpConnectionStatus The status
     */
    @Override
    public void onConnectionStatusChanged(UcpConnectionStatus ucpConnectionStatus) {

        // The write is serialized on the UcpSettingsStore class, the same lock recordSyncTime
        // holds, so status and interval saves do not interleave.
        UcpSettingsStore ct = SettingsRegistry.getUndenarySettings();
        synchronized (UcpSettingsStore.class) {
            ct.setConnectionStatus(ucpConnectionStatus);
            ct.saveAll();
        }
        // Unregistered notifies the account and tears down only when the store is locked;
        // Registered re-reports the features; any other status schedules alarm 21, publishes
        // Connected and starts the time receiver.
        switch (ucpConnectionStatus) {
            case Unregistered:
                synchronized (UcpStatusManager.class) {
                    if (account != null) {
                        account.notifyChanged();
                    }
                    // The locked flag gates teardown: with it clear, Unregistered only notifies
                    // the account. The order is stop alarm 21, publish Disconnected, drop the
                    // receiver, store and publish NoError, then shutdown, which clears the flag so
                    // a repeated Unregistered does not tear down twice.
                    if (ct.isLocked()) {
                        KMSApplication.alarmScheduler.unschedule(21);
                        AppContext.getEventBus().publish(UcpEventType.Disconnected.newEvent());
                        unregisterTimeReceiver();
                        ct.setErrorType(UcpRegisterPurchaseErrorType.NoError);
                        ct.saveAll();
                        AppContext.getEventBus().publish(UcpRegisterPurchaseErrorType.NoError.newEvent());
                        shutdown();
                    }
                    // The break leaves the switch from inside the synchronized block, so
                    // Unregistered never falls through to Registered.
                    break;
                }
            case Registered:
                updateFeatureStatus();
                break;
            default:
                KMSApplication.alarmScheduler.schedule(21);
                AppContext.getEventBus().publish(UcpEventType.Connected.newEvent());
                // registerTimeReceiver ignores the call when a receiver already exists, so several
                // connected statuses in a row register only once.
                registerTimeReceiver();
                break;
        }
    }

    /**
     * Handles the owner id change.
     *
     * @param ownerId Owner id
     */
    @Override
    public void onText(String ownerId) {

        SettingsStore ca = SettingsRegistry.getQuaternarySettings();
        // An identical owner id causes no save and no notification.
        if (!ca.getPath().equals(ownerId)) {
            ca.setPath(ownerId);
            ca.saveAll();

            UcpStatusStorage.showEmailChangedNotification();
        }
    }

    /**
     * Stores and publishes the purchase error type.
     *
     * @param errorCode the error
     */
    @Override
    public void onStateChanged(int errorCode) {
        // The error type is saved before it is published, so listeners that read the store see the
        // new value.
        UcpRegisterPurchaseErrorType type = UcpRegisterPurchaseErrorType.findByValue(errorCode);
        UcpSettingsStore ct = SettingsRegistry.getUndenarySettings();
        ct.setErrorType(type);
        ct.saveAll();
        AppContext.getEventBus().publish(type.newEvent());
    }

    private void registerTimeReceiver() {
        if (timeReceiver == null) {
            // A fresh receiver starts with a pending check, so the 24-hour threshold applies until
            // a broadcast arrives while the network is down.
            checkPending = true;
            timeReceiver = new TimeChangeReceiver();
            KMSApplication.appContext.registerReceiver(timeReceiver,
                    new IntentFilter(decodeString(-encodedStrings[53], encodedStrings[24], 81)));
        }
    }

    private void unregisterTimeReceiver() {
        // Does nothing when no receiver is registered; clearing the field lets a later connected
        // status register a new one.
        if (timeReceiver != null) {
            KMSApplication.appContext.unregisterReceiver(timeReceiver);
            timeReceiver = null;
        }
    }

    /**
     * Resets the stored state, drops the event subscriptions and closes the UCP clients.
     */
    private synchronized void shutdown() {

        UcpSettingsStore ct = SettingsRegistry.getUndenarySettings();
        // Clearing locked here means a later Unregistered status only notifies the account; the
        // quaternary store's selectable and hidden flags are reset too, so validation can publish
        // again later.
        ct.setLocked(false);
        ct.setVisible(true);
        ct.saveAll();
        SettingsStore ca = SettingsRegistry.getQuaternarySettings();
        ca.setSelectable(false);
        ca.setHidden(false);
        ca.saveAll();
        // The same listener instances that were subscribed are removed.
        EventBus eventBus = AppContext.getEventBus();
        eventBus.unsubscribe(basesListener);
        eventBus.unsubscribe(antiThiefListener);
        eventBus.unsubscribe(webProtectionListener);
        eventBus.unsubscribe(antiPhishingListener);

        // Deleting the stored status keeps the next manager from loading this one's last status as
        // its starting point.
        UcpStatusStorage.deleteStatus();
        // Handlers and listeners are detached before each client's close call, and the clients are
        // closed in the order command, mobile, connect, licence, general.
        commandClient.setProtectionHandler((MessageListener) null);
        commandClient.setCommandHandler((RegistrationListener) null);
        commandClient.close();

        mobileClient.setPurchaseErrorListener((StateListener3) null);
        mobileClient.close();

        connectClient.removeOwnerIdListener((TextListener) this);
        connectClient.removeConnectionListener((ConnectionStatusListener) this);
        connectClient.removeStatusCallback((StatusCallback) this);
        connectClient.close();
        licenseClient.close();
        generalClient.close();
        // After this, getInstance builds a new manager; this object keeps its closed clients.
        instance = null;
    }

    /**
     * Synchronized because event-bus listeners and connection callbacks both call it, and it reads
     * and replaces lastStatus.
     */
    public synchronized void updateFeatureStatus() {
        MobileStatus.AvBasesStatus ucpStatus = Utils.getDatabasesStatus().getUcpStatus();

        MobileStatus.FeatureStatus av, alarm, gpsFind, mugshot, webProtection, wipe, gsmModule, privacyProtection;
        SettingsStore ca = SettingsRegistry.getQuaternarySettings();
        AntiThiefSettings antiThiefSettings = AppContext.getDataSource();
        // With ca.isHidden true, the four anti-theft features report On or Off from their
        // settings; otherwise all four are NotAvailable.
        if (ca.isHidden()) {
            alarm = antiThiefSettings.isWipeEnabled() ? MobileStatus.FeatureStatus.On : MobileStatus.FeatureStatus.Off;
            gpsFind = antiThiefSettings.isLocationEnabled() ? MobileStatus.FeatureStatus.On : MobileStatus.FeatureStatus.Off;
            mugshot = ca.isLocked() ? MobileStatus.FeatureStatus.On : MobileStatus.FeatureStatus.Off;
            wipe = ca.isReadOnly() ? MobileStatus.FeatureStatus.On : MobileStatus.FeatureStatus.Off;
        }
        else {
            alarm = MobileStatus.FeatureStatus.NotAvailable;
            gpsFind = MobileStatus.FeatureStatus.NotAvailable;
            mugshot = MobileStatus.FeatureStatus.NotAvailable;
            wipe = MobileStatus.FeatureStatus.NotAvailable;
        }

        // Any non-zero scan mode counts as antivirus on: mode 0 gives av Off and mode 2 gives On,
        // when the licence is not restricted.
        boolean temporaryVariableMemoryHasExpired = Utils.getScanMode() != 0;

        // While the licence is restricted (the free version), antivirus, web and privacy
        // protection are all reported as NotAvailable.
        if (AppContext.getLicenseChecker().getChecker().isRestricted()) {
            webProtection = MobileStatus.FeatureStatus.NotAvailable;
            privacyProtection = MobileStatus.FeatureStatus.NotAvailable;
            av = MobileStatus.FeatureStatus.NotAvailable;
        }
        else {
            webProtection = AppContext.getErrorReporter().isEnabled() ? MobileStatus.FeatureStatus.On
                    : MobileStatus.FeatureStatus.Off;
            // The privacy switch that the portal's privacy command compares and sets
            // (AntivirusCommandHandler).
            privacyProtection = SettingsRegistry.getQuinarySettings().isReminderEnabled() ? MobileStatus.FeatureStatus.On
                    : MobileStatus.FeatureStatus.Off;
            if (temporaryVariableMemoryHasExpired)
                av = MobileStatus.FeatureStatus.On;
            else
                av = MobileStatus.FeatureStatus.Off;
        }
        // The GSM module is On only on devices that have phone capability.
        if (PhoneCapability.hasPhone())
            gsmModule = MobileStatus.FeatureStatus.On;
        else
            gsmModule = MobileStatus.FeatureStatus.Off;
        // Compares all nine values against lastStatus, the bases status by ordinal and the
        // features by getFeatureStatus; only a difference or a missing previous status sends. For
        // example, a BasesUpdated event that leaves every value equal sends nothing.
        if ((lastStatus == null) || (lastStatus.getAvBaseStatus() != ucpStatus.ordinal())
                || (lastStatus.getAvStasus() != av.getFeatureStatus())
                || (lastStatus.getAlarmStatus() != alarm.getFeatureStatus())
                || (lastStatus.getGpsFindStatus() != gpsFind.getFeatureStatus())
                || (lastStatus.getMugshotStatus() != mugshot.getFeatureStatus())
                || (lastStatus.getWebProtectionStatus() != webProtection.getFeatureStatus())
                || (lastStatus.getWipeStatus() != wipe.getFeatureStatus())
                || (lastStatus.getGsmModuleStatus() != gsmModule.getFeatureStatus())
                || (lastStatus.getPrivacyProtectionStatus() != privacyProtection.getFeatureStatus())) {
            MobileStatus status = new MobileStatus(ucpStatus,
                    av,
                    alarm,
                    gpsFind,
                    mugshot,
                    webProtection,
                    wipe,
                    gsmModule,
                    privacyProtection
            );
            // lastStatus is replaced first, then the status is sent and persisted so the next
            // start compares against it.
            lastStatus = status;
            mobileClient.sendKmsStatus(status);
            UcpStatusStorage.saveStatus(status);
        }
    }

    final class TimeChangeReceiver extends BroadcastReceiver {
        private TimeChangeReceiver() {
        }

        /**
         * On each broadcast, a pending check stays pending only while the network is up;
         * checkSessionExpiry then runs without forcing alarm 21.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (checkPending)
                checkPending = Utils.isNetworkAvailable();
            checkSessionExpiry(false);
        }
    }

    @Override
    public synchronized void onStatus(int status, String from) {
        LicenseSnapshot snapshot = KMSApplication.getInstance().getLicenseController().getItem();
        // Levels 8 and 3 are skipped entirely.
        switch (snapshot.getState().getDetails().getLevel()) {
            case 8:
            case 3:
                break;
            default:
                TextBundle.SourceText source = snapshot.getState().getDetails().getFeatures().getSource();
                String category = source.category;
                int rank = source.rank;
                // Triggers when the licence source names a category equal to from, status exceeds
                // its rank and the store is not muted. For example, rank 2 with status 3 from the
                // matching category triggers, while status 2 does not. Muting makes this run once
                // until the flag is cleared.
                if (!StatusLabels.isBlank(category) && category.equals(from) && status > rank
                        && !SettingsRegistry.getUndenarySettings().isMuted()) {
                    UcpSettingsStore ct = SettingsRegistry.getUndenarySettings();
                    ct.setMuted(true);
                    ct.setDelay(new Date().getTime());
                    ct.setLabel(from);
                    ct.setPriority(status);
                    ct.saveAll();
                    // The store is saved with the mute time, sender and status before alarm 7 is
                    // scheduled and the licence check re-runs.
                    KMSApplication.alarmScheduler.schedule(7);
                    AppContext.getLicenseChecker().check();
                }
        }
    }

    public void checkSessionExpiry(boolean shouldInitiateUcp) {
        // Milliseconds since the last recorded sync; it is negative if the clock was set behind
        // the stored time.
        long delay = System.currentTimeMillis() - SettingsRegistry.getUndenarySettings().getInterval();
        KMSLog.log(decodeString(-encodedStrings[96], encodedStrings[40], -encodedStrings[2]),
                decodeString(-encodedStrings[96], encodedStrings[8], encodedStrings[8]) + delay
                        + decodeString(encodedStrings[8], encodedStrings[21], encodedStrings[0]) + checkPending);
        boolean shouldRefresh = false;
        // Refreshes on a negative delay, after 24 hours while checkPending, or after 6 hours
        // otherwise, and always only with a network. For example, checkPending false and 7 hours
        // elapsed refreshes, while checkPending true and 7 hours does not.
        if (((delay < 0) || (checkPending && (delay >= AlarmManager.INTERVAL_DAY)) ||
                (!checkPending && (delay >= 6 * AlarmManager.INTERVAL_HOUR))) && Utils.isNetworkAvailable()) {
            resetSession();
            shouldRefresh = true;
        }
        // Alarm 21 is scheduled when the caller asks for it or a refresh just happened.
        if (shouldInitiateUcp || shouldRefresh)
            KMSApplication.alarmScheduler.schedule(21);
    }

    private void resetSession() {
        KMSLog.log(decodeString(-encodedStrings[96], encodedStrings[40], -encodedStrings[2]),
                decodeString(encodedStrings[41], keyMask & 0x5d, -encodedStrings[123]));
        // The session is cleared first, then recordSyncTime restarts the interval so the next
        // check measures from now.
        SessionManager.getInstance().clear();
        recordSyncTime();
    }

    public void recordSyncTime() {
        // Sets checkPending back to true, so after a sync the 24-hour threshold applies until a
        // broadcast finds no network.
        checkPending = true;
        // Uses the same class lock as onConnectionStatusChanged for store writes.
        synchronized (UcpSettingsStore.class) {
            UcpSettingsStore ct = SettingsRegistry.getUndenarySettings();
            ct.setInterval(System.currentTimeMillis());
            ct.saveAll();
        }
    }

    public void setAccount(ChangeListener account) {
        // The listener is stored before unregisterAccount is called, so it is in place for any
        // Unregistered callback that follows.
        this.account = account;

        this.connectClient.unregisterAccount();
    }

    private static final byte[] encodedStrings = { 119, -25, -29, -62, 12, -35, -44, 1, 0, 9, 2, -17, 11, -6, 1, 78, -83, -1, 19, -1, -10, 7, 69, -83, 10, -5, 11, -2, 69, -76, 11, -18, -1, 84, -85, 5, 12, 3, -19, 15, 43, 26, -13, 10, -14, 3, 6, 5, 54, -64, 9, -15, 70, -53, -12, 1, 0, 64, -21, -12, 1, 0, 9, 2, -17, 11, -13, 13, -11, -5, -6, 28, -5, 7, -13, 7, 2, 18, -13, 48, -44, -3, 8, 39, -73, -5, 5, -11, 11, 8, -11, 3, -17, 21, 18, -13, -41, -3, 15, -2, 69, -85, 5, 12, 3, -19, 11, -5, 7, 71, -33, -19, 52, -67, -12, 2, 0, 12, -13, 10, -15, -2, -6, -27, 12, 3, -19, 11, -5, 7, 71, -33, -19, 52, -67, -12, 2, 0, 12, -13, 10, -15, 69, 14, -52, -21, -4, 8, 69, -83, 10, -5, 11, -2, 69, -76, 11, -18, -1, 84, -85, 5, 12, 3, -19, 15, 43, 26 };

    private static int keyMask = 182;

    /** Decodes a string stored as byte differences in {@link #encodedStrings}. */
    @SuppressWarnings("all")
    private static String decodeString(int i, int byteCount, int keyIdx) {
        // The output holds 46 minus byteCount bytes; the first byte is i plus 44, and each later
        // byte subtracts the next table entry, read from index 123 minus keyIdx onward.
        int count = 46 - byteCount;
        i = i + 44;

        byte[] buf = encodedStrings;
        keyIdx = 123 - keyIdx;

        int idx = 0;
        byte[] res = new byte[count];

        if (buf == null) {
            int k = keyIdx;
            keyIdx++;
            i = k + (-i);
        }

        while (true) {
            byte value = (byte) i;
            res[idx++] = value;

            if (idx == count) {
                // Each byte becomes one char with a zero high byte, and intern returns the pooled
                // copy of the result.
                return new String(res, 0).intern();
            }

            byte key = buf[keyIdx];
            keyIdx++;
            i = i + (-key);
        }
    }
}
