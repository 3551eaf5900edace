/*
 * Background thread that detects a SIM change by comparing the subscriber ID with the one saved in
 * settings. run either records a baseline ID, when the flag at settings index 2 is off, feature 23
 * is missing or oneShot is set, or it reads the ID in lenient mode and confirms any mismatch with
 * a strict read. A confirmed change runs lock-and-wipe or unregisters the status notifier,
 * optionally sends an SMS, and saves the new ID. requestStop ends the thread through an
 * InterruptedException that is rethrown only after the stop flag is set.
 */
package app.core;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

class SubscriberIdPoller extends Thread {
    private static final byte[] encodedKeys = {36, -91, -59, 86, -6, -7, 4, 6, 13, -11, 11, 8, -12, 0, 13, 1, 8, -14, 3, 10, -5, 3, 11};
    private static int pollInterval = 20;
    private volatile boolean stopRequested;
    /**
     * Set only by the constructor. When true, run only records the current ID as the baseline.
     */
    private volatile boolean oneShot;

    public SubscriberIdPoller(boolean force) {
        this.oneShot = force;
    }

    private String getSubscriberIdOrEmpty(TelephonyManager telephonyManager) {
        // A null ID becomes "", so callers can compare with equals without a null check.
        String id = telephonyManager.getSubscriberId();
        return id != null ? id : "";
    }

    // Polls the SIM state until a subscriber ID can be read.
    private String waitForSubscriberId(int processingDelay, int busyDelay, int retries, boolean strictMode) throws InterruptedException {
        int simReadyRetries = 5;
        Context context = KMSApplication.appContext;
        int serviceOffset = -encodedKeys[17];
        byte serviceSeed = encodedKeys[15];
        // The service name is rebuilt from the table. The result is cast to TelephonyManager, so
        // it must name that service.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(decodeString(serviceOffset, serviceSeed, serviceSeed).intern());
        int attempts = 0;
        while (true) {
            attempts++;
            try {
                switch (tm.getSimState()) {
                    // SIM_STATE_UNKNOWN. In lenient mode with retries 3 and busyDelay 30000, this
                    // waits up to three times 30 s and then returns whatever ID is readable.
                    case 0:
                        if (strictMode) {
                            Thread.sleep((long) busyDelay);
                            continue;
                        }
                        if (retries > 0) {
                            Thread.sleep((long) busyDelay);
                            retries--;
                            continue;
                        }
                        return getSubscriberIdOrEmpty(tm);
                    // SIM_STATE_ABSENT returns at once in both modes.
                    case 1:
                        return getSubscriberIdOrEmpty(tm);
                    // SIM_STATE_PIN_REQUIRED. In strict mode it loops straight back without the 20
                    // s sleep.
                    case 2:
                        Thread.sleep((long) processingDelay);
                        if (!strictMode) {
                            return getSubscriberIdOrEmpty(tm);
                        }
                        continue;
                    // SIM_STATE_PUK_REQUIRED. In strict mode it also waits the 20 s below.
                    case 3:
                        Thread.sleep((long) processingDelay);
                        if (!strictMode) {
                            return getSubscriberIdOrEmpty(tm);
                        }
                        break;
                    // SIM_STATE_READY. An empty ID in lenient mode gets five more tries, 2 s
                    // apart. In strict mode it falls through to the 20 s wait.
                    case 5: {
                        String id = getSubscriberIdOrEmpty(tm);
                        if (id.length() == 0) {
                            if (!strictMode) {
                                if (simReadyRetries > 0) {
                                    Thread.sleep(2000L);
                                    simReadyRetries--;
                                    continue;
                                }
                                return id;
                            }
                            break;
                        }
                        return id;
                    }
                    default:
                        break;
                }
                // Reached for other states, such as network-locked, and for the strict-mode breaks
                // above.
                Thread.sleep(20000L);
            } catch (InterruptedException e) {
                // Any other interrupt is swallowed and the loop re-polls at once. A sleep cut
                // short this way skips the decrement after it, so it does not use up a retry.
                if (this.stopRequested) {
                    throw e;
                }
            }
        }
    }

    private void dispatchSimChange() {
        // Lock-and-wipe runs only when the quaternary settings are selected. Otherwise the status
        // notifier is unregistered.
        if (SettingsRegistry.getQuaternarySettings().isSelected()) {
            DeviceLockHelper.lockAndWipe();
        } else {
            StatusNotifier.unregister();
        }
    }

    private void sendSmsIfNeeded() {
        // Index 3 holds the phone number. The SMS is sent only when license feature 23 is present
        // and the number is not blank.
        String phoneSettingsItem = (String) SettingsRegistry.getQuaternarySettings().getValue(3);
        KMSApplication app = (KMSApplication) KMSApplication.appContext;
        if (((KMSApplication) KMSApplication.appContext).getLicenseController().getItem().hasFeature(23)) {
            if (!StatusLabels.isBlank(phoneSettingsItem)) {
                Utils.sendSms(phoneSettingsItem, app.getString(R.string.str_sim_watch_sms_text), true);
            }
        }
    }

    public void requestStop() {
        // The flag must be set before the interrupt, because the catch in waitForSubscriberId
        // rethrows only when the flag is already true.
        this.stopRequested = true;
        interrupt();
    }

    public synchronized boolean isFinished() {
        // True once the thread has ended or a stop has been requested, even while it is still
        // unwinding.
        return !isAlive() || this.stopRequested;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        try {
            SettingsStore settings = SettingsRegistry.getQuaternarySettings();
            String savedSubscriberId = (String) settings.getValue(5);
            boolean useOnlySystemSimEventsToRemoteLock = ((Boolean) settings.getValue(2)).booleanValue();
            boolean firstLaunch = !((Boolean) settings.getValue(7)).booleanValue();
            // A saved ID without the first-run flag counts as an earlier run. The flag is
            // persisted so that later runs compare against that ID.
            if (firstLaunch && !StatusLabels.isBlank(savedSubscriberId)) {
                firstLaunch = false;
                settings.setValue(7, true);
                settings.saveAll();
            }
            boolean experimentalFeatureForNewerAndroidIsEnabled = ((KMSApplication) KMSApplication.appContext).getLicenseController().getItem().hasFeature(23);
            // All three saves below write the ID to index 5 and set index 7, then saveAll, so the
            // baseline and its flag are stored together.
            if ((!useOnlySystemSimEventsToRemoteLock || !experimentalFeatureForNewerAndroidIsEnabled) || this.oneShot) {
                String scheduledSubscriberId = waitForSubscriberId(60000, 30000, 0, true);
                settings.setValue(5, scheduledSubscriberId);
                settings.setValue(7, true);
                settings.saveAll();
            } else if (!savedSubscriberId.equals(waitForSubscriberId(60000, 30000, 3, false))) {
                // A non-zero system setting skips all change handling.
                if (!isSettingEnabled()) {
                    String currentSubscriberId = waitForSubscriberId(60000, 30000, 0, true);
                    // On a first launch the new ID is only recorded, and no lock or SMS follows.
                    if (firstLaunch) {
                        settings.setValue(5, currentSubscriberId);
                        settings.setValue(7, true);
                        settings.saveAll();
                    } else if (!savedSubscriberId.equals(currentSubscriberId)) {
                        dispatchSimChange();
                        sendSmsIfNeeded();
                        settings.setValue(5, currentSubscriberId);
                        settings.setValue(7, true);
                        settings.saveAll();
                    }
                }
            }
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * The setting name is rebuilt from the table. A missing setting reads as 0, so the result is
     * false.
     */
    static boolean isSettingEnabled() {
        ContentResolver contentResolver = KMSApplication.appContext.getContentResolver();
        return 0 != Settings.System.getInt(contentResolver, decodeString(-encodedKeys[15], encodedKeys[13], encodedKeys[13]).intern(), 0);
    }

    // Decodes a string from the encoded table.
    private static String decodeString(int offsetSeed, int valueSeed, int lengthSeed) {
        // The length is 16 - 11*lengthSeed. Each later byte subtracts table[next] and adds 2, and
        // the first entry read is table[offsetSeed + 5].
        byte[] table = encodedKeys;
        int index = 0;
        int offset = offsetSeed + 4;
        int value = (valueSeed * 15) + 97;
        byte[] out = new byte[(16 - (lengthSeed * 11))];
        int length = out.length;
        if (table == null) {
            value = (-offset) + length + 2;
        }
        while (true) {
            int next = offset + 1;
            out[index] = (byte) value;
            index++;
            if (index == length) {
                return new String(out, 0);
            }
            value = (-table[next]) + value + 2;
            offset = next;
        }
    }
}
