/*
 * Links an activity's lifecycle to the shared event bus. On resume it either starts the setup
 * wizard and finishes the host, or calls onPermissionsGranted when the required permissions are
 * already present, and then publishes Resumed. On pause it drops the listeners added through
 * registerListener and publishes Paused. Permission requests use request code 0, and
 * onRequestPermissionsResult publishes PermissionsGranted for the pending component once every
 * permission is granted. Debug log prefixes and wizard intent extra keys are built by decode from
 * a static byte table.
 */
package app.core;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.apps.analytics.easytracking.GA;
import com.dorrarex.kts.gui.wizard.WizardActivity;
import com.dorrarex.kts.gui.wizard.WizardType;
import com.evvania.ActivityLifecycleEventType;
import com.evvania.AndroidEventType;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.Utils;
import com.evvania.permissions.KisaComponent;

/**
 * User interface controller for activities.
 */
public abstract class BaseScreenController {
    /**
     * Source bytes for decode; some entries also serve as decode arguments, so changing or
     * reordering any byte changes the derived strings.
     */
    private static final byte[] encodedStrings =
    {87, -100, -83, 28, 15, 1, -11, 15,
         5, 9, -17, 9, 22,
         -1, 1, -14, 1, 10, 15, 0, 1, 37, 20, -8, 16, -10, 14, 8,
         -86, 86, 4, -2, 4, 6,
         -80,
         15, 1, -11, 15, 5, 9, -17, 27,
         -11, 20, -22, 20, -11, -2, 24, 8, -6,
         -8, 37, 20, -8, 16, -10, 14, 8,
         -86, 86, 4, -16, 20, 5,
         2,
         -80};
    /**
     * Static and mutable; read only in logScreenExit, where it is masked with 0x68 to form a
     * decode argument.
     */
    private static int modeFlags = 176;
    private final BillingContext host;
    private final int layoutId;
    private final int themeResId;
    private final EventBus eventBus = AppContext.getEventBus();
    /**
     * Wraps the same shared bus as eventBus but keeps track of what it registers, so that onPause
     * can remove all of it at once.
     */
    private final EventRegistry listeners = new EventRegistry(AppContext.getEventBus());
    /**
     * Set by requestPermissions and cleared after a fully granted result; a second request made
     * before the result arrives replaces the first component.
     */
    private KisaComponent pendingComponent;
    private Callback pendingCallback;
    /**
     * Gates both the analytics hits and the debug logs in logScreenEnter and logScreenExit; true
     * by default.
     */
    private boolean loggingEnabled = true;

    public void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    public BaseScreenController(BillingContext host, int layoutId) {
        // Takes the theme resource id from the app-wide theme.
        this(host, layoutId, AppContext.getTheme().getThemeResId());
    }

    public BaseScreenController(BillingContext host, int layoutId, int themeResId) {
        this.host = host;
        this.layoutId = layoutId;
        this.themeResId = themeResId;
    }

    protected abstract void onPermissionsGranted();

    protected BillingContext getHost() {
        return host;
    }

    /**
     * Listeners added here last only until the next onPause, so subclasses register again on every
     * resume.
     */
    public <E extends BusEvent> void registerListener(Class<? extends E> eventClass, EventHandler<E> listener) {
        listeners.register(eventClass, listener);
    }

    /**
     * Sends the screen-enter analytics hit for the host, then logs a decoded prefix followed by
     * the host's simple class name.
     */
    public void logScreenEnter() {
        if (loggingEnabled) {
            GA.難經本義(host);
            KMSLog.debug(GA.難經本義, decode(-1 + encodedStrings[30], encodedStrings[19], encodedStrings
                    [5]).intern() + host.getClass().getSimpleName());
        }
    }

    /**
     * Order matters: checkWizard may start the wizard and finish the host, and Resumed is
     * published afterwards in either case.
     */
    public void onResume() {
        checkWizard();
        ForegroundMonitor.onActivityState(null);
        dispatchLifecycle(ActivityLifecycleEventType.Resumed);
    }

    public void onPause() {
        ForegroundMonitor.release();
        // Listeners added through registerListener are removed before Paused is published.
        listeners.unregisterAll();
        dispatchLifecycle(ActivityLifecycleEventType.Paused);
    }

    public void dispatchActivityResult(int requestCode, int resultCode) {
        // Request and result codes travel as one IntPair; ActivityResultHandler subclasses receive
        // them only when the host is the main activity.
        eventBus.publish(ActivityLifecycleEventType.OnActivityResult.newEvent(host, IntPair.of(requestCode,
                resultCode)));
    }

    /**
     * Same as logScreenEnter but with the exit analytics call; the log prefix differs only in the
     * decode arguments.
     */
    public void logScreenExit() {
        if (loggingEnabled) {
            GA.僅輸入原文(host);
            KMSLog.debug(GA.難經本義, decode(encodedStrings[30], modeFlags & 0x68,
                    encodedStrings[5]).intern() + host.getClass().getSimpleName());
        }
    }

    public void onDestroy() {
        dispatchLifecycle(ActivityLifecycleEventType.Destroyed);
    }

    private void dispatchLifecycle(ActivityLifecycleEventType eventType) {
        eventBus.publish(eventType.newEvent(host));
    }

    /**
     * When the wizard is required it is started and the host is finished, skipping the permission
     * check; otherwise onPermissionsGranted runs only if all required permissions are already
     * held.
     */
    private void checkWizard() {
        final FlagSettingsStore octonarySettings = SettingsRegistry.getOctonarySettings();
        if (Utils.isWizardRequired()) {
            // Invite mode needs an invite link, invite support, and an invite that has not been
            // used yet.
            boolean invite = Utils.hasInviteLink() && Utils.isInviteSupported() &&
                    !Utils.isInviteUsed();
            // The octonary store's enabled flag is passed as firstStart, so it selects the
            // Agreements wizard only when there is no invite.
            startWizard(host, octonarySettings, octonarySettings.isEnabled(), invite);

            host.finish();
        } else checkPermissionsGranted();
    }

    /**
     * @return true if permission already granted
     * false if need to perform request
     */
    private boolean checkPermissionsGranted() {
        if (Utils.hasRequiredPermissions(host)) {
            onPermissionsGranted();
            return true;
        }
        return false;
    }

    /**
     * Static, so it can start the wizard from any activity. It adds two decoded extras, the wizard
     * type and the int 2, may update slot 0 of the octonary store, and then starts the activity.
     */
    public static void startWizard(Activity activity, FlagSettingsStore octonarySettings, boolean firstStart, boolean
            invite) {
        Intent intent = new Intent(activity, WizardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(0x00020000);

        intent.putExtra(decode(encodedStrings[19], encodedStrings[19] | 0x12, encodedStrings[19]).intern(),
                selectWizardType(firstStart, invite));
        intent.putExtra(decode(encodedStrings[5], encodedStrings[5] | 0x30, encodedStrings[19]).intern(),
                2);

        // Slot 0 becomes 0 when the septenary store is not completed, and 11 when it is completed
        // and there is no invite; when it is completed and there is an invite, nothing is written
        // or saved.
        boolean completed = SettingsRegistry.getSeptenarySettings().isCompleted();
        boolean needSave = false;
        if (!completed) {
            octonarySettings.setValue(0, Integer.valueOf(0));
            needSave = true;
        } else if (!invite) {
            octonarySettings.setValue(0, Integer.valueOf(11));
            needSave = true;
        }
        if (needSave) {
            octonarySettings.saveAll();
        }

        activity.startActivity(intent);
    }




    private static WizardType selectWizardType(boolean firstStart, boolean invite) {
        // Example: firstStart true and invite false gives Agreements; firstStart false, or any
        // invite, gives Main.
        return (firstStart && !invite) ? WizardType.Agreements : WizardType.Main;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Android reports an empty result array when the request was interrupted; returning here
        // leaves pendingComponent set.
        if (grantResults.length == 0) return;
        switch (requestCode) {
            case 0:
                //wait all granted
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        PermissionUtils.showToastOrSettings(getHost(), permissions[i], R.string
                                .grant_permission_message);
                        return;
                    }
                }
                // The event is published before the callback runs, and each field is cleared after
                // use so a later result cannot fire it again.
                if (pendingComponent != null) {
                    AppContext.getEventBus().publish(new PermissionsEvent(AndroidEventType.PermissionsGranted,
                            pendingComponent));
                    pendingComponent = null;
                }
                if (pendingCallback != null) {
                    pendingCallback.onComplete();
                    pendingCallback = null;
                }
                break;
        }
    }

    /**
     * Requests the missing permissions of the component. {@link AndroidEventType#PermissionsGranted} is published
     * once they are granted.
     */
    public void requestPermissions(KisaComponent component) {
        String[] permissions = PermissionUtils.getMissingPermissions(component);
        // With nothing missing, the event is published at once and pendingComponent is left
        // unchanged.
        if (permissions.length == 0) { // already granted
            AppContext.getEventBus().publish(new PermissionsEvent(AndroidEventType.PermissionsGranted, component));
        } else {
            pendingComponent = component;
            // Request code 0 matches the only case handled in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(host, permissions, 0);
        }
    }

    public interface Callback { void onComplete(); }

    // Decodes a string from the encoded table.
    private static String decode(int type, int branchKey, int packageKey) {
        // Produces 19 - type bytes: the first is 99 - 34 * packageKey, and each next one adds
        // table[53 - branchKey + step - 1] - 3 to the previous byte. The String(byte[], int)
        // constructor then maps each byte to a char with a zero high byte.
        int key = 99 - packageKey * 34;
        int length = 19 - type;
        byte[] items = encodedStrings;
        int itemIndex = 53 - branchKey;
        int index = 0;
        byte[] newItems = new byte[length];
        int last = length - 1;
        if (items == null) {
            key = last + key - 3;
            itemIndex++;
        }
        for (; ; ) {
            newItems[index] = (byte) key;
            if (index == last) {
                return new String(newItems, 0);
            }
            index++;
            key = key + items[itemIndex] - 3;
            itemIndex++;
        }
    }

}
