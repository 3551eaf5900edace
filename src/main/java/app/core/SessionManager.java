/*
 * Lazily created singleton that reads a stored value from the septenary settings. It decodes the
 * value as URL-safe Base64, then XORs it with a key from decodeString to get rawText, which is
 * used as the licence key for connectWithCredentials. runCheck is the entry point: it sends when
 * the app is ready, or registers a receiver to try again later. setMode and clear are the result
 * paths, and an hourly retry comes back through handleMessage. finishSession wipes rawText in
 * memory and in settings, drops the singleton and tells the listener.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.util.Log;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import java.nio.charset.Charset;

/**
 * Singleton that loads a value from the septenary settings, sends it to the licence controller as an activation code,
 * and retries on response code 3. After the fifth such response it gives up and reports failure.
 */
public class SessionManager implements ContentNavigator, Handler.Callback {
    /**
     * Read by decodeString for the XOR key, the log tag and message, and the receiver's action;
     * single entries also serve as keys.
     */
    private static final byte[] encodedStrings = {48, -95, 22, -80, 15, -8, 16, -1, -4, -3, -52, 66, -7, 17, -68, 55,
            14, 1, 2, -62, 23, 14, 1, 2, -7, 0, 19, -9, 15, -11, 13, 7, 8, -26, 7, -5, 15, -5, 0, 29, -1, 1, -5, -69, 77,
            -4, 22, -87, 82, -13, 20, 2, -12, 1, -66, 86, -3, -77, 84, -11, 3, 1, 15, 2, -11, 15, -79, 0, 12, -16, 32,
            -23, 11, 5, 15, -9, -9, 6, 11, -15};
    private static int seed = 85;
    /**
     * Message code for the delayed retry of {@link #runCheck()}.
     */
    private static final short EMITTER = 0;
    /**
     * Set to null by finishSession, so the next getInstance builds a fresh object that reloads
     * from settings.
     */
    private static SessionManager instance;
    private ScanCallback listener;
    private Handler delayHandler;
    private Handler callbackHandler;
    /**
     * Counts only code-3 responses for this instance; reaching exactly 5 ends the session.
     */
    private int attemptCount;
    private UnlockReceiver unlockReceiver;
    /**
     * Null when the stored value is blank or fails to decode, and "" after finishSession.
     */
    private String rawText;

    private SessionManager() {
        // The constructor only loads; nothing is sent until runCheck.
        String temp = SettingsRegistry.getSeptenarySettings().getEncodedValue();
        if (!StringUtils.isBlank(temp)) {
            try {
                // URL_SAFE expects '-' and '_' instead of '+' and '/'; malformed input throws
                // IllegalArgumentException, which leaves rawText null.
                byte[] encrypted = Base64.decode(temp, Base64.URL_SAFE);
                rawText = xorDecode(encrypted,
                        decodeString(encodedStrings[20] + 1, encodedStrings[17], -encodedStrings[19]).intern());
            } catch (IllegalArgumentException e) {
                int tagLength = encodedStrings[70] + 1;
                byte tagKey = encodedStrings[25];
                String tag = decodeString(tagLength, tagKey, tagKey | 0x49).intern();
                byte messageKey = encodedStrings[31];
                // Only a log line is written; the instance is still created, with rawText null, so
                // isEnabled returns false.
                Log.e(tag, decodeString(messageKey, messageKey, 34).intern());
            }
        }
    }

    /**
     * XORs each byte with the key byte at i mod key length, cycling the key. For example, a
     * 10-byte input with a 4-byte key uses key bytes 0,1,2,3,0,1,2,3,0,1. The key and the result
     * both use the default charset.
     */
    private static String xorDecode(byte[] encrypted, String key) {
        byte[] decodedBytes = new byte[encrypted.length];
        byte[] keyBytes = key.getBytes(Charset.defaultCharset());
        for (int i = 0; i < encrypted.length; ++i) {
            decodedBytes[i] = (byte) (encrypted[i] ^ keyBytes[i % keyBytes.length]);
        }
        return new String(decodedBytes);
    }

    /**
     * Gets the singleton instance of {@link SessionManager}, creating it on first use.
     */
    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /**
     * @return {@code true} if a decoded value is stored, and {@code false} otherwise.
     */
    public boolean isEnabled() {
        return hasRawText();
    }

    public String getRawText() {
        return rawText;
    }

    public void dispatchRawText() {
        if (callbackHandler == null) {
            // Created once per instance and reused for every later dispatch.
            callbackHandler = new ResultCallback3(this);
        }

        String licenseKey = getRawText();
        // An empty key sends nothing and fires no listener callback, so the session stays open.
        if (licenseKey.length() > 0) {
            KMSApplication.getInstance().getLicenseController().connectWithCredentials(licenseKey, "", callbackHandler);
        }
    }

    /**
     * Does nothing while the senary flag is set or Utils.isNetworkAvailable() is false. If the
     * application is not ready yet, it waits for a broadcast instead of sending.
     */
    public void runCheck() {
        // With the flag set or no network, nothing is sent and nothing is scheduled; an hourly
        // retry that lands here ends the retry chain.
        if (!SettingsRegistry.getSenarySettings().isFlagSet()) {
            if (Utils.isNetworkAvailable()) {
                if (KMSApplication.isReady()) {
                    dispatchRawText();
                } else {
                    registerUnlockReceiver();
                }
            }
        }
    }

    private void registerUnlockReceiver() {
        // The guard stops a second registration when runCheck runs again before the app is ready.
        if (unlockReceiver == null) {
            unlockReceiver = new UnlockReceiver();
            // UnlockReceiver checks isReady again, since the broadcast alone does not prove
            // readiness.
            KMSApplication.appContext.registerReceiver(unlockReceiver,
                    new IntentFilter(decodeString(encodedStrings[25], encodedStrings[68], encodedStrings[7]).intern()));
        }
    }

    private boolean hasRawText() {
        return !StringUtils.isBlank(rawText);
    }

    public void setListener(ScanCallback listener) {
        this.listener = listener;
    }

    /**
     * These display methods of ContentNavigator have no effect here, and getActivity returns null.
     */
    @Override
    public void setVisible(int visibility) {
    }

    @Override
    public void setIndex(int index) {
    }

    @Override
    public FragmentActivity getActivity() {
        return null;
    }

    @Override
    public void clear() {
        // clear ends the session as finished, so the listener gets onScanFinished and the stored
        // value is wiped.
        finishSession(true);
    }

    @Override
    public void setMode(int response) {
        // Code 3 means try again later; any other code goes to Utils.handleError and fails the
        // session.
        if (response == 3) {
            attemptCount++;
            // Example: four code-3 responses schedule four retries; the fifth makes attemptCount 5
            // and fails without scheduling.
            if (attemptCount == 5) {
                finishSession(false);
            } else {
                if (delayHandler == null) {
                    // Handler(Callback) binds to the calling thread's Looper, so the first code-3
                    // response must arrive on a thread that has one.
                    delayHandler = new Handler(this);
                }
                // 3600000 ms is one hour; the EMITTER message then reaches handleMessage, which
                // calls runCheck.
                delayHandler.sendEmptyMessageDelayed(EMITTER, 3600000L);
            }
        } else {
            Utils.handleError(KMSApplication.appContext, response);
            finishSession(false);
        }
    }

    @Override
    public void show(String key) {
    }

    @Override
    public void refresh() {
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only EMITTER is consumed; any other what value returns false for default handling.
        switch (msg.what) {
            case EMITTER:
                runCheck();
                return true;
            default:
                return false;
        }
    }

    private void finishSession(boolean terminal) {
        if (delayHandler != null) {
            // Drops any pending hourly retry so a finished session is not restarted.
            delayHandler.removeCallbacksAndMessages(null);
        }
        rawText = "";
        // Clearing settings as well means the next instance loads a blank value and isEnabled is
        // false.
        SettingsRegistry.getSeptenarySettings().setEncodedValue(rawText);

        instance = null;
        // The listener gets exactly one of its two callbacks; with none set, the session ends
        // silently.
        if (listener != null) {
            if (terminal) {
                listener.onScanFinished();
            } else {
                listener.onScanFailed();
            }
        }
    }

    /**
     * Length is 36 - lengthKey and the first byte is 73 + 2 * valueKey. Offset is incremented
     * before each read, so reading starts at offsetKey + 5; each later byte adds the table byte
     * minus 2.
     */
    private static String decodeString(int lengthKey, int valueKey, int offsetKey) {
        int length = 36 - lengthKey;
        byte[] table = encodedStrings;
        int index = 0;
        int offset = offsetKey + 4;
        int value = valueKey * 2 + 73;
        byte[] result = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + value - 2;
        }
        while (true) {
            result[index] = (byte) value;
            offset++;
            if (index == last) {
                return new String(result, 0);
            }
            index++;
            value = value + table[offset] - 2;
        }
    }

    /**
     * onScanFinished follows clear; onScanFailed follows the fifth code-3 response or any other
     * code.
     */
    public interface ScanCallback {
        void onScanFinished();

        void onScanFailed();
    }

    /** Re-runs the check when the registered broadcast arrives and the application is ready. */
    final class UnlockReceiver extends BroadcastReceiver {
        private UnlockReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast that arrives before the app is ready is ignored, and the receiver stays
            // registered for the next one.
            if (KMSApplication.isReady()) {
                SessionManager.this.runCheck();
            }
        }
    }
}
