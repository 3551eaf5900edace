package app.core;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.permissions.KisaComponent;

public class SmsComponentImpl extends BaseSettingsImpl implements SmsComponent {
    public SmsComponentImpl() {
        super(KisaComponent.ApSMS);
    }

    @Override
    public boolean isEnabled() {
        // Requires a phone, license feature 36 and the shared antiphishing active flag.
        // SmsUrlChecker reads the same flag but checks feature 39.
        return PhoneCapability.hasPhone()
                && KMSApplication.getInstance().getLicenseController().getItem().hasFeature(36) &&
                SettingsRegistry.getSecondarySettings().isActive();
    }

    /** The SMS check works on a phone. */
    @Override
    public boolean isSupported() {
        return PhoneCapability.hasPhone();
    }

    @Override
    public void onStateChanged(boolean isEnabled) {
        ProtectionStats apStats = SettingsRegistry.getSecondarySettings();
        // The flag is persisted immediately, so SmsUrlChecker sees the new state on its next
        // event.
        apStats.setActive(isEnabled);
        apStats.saveAll();
    }

    @Override
    public void setEnabled(boolean enabled) {
        onStateChanged(enabled);
    }

    @Override
    public void syncState() {
        if (isEnabled()) {
            start();
        } else {
            stop();
        }
    }

    @Override
    public void doWork() {
        CallSmsGuard sessionInfo = AppContext.getSessionInfo();
        // create returns null on a licence failure, and that null is passed to register unchanged.
        sessionInfo.register(SmsUrlChecker.create(KMSApplication.appContext));
    }

    @Override
    public void onStop() {
        CallSmsGuard sessionInfo = AppContext.getSessionInfo();
        // Unregisters by class, so no reference to the registered instance is kept.
        sessionInfo.unregister(SmsUrlChecker.class);
    }

    @Override
    public String[] getNames() {
        return PermissionUtils.apSmsPermissions;
    }
}
