package com.norsavia.shared.cellmon;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.core.CallSmsMonitor;
import app.core.IncomingSms;
import app.core.PduParserGsm;
import app.core.SmsPduParser;

/**
 * Hands incoming messages to CallSmsMonitor. When the monitor claims a message, this stops further
 * delivery where the SDK level allows it.
 */
public class SMSReceiver extends BroadcastReceiver {
    private static final byte[] stringData = {110, 60, 52, -112, -16, -2, 59, -55, -17, 6, -18, -1, 2, 1, 50,
            -67, -4, -10, -2, -19, 29, -22, -17, -8, 9, 2, -6, -17, 6, -18, -1, 2, 1, 50, -63, -9, -10, 11, -13, -10,
            66, -55, -6, -21, 7, -10, -3, 60, -26, -1, -23, 15, -34, 8, 2, -10, -16, 9, 9, -2, -6, -8, -17, 13, -3, -7,
            8, -2, -15, 0, -11, -8, -5, -2, -17, 7, -6, -11, 39, -47, -4, 26, -37, -9, 7, -1, -7, 2, -2, -23, 7, -10,
            -3, -9, -17, 6, -18, -1, 2, 1, 50, -70, -6, -1, -11, 9, 1, -5, -17, 64, -42, -21, -11, 3, -15, 4, -11, -3,
            -15, 71, -29, -16, 2, -22, 8, 2, -10, -16, 9, 9, -2, -6, -8, -17, 13, -3, -17, 6, -18, -1, 2, 1, 50, -70,
            -6, -1, -11, 9, 1, -5, -17, 64, -42, -21, -11, 3, -15, 4, -11, -3, -15, 71, -41, 2, -10, -16, 9, 9, -2, -6,
            -8, -17, 13, -3, 2, -10, 8, -21, -2, -5, -9, 7, -1, -7, 2, -2, -23, 7, -10, -3};
    private static int stringSeed = 14;
    private static final String TAG = SMSReceiver.class.getSimpleName();
    private boolean originalOnly = false;

    public static IntentFilter buildActionFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(decodeString(stringData[115], 43, -stringData[10]));
        filter.addAction(decodeString(stringData[69], stringData[69] | 0x55, -stringData[10]));
        // Maximum priority makes this receiver run before other ordered receivers, which
        // abortBroadcast needs in order to have any effect on them.
        filter.setPriority(Integer.MAX_VALUE);
        return filter;
    }

    /**
     * Calls a non-public method through reflection. Only onReceive below API 7 uses this. Failures
     * are swallowed, so the SMS handling result is never affected.
     */
    private void invokeNotificationService(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(decodeString(stringSeed | 0x11,
                stringData[69], -stringData[72]));
        try {
            Method method = NotificationManager.class.getDeclaredMethod(decodeString(33, 161, stringSeed - 2));
            method.setAccessible(true);
            Object service = method.invoke(manager);
            Method serviceMethod = service.getClass()
                    .getDeclaredMethod(decodeString(-stringData[43], 106, -stringData[4]), String.class);
            serviceMethod.setAccessible(true);
            serviceMethod.invoke(service, decodeString(stringSeed << 1, stringSeed | 0xa1, -stringData[4]));
        } catch (SecurityException e) {
        } catch (NoSuchMethodException e2) {
            handleException(e2);
        } catch (IllegalArgumentException e3) {
            handleException(e3);
        } catch (IllegalAccessException e4) {
            handleException(e4);
        } catch (InvocationTargetException e5) {
        }
    }

    private static void handleException(Exception e) {
    }

    /**
     * A port above zero limits the authority to that port. Zero or a negative port passes null,
     * which leaves the port open.
     */
    public static IntentFilter buildAuthorityFilter(int port) {
        IntentFilter filter = new IntentFilter(decodeString(stringData[115], 152, -stringData[10]));
        filter.addDataScheme(decodeString(stringData[78] + 1, -stringData[72], stringData[69]));
        filter.addDataAuthority(decodeString(-stringData[52], -stringData[52] | 0x50, stringData[44]),
                port > 0 ? String.valueOf(port) : null);
        filter.setPriority(Integer.MAX_VALUE);
        return filter;
    }

    // Decodes an obfuscated string from stringData.
    private static String decodeString(int lengthKey, int offsetKey, int valueKey) {
        // Produces 43 - lengthKey bytes. pos is advanced before the first read, so reading starts
        // at stringData[179 - offsetKey]. Each next byte is the previous one minus data[pos] minus
        // 4. new String(bytes, 0) maps each byte to a char in 0..255, and intern lets repeated
        // calls share one instance.
        int index = -1;
        int value = 115 - valueKey;
        int length = 43 - lengthKey;
        int pos = 178 - offsetKey;
        byte[] data = stringData;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = last + -value - 4;
        }
        while (true) {
            index++;
            out[index] = (byte) value;
            pos++;
            if (index == last) {
                return new String(out, 0).intern();
            }
            value = value + -data[pos] - 4;
        }
    }

    public void setOriginalOnly() {
        this.originalOnly = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        CallSmsMonitor monitor;
        SmsPduParser message;
        // This action is wrapped in IncomingSms, and invalid messages are dropped. The broadcast
        // is aborted only when the monitor handled it and the SDK level is below 19.
        if (decodeString(stringData[115], 152, -stringData[10]).equals(intent.getAction())) {
            IncomingSms sms = new IncomingSms(intent);
            if (!sms.isValid()) {
                return;
            }
            if (CallSmsMonitor.getInstance(context).handleSms(sms.getSender(), sms.getMessageBody(), sms.getUserData()) && Build.VERSION.SDK_INT < 19) {
                abortBroadcast();
                return;
            }
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Any other action reads the PDU array from the extras. The parser is picked by SDK
            // level: SmsPduParser above 3, PduParserGsm otherwise.
            Object[] messages = (Object[]) extras.get(decodeString(stringData[78], stringData[113], stringData[113]));
            if (Build.VERSION.SDK_INT > 3) {
                message = new SmsPduParser();
            } else {
                message = new PduParserGsm();
            }
            message.parsePdus(messages);
            monitor = CallSmsMonitor.getInstance(context);
            // User data is always 0 here, while the branch above passes sms.getUserData().
            if (message.isComplete() && monitor.handleSms(message.getOriginatingAddress(), message.getBody(), 0)) {
                // Aborting is limited to SDK levels 4 through 18. Below 7 the notification call
                // also runs.
                if (Build.VERSION.SDK_INT > 3 && Build.VERSION.SDK_INT < 19) {
                    abortBroadcast();
                }
                if (Build.VERSION.SDK_INT < 7) {
                    invokeNotificationService(context);
                }
            }
        }
    }
}
