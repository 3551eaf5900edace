/*
 * Answers license queries by reading the current item from the license controller of
 * KMSApplication, and it starts license refreshes. When the application is ready, check submits an
 * ActivationTask3 request at once. Otherwise it blocks code 7 on the alarm scheduler and registers
 * a broadcast receiver. That receiver makes the request once the app is ready, then unregisters
 * itself and unblocks code 7. The request's callback saves a first-run time and may reset muted
 * UCP settings and unblock code 7.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dorrarex.components.ucp.UcpLicenseInfoItem;
import com.evvania.kmsshared.KMSApplication;

import java.util.Date;

public final class LicenseChecker implements LicenseStatus2 {

    private final static byte[] encodedAction = new byte[]{119, -25, -29, -62, -16, 7, -17, 0, 3, 2, 51, -67, 6, -18, 67, -56, -15, -2, -3, 61, -24, -15, -2, -3, 6, -1, -20, 8, -16, 10, -14, -8, -9, 25, -8, 4, -16, 4, -1};
    private static int seedValue = 223;
    /**
     * Output length is 36 + 4*x. The first char is 97 + 2*y, and each following char subtracts the
     * next encodedAction byte and 3, reading from index 4 - 4*z onward.
     */
    private static String decodeString(int x, int y, int z) {
        int x1 = 97 + 2 * y;
        byte[] data = encodedAction;
        int i = 0;
        int y1 = 3 - 4 * z;
        int c1_len = 36 + 4 * x;
        byte[] c1 = new byte[c1_len];
        int last = c1_len - 1;

        if (data == null) {
            x1 = x1 + -last - 3;
        }

        for ( ; ; ) {
            c1[i] = (byte) x1;
            if (i == last) return new String(c1, 0);
            y1++;
            i++;
            x1 = x1 + -data[y1] - 3;
        }
    }



    private final LicenseStatusChecker statusChecker = new LicenseStatusChecker();
    private final LicenseCallback callback = new LicenseEventHandler();
    /**
     * This field is volatile so that the null check done outside the lock in registerReceiver sees
     * a receiver set by another thread. UnlockReceiver clears it again.
     */
    private volatile UnlockReceiver receiver;

    @Override
    public LicenseStatus3 getChecker() {
        return statusChecker;
    }

    @Override
    public UcpLicenseInfoItem[] getLicenseItems() {
        return KMSApplication.getInstance().getLicenseController().getLicenseItems();
    }

    @Override
    public void check() {
        if (KMSApplication.isReady()) {
            requestLicenseUpdate();
        } else {
            KMSApplication.alarmScheduler.block(7);
            registerReceiver();
        }
    }

    @Override
    public boolean isLicensed() {
        // The app counts as licensed only when the controller's current item is an
        // ActivationService.
        return KMSApplication.getInstance().getLicenseController().getItem() instanceof ActivationService;
    }

    private void requestLicenseUpdate() {
        final LicenseController licenseServiceAgent = KMSApplication.getInstance().getLicenseController();
        licenseServiceAgent.connectWithRequest(new ActivationTask3(callback, licenseServiceAgent), null);
    }

    /**
     * Uses double-checked locking on the UnlockReceiver class so that at most one receiver is
     * registered, even when check runs concurrently. The same lock guards its removal.
     */
    private void registerReceiver() {
        if (receiver == null) {
            synchronized (UnlockReceiver.class) {
                if (receiver == null) {
                    receiver = new UnlockReceiver();

                    byte value = encodedAction[7];
                    KMSApplication.appContext.registerReceiver(receiver,
                            new IntentFilter(decodeString(value, value, value).intern()));
                }
            }
        }
    }

    /**
     * Returns false for detail levels 8 and 3. For any other level it returns true only when the
     * source category is non-blank, equals the stored UCP label, and the stored priority is
     * greater than the source rank. For example, stored priority 5 with rank 3 gives true, while
     * rank 5 gives false.
     */
    private static boolean shouldShowWarning() {
        final LicenseSnapshot snapshot = KMSApplication.getInstance().getLicenseController().getItem();
        switch (snapshot.getState().getDetails().getLevel()) {
            case 8:
            case 3:
                return false;
            default:
                final TextBundle.SourceText warning = snapshot.getState().getDetails().getFeatures().getSource();
                final String label = warning.category;
                final int priority = warning.rank;
                return !StatusLabels.isBlank(label) && label.equals(SettingsRegistry.getUndenarySettings().getLabel()) && SettingsRegistry.getUndenarySettings().getPriority() > priority;
        }
    }

    /**
     * Each query reads the controller's current item again, so its answers follow the latest
     * license state.
     */
    private static final class LicenseStatusChecker implements LicenseStatus3 {
        @Override
        public boolean isBlocked() {
            return LicenseTypeChecks.isPerpetual(KMSApplication.getInstance().getLicenseController().getItem());
        }

        @Override
        public boolean isValidState() {
            return LicenseTypeChecks.isTrial(KMSApplication.getInstance().getLicenseController().getItem());
        }

        @Override
        public boolean isRestricted() {
            // Because this delegates to isBlocked, isActive is simply the negation of the
            // perpetual check.
            return isBlocked();
        }

        @Override
        public boolean isActive() {
            return !isRestricted();
        }

        @Override
        public int getStatusCode() {
            return KMSApplication.getInstance().getLicenseController().getItem().getCount();
        }

        @Override
        public boolean isExpired() {
            // Only a count of exactly Integer.MAX_VALUE is treated as not expired.
            return getStatusCode() != Integer.MAX_VALUE;
        }

        @Override
        public boolean hasFeature(int featureCode) {
            return KMSApplication.getInstance().getLicenseController().getItem().hasFeature(featureCode);
        }

        @Override
        public boolean isLicensedState() {
            return KMSApplication.getInstance().getLicenseController().getItem().isRevoked();
        }

        @Override
        public boolean isTrialState() {
            return KMSApplication.getInstance().getLicenseController().getItem().getState().getCode() == 1;
        }
    }

    private final class UnlockReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast that arrives before the app is ready is ignored, and the receiver stays
            // registered for the next one.
            if (KMSApplication.isReady()) {
                requestLicenseUpdate();
                // Unregisters under the lock used for registration, then clears the field so a
                // later check can register again.
                synchronized (UnlockReceiver.class) {
                    KMSApplication.appContext.unregisterReceiver(receiver);
                    receiver = null;
                }
                KMSApplication.alarmScheduler.unblock(7);
            }
        }
    }

    /**
     * Only onStateReceived has any effect; every other callback does nothing.
     */
    private static final class LicenseEventHandler implements LicenseCallback {

        @Override
        public void onWarning(int statusCode) {
        }

        @Override
        public void onEvent(int category, int event, String message) {
        }

        @Override
        public void onStateReceived(int type, LicenseState state) {
            final PurchaseSettings licensePrefs = SettingsRegistry.getSenarySettings();
            licensePrefs.setFirstRunTime(new Date().getTime());
            licensePrefs.saveAll();
            final UcpSettingsStore prefs = SettingsRegistry.getUndenarySettings();
            if (prefs.isMuted() && !shouldShowWarning()) {
                prefs.reset();
                KMSApplication.alarmScheduler.unblock(7);
            }
        }

        @Override
        public void onStatusChanged(int statusCode) {
        }

        @Override
        public void onResult(int activationResult) {
        }
    }
}
