package app.core;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evvania.antispam.AntiSpamItem;
import com.evvania.antispam.AntiSpamStorage;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;

/**
 * What the call filter tests share: a fresh filter (its singletons dropped, its permissions
 * granted), list rules, and SMS as the radio delivers them.
 */
public final class CallFilterTestAccess {
    private CallFilterTestAccess() {
    }

    public static Application freshApp() {
        ReflectionHelpers.setStaticField(AppContext.class, "callSmsGuard", null);
        ReflectionHelpers.setStaticField(AppContext.class, "antispamSettings", null);
        ReflectionHelpers.setStaticField(CallSmsMonitor.class, "instance", null);
        ReflectionHelpers.setStaticField(AntiSpamStorage.class, "mInstance", null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionUtils.asPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        DefaultSettings settings = SettingsRegistry.getTertiarySettings();
        settings.setValue(0, false);
        settings.setValue(1, false);
        settings.setValue(2, 0);
        settings.setValue(3, 0L);
        settings.saveAll();
        return app;
    }

    /** A rule for the number (calls and SMS) on list 1 (black) or 2 (white). */
    public static AntiSpamItem rule(int list, String number) {
        AntiSpamItem item = new AntiSpamItem(list);
        item.mCellEventTypes = AntiSpamItem.VOICE | AntiSpamItem.SMS;
        item.mCellValidFields = AntiSpamItem.PHONE_NUMBER_MASK;
        item.mPhoneNumberMask = number;
        item.mTextMask = "";
        return item;
    }

    /** A call ringing in from the number, as the phone announces it. */
    public static void ring(String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void deliverSms(String from, String text) {
        awaitBaselines();
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        intent.putExtra("pdus", new Object[] {pdu(from, text)});
        intent.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        awaitBaselines();
    }

    /**
     * The monitor loads its observers' baselines on a thread of its own; a change seen before
     * that has run finds no baseline, so the tests wait for it as the phone would.
     */
    private static void awaitBaselines() {
        CallSmsMonitor monitor = ReflectionHelpers.getStaticField(CallSmsMonitor.class, "instance");
        if (monitor == null) {
            return;
        }
        for (Object observer : new Object[] {monitor.inboxObserver, monitor.callLogObserver}) {
            long until = System.currentTimeMillis() + 5000;
            while (ReflectionHelpers.getField(observer, "knownIds") == null && System.currentTimeMillis() < until) {
                Thread.yield();
            }
            synchronized (observer) {
                // the load that set the baseline holds this lock until it is done
            }
        }
    }

    /** A GSM SMS-DELIVER PDU: no service centre, an international sender, 7-bit text. */
    public static byte[] pdu(String from, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String digits = from.replace("+", "");
        out.write(0);
        out.write(4);
        out.write(digits.length());
        out.write(0x91);
        for (int i = 0; i < digits.length(); i += 2) {
            int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
            out.write((high << 4) | (digits.charAt(i) - '0'));
        }
        out.write(0);
        out.write(0);
        for (int i = 0; i < 7; i++) {
            out.write(0x11);
        }
        out.write(text.length());
        int bits = 0;
        int acc = 0;
        for (char c : text.toCharArray()) {
            acc |= (c & 0x7f) << bits;
            bits += 7;
            while (bits >= 8) {
                out.write(acc & 0xff);
                acc >>>= 8;
                bits -= 8;
            }
        }
        if (bits > 0) {
            out.write(acc);
        }
        return out.toByteArray();
    }

    /** The first list view inside the view, as a dialog shows its rows. */
    public static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
