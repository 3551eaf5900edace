/*
 * Carries out three remote commands: updating the antivirus bases, switching the
 * privacy-protection reminder setting, and switching monitor mode on or off. Each outcome goes to
 * the completion callback under the command id. The two asynchronous commands subscribe an inner
 * listener on the event bus and keep it in a volatile field, so a second request while one is
 * pending gets ErrorCommandAlreadyInProgress. On a terminal event the listener unsubscribes,
 * clears the field and reports. Commands that need a licensed feature check it first and report
 * ErrorLicenseExpired when it is missing.
 */
package app.core;

import com.google.android.apps.analytics.easytracking.GA;
import com.dorrarex.components.ucp.UcpCommandError;
import com.evvania.antivirus.AntivirusUpdateError;
import com.evvania.antivirus.MonitorMode;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.privacyprotection.PPItemsStorage;

public class AntivirusCommandHandler implements MessageListener {
    private final CommandCompletionCallback callback;
    /**
     * Non-null only while a bases update is pending, and it serves as the in-progress guard for
     * onMessage; the listener itself sets it back to null.
     */
    private volatile BasesUpdateListener basesUpdateListener;
    private volatile MonitorModeListener monitorModeListener;

    public AntivirusCommandHandler(CommandCompletionCallback commandCallback) {
        this.callback = commandCallback;
    }

    /**
     * Asks the current license item whether the numbered feature is available; callers pass the
     * feature numbers 0, 7 and 18 as they stand.
     */
    private static boolean isFeatureEnabled(int feature) {
        return KMSApplication.getInstance().getLicenseController().getItem().hasFeature(feature);
    }

    @Override
    public void onMessage(final String commandId) {
        if (!isFeatureEnabled(0)) {
            this.callback.onCommandError(commandId, UcpCommandError.ErrorLicenseExpired, "");
            return;
        }
        if (this.basesUpdateListener == null) {
            this.basesUpdateListener = new BasesUpdateListener(commandId);
            // The listener is subscribed before the update starts, so a result event published
            // straight away still reaches it.
            AppContext.getEventBus().subscribe(AntivirusEventResult.class, this.basesUpdateListener);
            KMSApplication.getInstance().startBasesUpdate();
        } else {
            this.callback.onCommandError(commandId, UcpCommandError.ErrorCommandAlreadyInProgress, "");
        }
    }

    @Override
    public void onMessageFlagged(String name, boolean enabled) {
        GA.論脈有陰陽之法(enabled);
        // With no phone capability or an empty item storage, the command is refused as
        // feature-off, whatever state was requested.
        if (!PhoneCapability.hasPhone() || PPItemsStorage.getInstance().isEmpty()) {
            this.callback.onCommandError(name, UcpCommandError.ErrorFeatureIsOff, "");
            return;
        }
        // If the requested state already matches the stored reminder setting, success is reported
        // at once and nothing is subscribed.
        if (enabled != SettingsRegistry.getQuinarySettings().isReminderEnabled()) {
            // Only enabling needs feature 18; disabling is allowed without a license check.
            if (!enabled || isFeatureEnabled(18)) {
                if (this.monitorModeListener == null) {
                    this.monitorModeListener = new MonitorModeListener(name);
                    AppContext.getEventBus().subscribe(PrivacyProtectionEvent.class, this.monitorModeListener);
                    // Subscribed just before the change so the resulting Enabled or Disabled event
                    // completes this command.
                    AppContext.getProfileStore().hideMessage(enabled, null, null);
                } else {
                    this.callback.onCommandError(name, UcpCommandError.ErrorCommandAlreadyInProgress, "");
                }
            } else {
                this.callback.onCommandError(name, UcpCommandError.ErrorLicenseExpired, "");
            }
        } else {
            this.callback.onCommandResult(name);
        }
    }

    @Override
    public void onFlagged(final String commandId, boolean flag) {
        AntivirusController eventHandler = AppContext.getEventHandler();
        // True exactly when a change is needed. For example, with mode Recommended and flag false,
        // (false == false) holds and the mode is set to Disabled. When the mode already matches
        // the flag, success is reported with no change, and this command completes synchronously.
        if ((eventHandler.getMode() == MonitorMode.Disabled) == flag) {
            if (flag) {
                if (isFeatureEnabled(7)) {
                    eventHandler.setMode(MonitorMode.Recommended);
                    this.callback.onCommandResult(commandId);
                    return;
                }
                this.callback.onCommandError(commandId, UcpCommandError.ErrorLicenseExpired, "");
                return;
            }
            eventHandler.setMode(MonitorMode.Disabled);
            this.callback.onCommandResult(commandId);
            return;
        }
        this.callback.onCommandResult(commandId);
    }

    final class BasesUpdateListener implements EventHandler<AntivirusEventResult> {
        private final String name;

        public BasesUpdateListener(String commandId) {
            this.name = commandId;
        }

        @Override
        public void handle(AntivirusEventResult event) {
            // Events that are not terminal fall to default and are ignored, so the listener stays
            // subscribed until a final update result.
            switch (event.getEventType()) {
                case BasesUpdateFailed:
                    AppContext.getEventBus().unsubscribe(this);
                    AntivirusCommandHandler.this.basesUpdateListener = null;
                    // Stays null when the event carries no update error code, so the error
                    // reported then has null detail text.
                    String errorStr = null;
                    AntivirusUpdateError errorCode = event.getBasesUpdateError();
                    if (errorCode != null) {
                        errorStr = errorCode.toString();
                    }
                    AntivirusCommandHandler.this.callback.onCommandError(this.name, UcpCommandError.UnknownError, errorStr);
                    return;
                // An already-current database counts as success, the same as a completed update.
                case BasesAlreadyLatest:
                case BasesUpdated:
                    AppContext.getEventBus().unsubscribe(this);
                    AntivirusCommandHandler.this.basesUpdateListener = null;
                    AntivirusCommandHandler.this.callback.onCommandResult(this.name);
                    return;
                default:
            }
        }
    }

    final class MonitorModeListener implements EventHandler<PrivacyProtectionEvent> {
        private final String name;

        public MonitorModeListener(String commandId) {
            this.name = commandId;
        }

        @Override
        public void handle(PrivacyProtectionEvent event) {
            // Either state event completes the command; it is not compared with the requested
            // state.
            switch (event.getEventType()) {
                case Disabled:
                case Enabled:
                    AppContext.getEventBus().unsubscribe(this);
                    AntivirusCommandHandler.this.monitorModeListener = null;
                    AntivirusCommandHandler.this.callback.onCommandResult(this.name);
                    return;
                default:
            }
        }
    }
}
