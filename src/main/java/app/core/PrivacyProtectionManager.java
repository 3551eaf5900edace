/*
 * Settings component for hiding contacts. Its state queries combine a feature license check, a
 * phone check and flags from SettingsRegistry.getQuinarySettings(). The hiding itself is done by a
 * CallSmsBlocker, which doWork() creates and attaches to the session's CallSmsGuard. doWork() must
 * therefore run before the hiding methods that use the blocker. pendingHide holds a WakeLockHolder
 * on the blocker from a disable or a hide command until a later enable removes and releases it.
 */
package app.core;

import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;
import com.evvania.permissions.KisaComponent;
import com.evvania.privacyprotection.PPItemsStorage;

public class PrivacyProtectionManager extends BaseSettingsImpl implements PrivacyProtectionSettings {

  /**
   * Set by a disable or a hide command. setProtectionEnabled(true) removes it from hider, releases
   * its lock and resets it to null.
   */
  private WakeLockHolder pendingHide = null;

  /**
   * Stays null until doWork() runs.
   */
  public CallSmsBlocker hider;

  /** Set once setup finished without choosing hidden contacts; choosing is left for later. */
  private boolean configurationSkipped;

  public PrivacyProtectionManager() {
    super(KisaComponent.PP);
  }

  @Override
  public boolean isEnabled() {
    // This needs licensing and the daily-digest flag, plus either the feature flag or the reminder
    // setting. For example, with the feature off but the reminder on, the result is still true.
    return (isFeatureEnabled() || SettingsRegistry.getQuinarySettings().isReminderEnabled())
        && isLicensed()
        && SettingsRegistry.getQuinarySettings().isDailyDigest();
  }

  @Override
  public void setContactsHidden(boolean on) {
    boolean featureEnabled = isFeatureEnabled();
    boolean isLicensed = isLicensed();
    // Hiding can only be switched when both the feature and the license checks pass, and the
    // exception message appends both boolean values.
    if (!featureEnabled || !isLicensed) {
      byte b;
      throw new IllegalStateException(
          decodeString(counter, keyBytes2[5], keyBytes2[10])
          .intern()
          + featureEnabled
          + decodeString(
              b = keyBytes2[10],
              b | 62,
              counter)
          .intern()
          + isLicensed);
    } else {
      NotificationSettings settings = SettingsRegistry.getQuinarySettings();
      // The on/off choice is saved as the daily-digest flag, which isEnabled() and
      // isSetupRequired() both read.
      settings.setDailyDigest(on);
      settings.saveAll();
    }
  }

  @Override
  public boolean isSetupRequired() {
    // Setup counts as required when the feature is available but the daily-digest flag is still
    // off, for example before setContactsHidden(true) has been called.
    return isFeatureEnabled()
        && isLicensed()
        && !SettingsRegistry.getQuinarySettings().isDailyDigest();
  }

  /** The permissions that start() checks (getNames) must be granted before hiding works. */
  @Override
  public boolean isPermissionCheckRequired() {
    return getNames() != null;
  }

  /** No hidden contact or number is chosen yet, and choosing was not left for later. */
  @Override
  public boolean needsConfiguration() {
    return !configurationSkipped && PPItemsStorage.getInstance().isEmpty();
  }

  @Override
  public void skipConfiguration() {
    // This flag lives only in memory: a new manager starts with it false.
    configurationSkipped = true;
  }

  /** Hidden contacts need a phone. */
  @Override
  public boolean isSupported() {
    return PhoneCapability.hasPhone();
  }

  @Override
  public boolean isLicensed() {
    // Licensing uses the same phone check as isSupported().
    return PhoneCapability.hasPhone();
  }

  @Override
  public boolean isFeatureEnabled() {
    return LicenseManager2.allowFeature(18);
  }

  @Override
  public void doWork() {

    hider = new CallSmsBlocker(KMSApplication.appContext);
    CallSmsGuard callSmsGuard = AppContext.getSessionInfo();
    // The blocker is given the guard as its sink and is also added as one of the guard's handlers.
    hider.setSink(callSmsGuard);

    callSmsGuard.addHandler(hider);
  }

  @Override
  public void setProtectionEnabled(boolean enabled) {
    // On a device without a phone, both enabling and disabling do nothing.
    if (!PhoneCapability.hasPhone()) {
      return;
    }
    if (enabled) {
      // Enabling cancels alarm 2, which a disable with a non-zero snooze schedules.
      KMSApplication.alarmScheduler.unschedule(2);

      if (pendingHide != null) {
        hider.removeListener(pendingHide);
        pendingHide.releaseLock();
        pendingHide = null;
      }
    } else {
      NotificationSettings settingsStorage = SettingsRegistry.getQuinarySettings();
      // A snooze of -1 changes nothing, 0 hides at once through hideText(null), and any other
      // value schedules alarm 2. Both hide paths first create a WakeLockHolder on the blocker.
      if (settingsStorage.getSnoozeMillis() == -1L) {
        return;
      }
      if (settingsStorage.getSnoozeMillis() == 0L) {
        pendingHide = new WakeLockHolder(hider);
        hideText(null);
      } else {
        pendingHide = new WakeLockHolder(hider);
        KMSApplication.alarmScheduler.schedule(2);
      }
    }
  }

  public void hideText(String message) {
    if (!isEnabled()) {
      return;
    }

    // Nothing is queued while the item storage is empty.
    if (PPItemsStorage.getInstance().isEmpty()) {
      return;
    }
    hider.enqueueText(message);
  }

  @Override
  public synchronized void hideFileData(final String path, final String newValue) {

    // Paths that Utils does not recognize as a hide or hide-all command return without doing
    // anything.
    if (!Utils.isHideCommand(path)
         && !Utils.isHideAllCommand(path)) {
      return;
    }

    if (!isEnabled()){
      return;
    }

    // When the vibrate setting is on and items are stored, the blocker hides the text. Otherwise
    // sendSms is called with newValue and the failure string.
    if (SettingsRegistry.getQuinarySettings().isVibrateEnabled()
        && !PPItemsStorage.getInstance().isEmpty()) {
      pendingHide = new WakeLockHolder(hider);
      hideText(newValue);
    } else {
      Utils.sendSms(newValue,
          KMSApplication.appContext
              .getString(R.string.str_data_hidden_message_unsuccess),
          true);
    }
  }

  @Override
  public void hideMessage(boolean resetConfirmed,
      final ScreenStateListener listener, String newValue) {
    if (!isEnabled()) {
      return;
    }

    // Unlike hideText, this queues the task even when no items are stored.
    hider.enqueueTask(resetConfirmed, listener, newValue);
  }

  // Rebuilds an obfuscated string from keyBytes2
  private static String decodeString(int charSeed, int indexSeed, int lengthSeed) {
    byte[] data = keyBytes2;
    int current = 67 - charSeed * 35;
    // The length grows by 39 for each lengthSeed step: a seed of 0 gives 26 bytes and a seed of 1
    // gives 65.
    int length = lengthSeed * 39 + 26;
    int position = 0;
    // index is incremented before each read, so the first table byte used is at indexSeed + 5.
    int index = indexSeed + 4;
    byte[] out = new byte[length];
    int last = length - 1;
    if (data == null) {
      current = current + -last - 2;
    }

    while (true) {
      out[position] = (byte) current;
      if (position == last) {
        return new String(out, 0);
      }

      index++;
      position++;
      current = current + -data[index] - 2;
    }
  }

  private static final byte[] keyBytes2 = new byte[]{114, -104, 119, 7, -46, -1, 6, -5, 0, -16, 1, 15, -21, 9, -8, -1, 76, -81, 7, 68, -50, -2, 46, -69, 0, -15, 69, -79, 82, -68, -5, 67, -72, -5, -7, 3, -12, 9, 1, -1, 66, -80, -3, -10, 71, 12, -2, -75, -12, 48, -45, -2, -5, -10, 16, -1, 32, -57, 43, -31, 4, -4, -11, 9, -4, 67, -31, 27, -75, -12, 29, -19, 0, -7, -8, 3, 4, 0, -13, -2, -15, 54, -55, 19, -10, -5, 9, -3, -12, 5, 67, -31, 27};

  private static int counter = 0;
}
