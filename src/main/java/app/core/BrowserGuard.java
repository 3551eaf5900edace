/*
 * Launches a fixed browser component at the filter server's URL and waits for an HTTP callback
 * that confirms the launch. start() attaches itself as listener on its CallbackRequestHandler and
 * opens the URL. It keeps pending true until onRequestCallback detaches the listener and tells
 * WebFilterManager to reapply its enabled state. setEnabled registers or unregisters an
 * ActionReceiver, which calls start() on matching broadcasts. The registered flag lets finalize
 * unregister the receiver if it is still registered, and ActionReceiver reads pending to skip
 * start() while a launch is outstanding.
 */
package app.core;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import com.dorrarex.components.urlfilter.httpserver.CallbackRequestHandler;

final class BrowserGuard implements CallbackRequestHandler.HttpRequestCallbackListener {
    private static final byte[] encodedStrings = {104, -66, 81, 15, 17, 3, -58, 62, 13, 5, -3, 10, -2, -50, 56, 18, -5, 19, 2, -1, 0, -49, 56, 20, 5, 8, -64, 58, 10, 15, 2, 3, -3, -50, 36, 25, 13, 10, 17, 3, -58, 56, 18, -5, 19, 2, -1, 0, -49, 58, 10, 15, 2, 3, -3, 18, -5, 19, 2, -1, 0, -49, 64, 10, 11, -10, 14, 11, -65, 56, 7, 22, -6, 11, 4, -59, 35, 8, -7, 3, 16, -2, 31, -23, 10, -2, 18, -2, 3, 4, 18, -5, 19, 2, -1, 0, -49, 64, 10, 11, -10, 14, 11, -65, 56, 7, 22, -6, 11, 4, -59, 45, -8, 1, 23};
    private static int seed = 134;
    private BroadcastReceiver receiver = new ActionReceiver(this);
    private final CallbackRequestHandler requestHandler;
    private boolean registered;
    final Context context;
    final WebFilterManager manager;
    boolean pending;

    BrowserGuard(Context context, WebFilterManager manager) {
        this.context = context;
        this.manager = manager;
        this.requestHandler = new CallbackRequestHandler();
    }

    final void start() {
        // The listener is attached before the launch and detached again when launchBrowser returns
        // false, so a failed launch leaves no listener and pending stays false.
        this.requestHandler.setHttpRequestCallbackListener(this);
        String serverUrl = this.manager.getServerUrl();
        String filterPattern = CallbackRequestHandler.getFilterPattern();
        // The server URL and the handler's filter pattern are joined directly, with no separator
        // added.
        this.pending = launchBrowser(this.context, serverUrl + filterPattern);
        if (!this.pending) {
            this.requestHandler.setHttpRequestCallbackListener(null);
        }
    }

    private void register() {
        // Registers for a single action built by decode and records the registration so that
        // finalize knows whether to unregister.
        this.context.registerReceiver(this.receiver, new IntentFilter(decode(encodedStrings[113], -encodedStrings[13], encodedStrings[15]).intern()));
        this.registered = true;
    }

    // Decodes an obfuscated string from encodedStrings
    private static String decode(int valueKey, int indexKey, int lengthKey) {
        // Builds lengthKey + 18 bytes. The first is 99 - 2*valueKey, and each next byte adds the
        // table entry from indexKey + 5 onward, minus 5.
        int count = 0;
        byte[] data = encodedStrings;
        int value = 99 - valueKey * 2;
        int index = indexKey + 4;
        int length = lengthKey + 18;
        byte[] result = new byte[length];
        if (data == null) {
            value = value + index - 5;
        }
        while (true) {
            int position = count;
            index++;
            count++;
            result[position] = (byte) value;
            if (count == length) {
                return new String(result, 0);
            }
            value = value + data[index] - 5;
        }
    }

    static boolean isBrowserAvailable(Context context) {
        // Only API level 21 and above can return true. On older versions the package check is
        // skipped entirely.
        if (Build.VERSION.SDK_INT >= 21) {
            byte packageKey = encodedStrings[20];
            if (ForegroundAppDetector.isPackageInstalled(context, decode(packageKey, packageKey | 33, encodedStrings[20]).intern())) {
                return true;
            }
        }
        return false;
    }

    private static boolean launchBrowser(Context context, String url) {
        byte actionKey;
        // Both the intent action and the target package and class come from decode, so the intent
        // opens only that one activity.
        Intent intent = new Intent(decode(actionKey = encodedStrings[113], actionKey | 84, encodedStrings[25]).intern(), Uri.parse(url));
        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is
        // started from a non-activity context.
        intent.addFlags(268435456);
        byte packageKey = encodedStrings[20];
        intent.setClassName(decode(packageKey, packageKey | 33, encodedStrings[20]).intern(), decode(encodedStrings[20], encodedStrings[19], encodedStrings[4]).intern());
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private void unregister() {
        // Precondition: the receiver must currently be registered, because
        // Context.unregisterReceiver throws IllegalArgumentException otherwise.
        this.context.unregisterReceiver(this.receiver);
        this.registered = false;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if (this.registered) {
                unregister();
            }
        } finally {
            super.finalize();
        }
    }

    @Override
    public void onRequestCallback() {
        // Only the first callback after a successful launch acts. Clearing the listener and
        // pending ignores repeats until start() runs again.
        if (this.pending) {
            this.requestHandler.setHttpRequestCallbackListener(null);
            this.pending = false;
            this.manager.applyEnabledState();
        }
    }

    CallbackRequestHandler getRequestHandler() {
        return this.requestHandler;
    }

    void setEnabled(boolean enabled) {
        if (enabled) {
            register();
        } else {
            unregister();
        }
    }
}
