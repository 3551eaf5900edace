package app.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.evvania.activation.gui.LicenseInfoActivity;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activation steps the licence screens and the wizard share: activation by a code (typed, or
 * found in an SMS the provider sent), the licence request, the licence information screen and the
 * provider's support contact. The work runs through the licence controller.
 */
public final class ActivationHelper {
    /** An activation code: four groups of five letters or digits. */
    private static final Pattern CODE = Pattern.compile("\\b[A-Z0-9]{5}(?:-[A-Z0-9]{5}){3}\\b");
    /** The licence refresh event of the alarm scheduler. */
    private static final int LICENSE_REFRESH_EVENT = 7;
    /** The handler's message for a purchase the store cannot offer. */
    private static final int NO_ITEMS_TO_PURCHASE = 14;

    private ActivationHelper() {
    }

    private static LicenseController controller() {
        return KMSApplication.getInstance().getLicenseController();
    }

    /** An activation is running: the controller's activation slot is busy. */
    public static boolean isActive() {
        return controller().isActive();
    }

    /** Activates the licence with a code; the result comes to the handler. */
    public static void sendRequest(Handler handler, String code, String additionalData) {
        controller().connectWithCredentials(code, StringUtils.isBlank(additionalData) ? null : additionalData,
                handler);
    }

    /** Asks the licence server for the licence this device may have; the result comes to the handler. */
    public static void postRequest(Handler handler) {
        controller().connectWithRequest(new ActivationTask3(null, controller()), handler);
    }

    /** The message a purchase ends with when the store has nothing to sell. */
    public static Message createResultMessage() {
        return Message.obtain(null, NO_ITEMS_TO_PURCHASE);
    }

    /** Asks the licence server for the current licence state. */
    public static void checkLicenseState() {
        AppContext.getLicenseChecker().check();
    }

    /** The user left the app: the licence is checked again at the next refresh. */
    public static void scheduleCheck() {
        KMSApplication.alarmScheduler.schedule(LICENSE_REFRESH_EVENT);
    }

    /** The wizard keeps no receiver of its own once it is closed. */
    public static void unregisterReceiver() {
    }

    /** Opens the licence information screen; its result comes back under the request code. */
    public static void launchLicenseInfo(Activity activity, int requestCode, boolean expired, int code) {
        activity.startActivityForResult(new Intent(activity, LicenseInfoActivity.class), requestCode);
    }

    /** The connection the activation requests go through. */
    public static ConnectionReport buildSslSetup() {
        KMSApplication app = KMSApplication.getInstance();
        return new ConnectionReport(new RawResourceStream(app.getResources(), R.raw.httpsca), "", app,
                Utils.getAppVersion());
    }

    /** The activation code of the newest SMS in the inbox that holds one, or null. */
    public static String queryMatchingValue() {
        Cursor cursor = null;
        try {
            cursor = KMSApplication.appContext.getContentResolver().query(Uri.withAppendedPath(Utils.SMS_URI,
                    "inbox"), new String[]{"body"}, null, null, "date DESC");
            while (cursor != null && cursor.moveToNext()) {
                String body = cursor.getString(0);
                Matcher matcher = CODE.matcher(body == null ? "" : body.toUpperCase());
                if (matcher.find()) {
                    return matcher.group();
                }
            }
        } catch (SecurityException e) {
            // Without the SMS permission no code can be found.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String supportAddress() {
        return KMSApplication.appContext.getString(R.string.str_support_email);
    }

    /** Whether the provider gave an address to contact for licence questions. */
    public static boolean hasContactUrl() {
        return !StringUtils.isBlank(supportAddress());
    }

    /** The contact link is offered whenever there is an address to write to. */
    public static boolean isContactSupportRequired() {
        return hasContactUrl();
    }

    /** Opens a mail to the provider's support address. */
    public static void openContactPage() {
        if (hasContactUrl()) {
            Utils.openUri(KMSApplication.appContext, Uri.parse("mailto:" + supportAddress()));
        }
    }

    /** Forgets the stored licence codes and the purchase they came from. */
    public static void clearLicenseData() {
        PurchaseSettings settings = SettingsRegistry.getSenarySettings();
        settings.clearEntries();
        settings.clearPurchase();
        settings.saveAll();
    }

    /** A debuggable build offers the test licence. */
    public static boolean isTestBuild() {
        return (KMSApplication.appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
