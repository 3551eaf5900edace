/*
 * Implements the anti-theft settings on top of the quaternary settings store: getters read flags
 * from it, and setters write a flag, save the store and report the change through GA. The
 * per-command setters all go through applySetting, which also publishes CommandEnabled or
 * CommandDisabled on the event bus. doWork starts the feature in order: it runs logStateChange,
 * creates the AntiTheftController kept in store, starts the controller with the portal callback or
 * null, registers an SMS interceptor, then publishes AntiThiefEnabled.
 */
package app.core;

import com.dorrarex.kts.antitheft.AntiThiefBusEventType;
import com.dorrarex.kts.antitheft.GpsStateNotifier;
import com.dorrarex.kts.antitheft.KisAtCommandType;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;
import com.evvania.permissions.KisaComponent;

public class AntiThiefSettingsImpl extends BaseSettingsImpl implements AntiThiefSettings {
    /**
     * A new controller is created on every doWork call, and the field is null before the first
     * call, so getStore returns null until then.
     */
    private AntiTheftController store;

    public AntiThiefSettingsImpl() {
        super(KisaComponent.AT);
    }

    @Override
    public boolean isEnabled() {
        return SettingsRegistry.getQuaternarySettings().isHidden();
    }

    /** Anti-theft runs on every device. */
    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isLocationEnabled() {
        return SettingsRegistry.getQuaternarySettings().isVisible();
    }

    /** The device has a GPS location provider. */
    @Override
    public boolean isLocationSupported() {
        return GpsStateNotifier.isGpsSupported(KMSApplication.appContext);
    }

    @Override
    public void setLocationEnabled(boolean enabled) {
        applySetting(KisAtCommandType.GetDeviceLocation, enabled);
    }

    /**
     * Shared path for the per-command setters: write one flag, save, report through GA, then
     * broadcast. A command type missing from the switch changes no flag but is still saved,
     * reported and broadcast.
     */
    private void applySetting(KisAtCommandType setting, boolean enabled) {
        SettingsStore settings = SettingsRegistry.getQuaternarySettings();
        switch (setting) {
            case BlockDevice:
                settings.setEnabled(enabled);
                break;
            case Wipe:
                settings.setReadOnly(enabled);
                break;
            case GetDeviceLocation:
                settings.setVisible(enabled);
                break;
            case GetPhotoFromDevice:
                settings.setLocked(enabled);
                break;
            case Alarm:
                settings.setActive(enabled);
                break;
        }
        settings.saveAll();
        com.google.android.apps.analytics.easytracking.GA.難經本義(setting, enabled);
        broadcastSetting(setting, enabled);
    }

    @Override
    public boolean isPhotoEnabled() {
        return SettingsRegistry.getQuaternarySettings().isEnabled();
    }

    @Override
    public boolean isAlarmEnabled() {
        return SettingsRegistry.getQuaternarySettings().isLocked();
    }

    @Override
    public void setPhotoEnabled(boolean enabled) {
        applySetting(KisAtCommandType.GetPhotoFromDevice, enabled);
    }

    @Override
    public void setAlarmEnabled(boolean enabled) {
        applySetting(KisAtCommandType.Alarm, enabled);
    }

    @Override
    public boolean isWipeEnabled() {
        return SettingsRegistry.getQuaternarySettings().isActive();
    }

    private void broadcastSetting(KisAtCommandType setting, boolean enabled) {
        if (enabled) {
            AppContext.getEventBus().publish(AntiThiefBusEventType.CommandEnabled.newEvent(setting));
        } else {
            AppContext.getEventBus().publish(AntiThiefBusEventType.CommandDisabled.newEvent(setting));
        }
    }

    @Override
    public boolean isProtectionEnabled() {
        return GpsStateNotifier.isGpsEnabled(KMSApplication.appContext);
    }

    @Override
    public boolean isAtCommandsEnabled() {
        return DeviceAdminHelper.isDeviceAdminEnabled(KMSApplication.appContext);
    }

    @Override
    public boolean isLocationRequested() {
        return SettingsRegistry.getQuaternarySettings().isSelectable();
    }

    @Override
    public boolean hasPendingState() {
        // A stored timeout of 0 means no pending state. Any other value, negative ones included,
        // counts as pending.
        return SettingsRegistry.getQuaternarySettings().getTimeout().longValue() != 0;
    }

    @Override
    public String getStatusText() {
        return SettingsRegistry.getQuaternarySettings().getTitle();
    }

    @Override
    public boolean isActiveStatus() {
        // Only index 1 counts as active, and resetAlarmState writes that same 1.
        return SettingsRegistry.getQuaternarySettings().getIndex() == 1;
    }

    @Override
    public void resetAlarmState() {
        SettingsStore settings = SettingsRegistry.getQuaternarySettings();
        settings.setIndex(1);
        settings.saveAll();
    }

    @Override
    public void notifyStatusesChanged() {
        AppContext.getEventBus().publish(AntiThiefBusEventType.AtCommandStatusesChanged.newEvent());
    }

    @Override
    public boolean isBlockEnabled() {
        return SettingsRegistry.getQuaternarySettings().isReadOnly();
    }

    @Override
    public void setWipeEnabled(boolean enabled) {
        applySetting(KisAtCommandType.Wipe, enabled);
    }

    @Override
    public void setProtectionEnabled(boolean enabled) {
        SettingsStore settings = SettingsRegistry.getQuaternarySettings();
        settings.setEditable(enabled);
        // Enabling also sets the selected flag that isDeviceAdminEnabled reads. Disabling leaves
        // that flag as it was.
        if (enabled)
            settings.setSelected(true);
        settings.saveAll();
        // Only on enable, and only after the save: the SIM in the device now is recorded as the one
        // the SIM watch compares with.
        if (enabled)
            ServiceThreadController.getInstance().restart();
        com.google.android.apps.analytics.easytracking.GA.論太過不及等反常脈象(enabled);
    }

    @Override
    public boolean isDeviceAdminEnabled() {
        return SettingsRegistry.getQuaternarySettings().isSelected();
    }

    @Override
    public void setAtCommandsEnabled(boolean enabled) {
        SettingsStore settings = SettingsRegistry.getQuaternarySettings();
        // Writes the same selected flag that setProtectionEnabled sets on enable, but here in both
        // directions.
        settings.setSelected(enabled);
        settings.saveAll();
        com.google.android.apps.analytics.easytracking.GA.四難(enabled);
    }

    @Override
    public boolean isUnlockBlocked() {
        return SettingsRegistry.getQuaternarySettings().isRequiredFlag();
    }

    @Override
    public AntiTheftController getStore() {
        return this.store;
    }

    @Override
    public void doWork() {
        // Runs before the controller is created, so the logging, the DeviceLockHelper call and the
        // thread start in logStateChange all happen first.
        logStateChange(SettingsRegistry.getSeptenarySettings().isActive());
        this.store = new AntiTheftController(KMSApplication.appContext);
        // The portal's command client gets the command results only while the device is connected
        // to the portal (the undenary lock flag).
        CommandCompletionCallback commandCallback = SettingsRegistry.getUndenarySettings().isLocked() ? KMSApplication.getInstance().getStatusMonitor().getCommandClient() : null;
        this.store.start(commandCallback);
        // A device connected to the portal takes its commands from there, as a sign-in tells a
        // started controller (the wizard signs in before anti-theft starts).
        if (commandCallback != null && SettingsRegistry.getQuaternarySettings().isChecked()) {
            this.store.restart(commandCallback);
        }
        AppContext.getSessionInfo().register(new SmsCommandInterceptor());
        AppContext.getEventBus().publish(AntiThiefBusEventType.AntiThiefEnabled.newEvent());
    }

    /**
     * Logs the septenary active flag and calls DeviceLockHelper.lockAndWipe when it is set. The
     * tag and the message both come from decodeString, and the message gets the flag appended as
     * true or false.
     */
    private void logStateChange(boolean enabled) {
        // Each decodeString call passes one value three times, and that value is derived from a
        // single entry of encodedKeys. intern returns the canonical String instance.
        int tagArg = encodedKeys[19] + 1;
        String tag = decodeString(tagArg, tagArg, tagArg).intern();
        int messageArg = -encodedKeys[19];
        KMSLog.log(tag, decodeString(messageArg, messageArg, messageArg).intern() + enabled);
        if (enabled)
            DeviceLockHelper.lockAndWipe();
        // Runs whether or not the flag is set.
        ServiceThreadController.getInstance().startIfIdle();
    }

    // Decodes an obfuscated string constant from encodedKeys
    private static String decodeString(int offset, int tag, int length) {
        // Builds length*20+9 bytes. The first byte is 83-tag, and each next byte is the previous
        // value minus the next entry of encodedKeys plus 2, reading upward from index 32-offset*28
        // and wrapping to a byte. String(byte[], int) with high byte 0 maps each byte to a char in
        // 0..255. Reads past the table throw ArrayIndexOutOfBoundsException.
        int position = 31 - offset * 28;
        int size = length * 20 + 9;
        byte[] source = encodedKeys;
        int index = -1;
        int k = 83 - tag;
        byte[] b = new byte[size];
        int stackLimit = size - 1;
        if (source == null) {
            k = k + -stackLimit + 2;
        }
        while (true) {
            index++;
            b[index] = (byte) k;
            position++;
            if (index == stackLimit) {
                return new String(b, 0);
            }
            k = k + -source[position] + 2;
        }
    }

    /**
     * Read only by decodeString and assigned once in the static block.
     */
    private static final byte[] encodedKeys;
    static {
        encodedKeys = new byte[]{48, -95, 22, -80, -33, 9, 80, -81, 12, -2, -8, 24, -17, 19, -3, 60,16, -32, -40, -1, 14, -6, 77, -81, 18, -13, 15, 2, -7, 80, -27, 31, 12, -12, 44, -40, 24, -17, 19, -3};
    }

    private static int keyValue = 208;
}
