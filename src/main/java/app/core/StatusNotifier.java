/*
 * Keeps one ongoing status notification with id 1 and rebuilds its icon, text and tap intent from
 * shared static state. License changes arrive through onStateChanged, scan events through
 * ServiceStateListener and issue events through RefreshListener, and all of them end in refresh().
 * The notificationMode value picks the content: scanning progress, a license problem message, or a
 * summary of the network monitor's issues. show() must run first to create the builder and post
 * the notification; refresh() does nothing until then.
 */
package app.core;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.Html;

import com.evvania.KisMainActivity;
import com.evvania.gui.NotificationMode;
import com.evvania.hero.R;
import com.evvania.issues.IssueType;
import com.evvania.kmsshared.AntivirusDatabasesStatus;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;
import com.evvania.model.LicenseData;
import com.evvania.wear.WearableConstants;
import com.evvania.wear.WearableEvent;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class StatusNotifier implements LicenseListener {
    /**
     * This is set from onStateChanged when the details level is 8. While it is true, resolveIcon
     * gives the OK icon and active() is false.
     */
    private static volatile boolean serviceDisabled = false;
    /**
     * This is only stored and returned here, under the class lock.
     */
    private static AntivirusDatabasesStatus databasesStatus = null;
    /**
     * This is created lazily by show() and reused by every later update. It is null until then,
     * which is why refresh relies on shown and onScanEvent checks it for null.
     */
    private static NotificationFactory.NotificationSpec builder = null;
    private static final byte[] decodeTable = new byte[]{8, -75, -68, -79, -36, -36, -46, 28, -6, -50, -17, -7, -14, 76, -75, -20, -5, -11, -11, 45, 19, -9, 5, -63, -17, -7, -14, 46, -6, 5, -59, 28, -9, -13, 3, -5, -11, -2, -6, -27, 3, -14, -7};
    private static int xorKey = 57;
    /**
     * This is the text put before a warning's message by wrapWarning; criticalPrefix differs only
     * in the hex number in the middle.
     */
    private static final String titlePrefix = decode(39, 0, 1).intern() + Integer.toHexString(15893248) + decode(38, xorKey & 84, 0).intern();
    private static final String criticalPrefix = decode(39, 0, 1).intern() + Integer.toHexString(15346688) + decode(38, xorKey & 84, 0).intern();
    /**
     * The single instance must be initialized before the two listener fields below, because static
     * initializers run in textual order and instance.new on a null instance would throw.
     */
    private static StatusNotifier instance = new StatusNotifier();
    /**
     * This is changed only through setMode, which holds the class lock.
     */
    private static NotificationMode notificationMode = NotificationMode.Normal;
    private static boolean shown = false;
    // 0 = no license problem, 1 = expired, 2 = hard cancelled, 3 = soft cancelled, 4 = paused, 5 = waiting for key
    private static AtomicInteger licenseStatus = new AtomicInteger(1);
    /**
     * This is set from state.isValid() and chooses between subscription and license wording when
     * licenseStatus is 1.
     */
    private static AtomicBoolean subscription = new AtomicBoolean();
    private static ServiceStateListener serviceListener = instance.new ServiceStateListener();
    private static RefreshListener refreshListener = instance.new RefreshListener();

    private static synchronized void setMode(NotificationMode mode) {
        if (notificationMode != mode) {
            notificationMode = mode;
        }
    }

    private StatusNotifier() {
    }

    public static synchronized AntivirusDatabasesStatus setDatabasesStatus(AntivirusDatabasesStatus status) {
        databasesStatus = status;
        return status;
    }

    public static synchronized AntivirusDatabasesStatus getDatabasesStatus() {
        return databasesStatus;
    }

    /**
     * A disabled service shows the OK icon whatever the license and scan state.
     */
    private static int resolveIcon() {
        return serviceDisabled ? R.drawable.ic_notification_ok : resolveIconForState();
    }

    /**
     * With the real-time protection on (a scan mode other than 0), any license problem
     * (licenseStatus not 0) gives the alert icon. With it off, the icon is always alert.
     */
    private static int resolveIconForState() {
        if (Utils.getScanMode() != 0) {
            return active() ? R.drawable.ic_notification_alert : R.drawable.ic_notification_ok;
        }
        return R.drawable.ic_notification_alert;
    }

    /**
     * Both listeners are subscribed before the first post, so events that come later refresh the
     * notification.
     */
    public static void registerListeners() {
        AppContext.getEventBus().subscribe(AntivirusEventResult.class, serviceListener);
        AppContext.getEventBus().subscribe(IssueEvent.class, refreshListener);
        show(false);
    }

    /**
     * This cancels and reposts id 1 from scratch. The mode is recomputed from license state first,
     * so a Scanning mode left by an earlier scan event becomes Normal or Expired.
     */
    public static void show(boolean showStartText) {
        setMode(currentMode());
        synchronized (StatusNotifier.class) {
            NotificationManager nm = getNotificationManager();
            nm.cancel(1);
            int icon = resolveIcon();
            // The builder and its title are set only once; later calls change only icon, text,
            // intent and flags.
            if (builder == null) {
                builder = new NotificationFactory.NotificationSpec(AppContext.getApplication());
                builder.setTitle(AppContext.getApplication().getString(R.string.app_name));
            }
            builder.setIcon(icon);
            // When showStartText is false the text starts as null. applyMode below replaces it in
            // the Normal, Scanning and Expired modes.
            builder.setText(showStartText ? AppContext.getApplication().getText(R.string.str_notify_kms_started) : null);
            builder.setWhen(0L);
            builder.setOngoing(true);
            applyMode();
            // The channel setup runs before every notify, not only the first one.
            NotificationHelper.createChannel(nm, AppContext.getApplication());
            nm.notify(1, builder.build());
            // Setting this enables refresh() and updateNotification().
            shown = true;
        }
    }

    /**
     * For example, with licenseStatus 2 and the service enabled, active() is true and the mode is
     * Expired; with licenseStatus 0 it is Normal.
     */
    private static NotificationMode currentMode() {
        return active() ? NotificationMode.Expired : NotificationMode.Normal;
    }

    /**
     * This is true only when a license problem is recorded and the service is not disabled.
     */
    private static boolean active() {
        return (stateNone() || serviceDisabled) ? false : true;
    }

    private static boolean stateNone() {
        return licenseStatus.get() == 0;
    }

    private static NotificationManager getNotificationManager() {
        // The service name is produced by decode, and the result is cast to NotificationManager.
        return (NotificationManager) AppContext.getApplication().getApplicationContext().getSystemService(decode(0, -decodeTable[8], decodeTable[7]).intern());
    }

    /**
     * This unsubscribes only the service-state listener and cancels the notification. Clearing
     * shown makes later refresh calls do nothing until show() runs again.
     */
    public static synchronized void unregister() {
        AppContext.getEventBus().unsubscribe(serviceListener);
        getNotificationManager().cancel(1);
        shown = false;
    }

    /**
     * Re-applies the current mode to the existing builder and reposts it without cancelling. Does
     * nothing before show(). Synchronized with show(): the bus's threads and the main thread
     * refresh the one builder, and the last to post reads the issues last.
     */
    public static synchronized void refresh() {
        if (shown) {
            applyMode();
            updateNotification();
        }
    }

    /**
     * This reposts the same builder under id 1 without cancelling first, so the existing
     * notification is updated in place.
     */
    private static void updateNotification() {
        if (shown) {
            getNotificationManager().notify(1, builder.build());
        }
    }

    /**
     * Both callers hold the class lock here, so the builder is never filled by two threads at
     * once. Modes other than the three listed leave the content untouched.
     */
    private static void applyMode() {
        switch (notificationMode) {
            case Normal:
                showIssuesNotification();
                return;
            case Scanning:
                showScanningNotification();
                return;
            case Expired:
                showExpiredNotification();
                return;
            default:
                return;
        }
    }

    /**
     * The percent here comes from the event handler's current state, not from the ScanStatus in
     * onScanEvent. 134217728 is PendingIntent.FLAG_UPDATE_CURRENT.
     */
    private static void showScanningNotification() {
        Intent intent = KisMainActivity.createIntent();
        setLaunchFlags(intent);
        builder.setIntent(PendingIntent.getActivity(KMSApplication.instance, 0, intent, 134217728));
        updateContent(resolveIcon(), String.format(AppContext.getApplication().getString(R.string.str_notify_scanning_progress), new Object[]{Integer.valueOf(AppContext.getEventHandler().getState().getPercent())}));
    }

    private static void updateContent(int icon, CharSequence text) {
        builder.setIcon(icon);
        builder.setText(text);
    }

    /**
     * Status 0 and any unlisted value map to Unknown; status 1 splits on the subscription flag.
     */
    private static WearableConstants.LicenseState getLicenseState() {
        WearableConstants.LicenseState licenseState = WearableConstants.LicenseState.Unknown;
        switch (licenseStatus.get()) {
            case 1:
                return subscription.get() ? WearableConstants.LicenseState.SubscriptionExpired : WearableConstants.LicenseState.Expired;
            case 2:
                return WearableConstants.LicenseState.HardCancelled;
            case 3:
                return WearableConstants.LicenseState.SoftCancelled;
            case 4:
                return WearableConstants.LicenseState.Paused;
            case 5:
                return WearableConstants.LicenseState.WaitingForKey;
            default:
                return licenseState;
        }
    }

    /**
     * This reports event 1005 at Warning level on every refresh in Expired mode. The alert icon is
     * used regardless of resolveIcon.
     */
    private static void showExpiredNotification() {
        String text = null;
        Context context = AppContext.getApplication();
        switch (licenseStatus.get()) {
            case 1:
                text = subscription.get() ? context.getString(R.string.str_notication_subscription_expired_with_html) : context.getString(R.string.str_notication_license_expired_with_html);
                break;
            case 2:
                text = context.getString(R.string.str_notication_subscription_hard_cancelled_with_html);
                break;
            case 3:
                text = context.getString(R.string.str_notication_subscription_soft_cancelled_with_html);
                break;
            case 4:
                text = context.getString(R.string.str_notication_subscription_paused_with_html);
                break;
            case 5:
                text = context.getString(R.string.str_notication_subscription_waiting_for_key_with_html);
                break;
        }
        // The text holds HTML, so it is parsed with Html.fromHtml before being shown.
        updateContent(R.drawable.ic_notification_alert, Html.fromHtml(text));
        WearEventLogger.reportLevelWithData(1005, WearableEvent.Level.Warning, new LicenseData(getLicenseState()));
        Intent intent = KisMainActivity.createIntent();
        setLaunchFlags(intent);
        builder.setIntent(PendingIntent.getActivity(context, 0, intent, 134217728));
        builder.setIcon(R.drawable.ic_notification_alert);
    }

    /**
     * The count decides the text. With 0 issues the no-problems string shows and event 1006 is
     * cancelled. With 3, ValueSelector.pickByCase chooses among the one, few and many strings and
     * formats it with 3, and 1006 is reported at the issue's level, or Info when there is none. A
     * single issue that is null also falls back to no problems.
     */
    private static void showIssuesNotification() {
        Context context = AppContext.getApplication();
        int icon = resolveIcon();
        IssueSource monitor = AppContext.getNetworkMonitor();
        int count = monitor.getIssueCount();
        Issue issue = monitor.takeIssue();
        String text = "";
        switch (count) {
            case 0:
                text = context.getResources().getString(R.string.kis_issues_no_problems);
                WearEventLogger.cancelNotification(1006);
                break;
            case 1:
                if (issue != null) {
                    String issueKey = issue.getKey();
                    // An issue whose key is in Utils.LABELED_ISSUE_KEYS shows its own description. Any
                    // other single issue falls back to the count text.
                    if (!Utils.LABELED_ISSUE_KEYS.contains(issueKey)) {
                        text = context.getResources().getString(ValueSelector.pickByCase(count, R.string.kis_issues_problems_count_one, R.string.kis_issues_problems_count_few, R.string.kis_issues_problems_count_many), new Object[]{Integer.valueOf(count)});
                        WearEventLogger.reportNotificationLevel(1006, toEventLevel(issue.getType()), count);
                        break;
                    }
                    text = issue.getDescription().toString();
                    WearEventLogger.cancelNotification(1006);
                    break;
                }
                text = context.getResources().getString(R.string.kis_issues_no_problems);
                WearEventLogger.cancelNotification(1006);
                break;
            default:
                text = context.getResources().getString(ValueSelector.pickByCase(count, R.string.kis_issues_problems_count_one, R.string.kis_issues_problems_count_few, R.string.kis_issues_problems_count_many), new Object[]{Integer.valueOf(count)});
                WearEventLogger.reportNotificationLevel(1006, issue != null ? toEventLevel(issue.getType()) : WearableEvent.Level.Info, count);
                break;
        }
        // The alert icon and wrapping depend only on the issue's type, not on the count, and other
        // types keep the icon from resolveIcon.
        if (issue != null) {
            switch (issue.getType()) {
                case Warning:
                    icon = R.drawable.ic_notification_alert;
                    text = wrapWarning(text);
                    break;
                case Critical:
                    icon = R.drawable.ic_notification_alert;
                    text = wrapCritical(text);
                    break;
            }
        }
        updateContent(icon, Html.fromHtml(text));
        Intent intent = KisMainActivity.createIntent();
        // Launch flags are added only when there is at least one issue, so with none the plain
        // intent is used.
        if (count > 0) {
            setLaunchFlags(intent);
        }
        builder.setIntent(PendingIntent.getActivity(context, 0, intent, 134217728));
    }

    private static String wrapWarning(String text) {
        return titlePrefix + text + decode(xorKey & 95, -decodeTable[11], decodeTable[20] - 1).intern();
    }

    private static String wrapCritical(String text) {
        return criticalPrefix + text + decode(xorKey & 95, -decodeTable[11], decodeTable[20] - 1).intern();
    }

    /**
     * 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP. A category made from the current time makes the
     * intent unequal under Intent.filterEquals to earlier ones, so getActivity gives a new pending
     * intent instead of reusing the previous one.
     */
    private static void setLaunchFlags(Intent intent) {
        intent.addFlags(67108864);
        intent.addCategory(String.valueOf(System.currentTimeMillis()));
    }

    /**
     * This passes the single instance to controller.checkState, so the controller can report
     * license changes to onStateChanged.
     */
    public static void registerWith(LicenseController2 controller) {
        controller.checkState(instance, 14);
    }

    /**
     * Level 8 in the details disables the service. Trial or disabled clears the license problem.
     * Otherwise code 0 maps to 1 (expired), 1 to 4 (paused), 2 to 3 (soft cancelled), 3 to 2 (hard
     * cancelled), and anything else to 1.
     */
    @Override
    public void onStateChanged(LicenseState2 state) {
        boolean disabled;
        if (state.getDetails().getLevel() == 8) {
            disabled = true;
        } else {
            disabled = false;
        }
        serviceDisabled = disabled;
        if (!state.isTrial() && !serviceDisabled) {
            int start;
            switch (state.getCode()) {
                case 0:
                    start = 1;
                    break;
                case 1:
                    start = 4;
                    break;
                case 2:
                    start = 3;
                    break;
                case 3:
                    start = 2;
                    break;
                default:
                    start = 1;
                    break;
            }
            // The previous value returned by getAndSet is ignored, so this works as a plain set.
            licenseStatus.getAndSet(start);
            setMode(NotificationMode.Expired);
        } else {
            licenseStatus.getAndSet(0);
            // Only Expired falls back to Normal; a Scanning mode is kept until the scan finishes.
            if (notificationMode == NotificationMode.Expired) {
                setMode(NotificationMode.Normal);
            }
        }
        // The subscription flag is updated in both branches, before the refresh reads it.
        subscription.getAndSet(state.isValid());
        refresh();
    }

    /**
     * When a scan is Running, the mode switches to Scanning and the bar shows percent out of 100.
     * When it is Finished, the mode comes from the license state and a zero maximum removes the
     * bar. Other states still refresh. refresh() takes the same class lock, which this thread may
     * re-enter.
     */
    private void onScanEvent(ScanStatus state) {
        int percent;
        synchronized (StatusNotifier.class) {
            switch (state.getState()) {
                case Running:
                    setMode(NotificationMode.Scanning);
                    percent = state.getPercent();
                    if (builder != null) {
                        builder.setProgress(100, percent, false);
                    }
                    break;
                case Finished:
                    setMode(currentMode());
                    if (builder != null) {
                        builder.setProgress(0, 0, false);
                    }
                    break;
                default:
                    break;
            }
            refresh();
        }
    }

    /**
     * Any type other than Warning and Critical maps to Info.
     */
    private static WearableEvent.Level toEventLevel(IssueType type) {
        switch (type) {
            case Warning:
                return WearableEvent.Level.Warning;
            case Critical:
                return WearableEvent.Level.Critical;
            default:
                return WearableEvent.Level.Info;
        }
    }

    // Decodes an obfuscated string from the table.
    private static String decode(int valueSeed, int lengthSeed, int indexSeed) {
        byte[] table = decodeTable;
        int length = 18 - lengthSeed;
        int value = 110 - valueSeed * 2;
        int index = indexSeed + 4;
        int pos = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + -index++ - 8;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos++ == last) {
                return new String(out, 0);
            }
            byte b = table[index];
            index++;
            value = value + -b - 8;
        }
    }

    /**
     * Every IssueEvent triggers a refresh, whatever it contains, so the issue summary is read
     * again.
     */
    final class RefreshListener implements EventHandler<IssueEvent> {
        private RefreshListener() {
        }

        @Override
        public void handle(IssueEvent event) {
            StatusNotifier.refresh();
        }
    }

    /**
     * Only ServiceStateChanged events reach onScanEvent; every other event type is ignored.
     */
    final class ServiceStateListener implements EventHandler<AntivirusEventResult> {
        private ServiceStateListener() {
        }

        @Override
        public void handle(AntivirusEventResult event) {
            switch (event.getEventType()) {
                case ServiceStateChanged:
                    StatusNotifier.this.onScanEvent(event.getServiceState());
                    break;
                default:
                    break;
            }
        }
    }
}
