/*
 * Groups device, screen and app helpers: thread hand-off between the main looper and
 * AsyncExecutor, device and build descriptions, view measurement and snapshots, private-file
 * bitmap storage, JSON conversion of Bundles and Maps, and outgoing HTTP setup. Many literal
 * strings (service names, bundle keys, URL parts and log text) are rebuilt at runtime by
 * decodeString from the encodedStrings delta table. getUserAgent computes a user agent once under
 * userAgentLock, posting to mainHandler when a WebView is needed off the UI thread; setUserAgent
 * and configureConnectionWithDefaultAgent reuse that cached value. registerScreenStateReceiver
 * installs ScreenStateReceiver, which updates the screenOn flag read by isScreenOnState, while
 * isAppInForeground queries the platform directly. buildAndSendEvent turns a Bundle into query
 * parameters and hands the URL to the request factory.
 */
package app.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.annotation.Keep;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance holds its own screen-state flag and cached user agent, while the string table,
 * main handler and thread helpers are static and shared by all instances.
 */
@Keep
public class DeviceInfoHelper {
    /**
     * Read by decodeString, which starts at a computed offset and consumes one byte per character
     * after the first; several call sites also pass single bytes of this table directly as decode
     * arguments.
     */
    private static final byte[] encodedStrings = {89, 42, -17, 119, 15, -16, 12, -1, -10, 26, -23, -18, 20, -16, -1, 6, 4, -4, 13, -4, 34, -36, 5, -21, 22, -14, 13, -18, 13, 2, -5, 1, -2, -13, -45, -7, 8, 7, 67, -79, -2, -6, 83, -68, -13, 0, -9, 16, -14, -3, 83, -78, 11, -16, 79, -85, 4, 78, -43, -10, 3, 0, 19, 25, 5, 11, -12, -1, 6, -15, -2, 32, -17, -16, 12, -1, -10, 26, -23, -18, 20, 11, 27, -35, 10, -2, -3, -18, 10, -14, 12, -12, -6, -14, 9, -15, 2, 5, 4, 53, -60, -6, -7, 14, -10, -7, 69, -52, -3, -18, 10, -7, 0, 63, -38, 15, -16, 12, -1, -10, -18, 15, 8, -1, -5, -4, 8, 3, -10, -7, 18, -20, 10, -7, 0, 17, -22, 16, 27, -37, 11, -7, 1, 16, -28, 40, -36, -4, 6, 68, -78, -9, 1, -2, 83, -79, -2, -6, 83, -67, -4, 68, -68, 1, -12, -1, 6, 0, 67, -80, 0, 77, -85, 11, 2, 68, -78, 11, -9, -6, 77, -54, 11, 40, -85, 11, -11, 12, 3, -4, 53, -14, 9, -15, 2, 5, 4, 53, -60, -6, -7, 14, -10, -7, 69, -52, -3, -18, 10, -7, 0, 63, -40, 1, 13, -14, -14, 14, -3, 12, -15, 13, -10, -7, -1, -66, 14, -7, 1, 3, -4, 49, 3, -58, -9, -1, 7, -6, 6, -15, -7, 10, 9, -6, 5, 1, -20, 10, -7, 0, 63, -54, -13, 1, 61, -66, 14, -7, 1, 3, -4, 52, -57, 1, -10, 14, 44, 1, -5, -8, 8, -1, -10, -6, 8, 10, 15, -16, 12, -1, -10, 33, -22, -25, 9, -7, 0, 8, 14, -38, -7, 14, -14, -1, -4, 4, -5, 14, 0, 55, 11, -86, 1, 13, 68, -69, -2, -2, 4, -21, 8, -9, 83, -86, 1, 13, -14, 81, -66, -7, 1, -10, -7, 57, 25, 14, -18, 12, -10, -7, 0, 4, -5, 4, -16, -52, -4, 1, -24, 21, 49, 2, -53, 45, 5, -24, -43, 63, 0, -67, -7, 8, -22, 11, 1, 6, -22, 20, -3, 2, -23, 25, -12, -4, -13, 4, 17, 2, -15, 70, -1, 4, -6, -28, -9, -4, 75, -85, 4, 78, -72, 1, -16, 83, -67, 0, -3, -9, 3, -12, 2, -7, 6, 9, 67, -74, -5, 11, -7, 1, -6, 9, -2, -20, 24, -17, 8, 6, -5, -6, -2, -4, 7, 1, -16, 49, -32, -3, -9, 3, -12, 2, -7, 6, 9, 26, -37, 11, -7, 1, 68, -78, -9, 1, -2, 83, -79, -2, -6, 83, -67, -4, 68, -68, 1, -12, -1, 6, 0, 67, -80, 0, 77, -85, 11, 2, 68, -78, 11, -9, -6, 77, -54, 11, 40, -85, 11, -11, 12, 3, -4, 53, -13, 1, 62, -58, -9, -1, 7, -6, 6, 54, -52, -14, 9, -15, 2, 5, 4, 53, -58, -7, -7, 68, -52, -4, -16, 68, -20, -36, 34, -35, -18, 10, -14, 12, -12, -6, 5, -21, 17, -15, 19, -18, 13, -13, -1, 3, -4, -28, -9, -4, 75, -85, 4, 78, -84, 17, -22, 16, 68, -71, -4, -4, 6, -28, -9, -4, 75, -85, 4, 78, -68, 1, -16, -5, -2, 2, 12, 68, -84, 15, -16, 12, -1, -10, 77, -84, 10, -8, -6, 13, 4, -17, 11, -31, 13, -14, 68, -21, -39, 1, -10, -7, 9, -18, 20, -13, 1, 62, -58, -9, -1, 7, -6, 6, 54, -52, -14, 9, -15, 2, 5, 4, 53, -58, -7, -7, 68, -52, -4, -16, 68, -20, -36, 34, -35, -18, 10, -14, 12, -12, -6, 88, -83, 12, -13, -5, 11, -10, 12, -15, 82, -85, 11, 2, 68, -66, -14, 9, -15, 2, 5, 4, 41, -42, -13, 0, 7, -4, 1, 35, -38, 6, -14, 6, 1, -15, 82, -87, 20, -12, -10, 15, 68, -85, 4, 78, -68, -13, 0, -7, 18, -9, -6, 77, -3, -4, -79, 80, -13, -2, -18, 12, 5, -3, 26, -2, -8, 6, -16, 14, 30, -36, -4, 6, 68, -78, -9, 1, -2, 83, -79, -2, -6, 83, -67, -4, 68, -68, 1, -12, -1, 6, 0, 67, -80, 0, 77, -85, 11, 2, 68, -78, 11, -9, -6, 77, -54, 11, 40, -85, 11, -11, 12, 3, -4, 53, -9, -38, -35, 12, -8, -4, 6, 41, 26, -16, 6, -28, -9, -4, 75, -85, 4, 78, -72, 1, -16, 83, -87, 12, 3, -19, 86, -73, -2, 3, -14, 16, -18, 14, -6, -18, 88, -75, -10, 3, 0, -45, -7, 8, 7, 67, -79, -2, -6, 83, -81, 14, -18, -2, 13, 68, -87, 20, -12, -10, 15, 42, -35, -52, 11, -4, 7, 52, -35, -12, 16, -4, -1, 10, 49, -7, 6, -3, 15, -9, -37, -30, -6, -8, -4, 60, 26, -54, 25, 26, -34, -46, 9, -15, 2, 5, 4, 0, -9, 17, -14, -45, -7, 8, 7, 67, -79, -2, -6, 83, -71, -4, -6, 9, 67, -68, -13, 1, 62, -58, -9, -1, 7, -6, 6, 54, -52, -14, 9, -15, 2, 5, 4, 53, -58, -7, -7, 68, -52, -4, -16, 68, -20, -36, 34, -35, -18, 10, -14, 12, -12, -6, 76, 11, -81, 3, 6, 3, -19, 13, 68, -78, 11, -11, 5, 68, -84, -3, 2, 12, 68, -74, -12, 83, -74, -11, 82, -69, -2, 1, -10, 10, -18, 12, 0, 67, -74, -6, 77, -34, -46, 9, -15, 2, 5, 4, 22, -21, -14, 4, 2, 0, -15, -2, 69, -75, 10, 0, 61, 5, -21, 22, -14, 13, -18, 13, 27, -34, 4, -1, -2, -10, 8, -34, -48, -1, 3, 6, 13, -15, 2, 22, -31, -12, 68, -7, 1, -1, 18, -55, -16, -14, -2, 9, -7, 0, 62, -6, 5, -3, 15, -52, -15, -6, 4, -18, 8, 57, -7, 1, -1};
    /**
     * Mixed into the decode arguments in getSystemInfoString; because it is a non-final static,
     * changing it changes the text decoded there.
     */
    private static int stringKey = 187;

    /**
     * Starts true, so isScreenOnState reports the screen as on until the receiver sees an off
     * broadcast; only ScreenStateReceiver writes it.
     */
    private boolean screenOn = true;
    /**
     * Set after the first successful registerScreenStateReceiver so that later calls register
     * nothing and return false.
     */
    private boolean receiverRegistered = false;

    /**
     * These six class names are the entry frames findCallerClassName looks for; the frame just
     * after a match is reported as the caller.
     */
    private static final String webBridgeClassName = WebViewBridge.class.getName();
    private static final String shareClassName = CacheHandle.class.getName();
    private static final String activityLauncherClassName = ActivityLauncher.class.getName();
    private static final String trackingClassName = AdConfig.class.getName();
    private static final String permissionClassName = PermissionChecker.class.getName();
    private static final String lifecycleClassName = AdLoader2.class.getName();

    /**
     * Main-looper handler used by runOnMainThread and by getUserAgent to hand the WebView
     * user-agent lookup to the UI thread.
     */
    public static final Handler mainHandler = new LoggingHandler(Looper.getMainLooper());

    /**
     * Built once by getUserAgent and read or written only inside synchronized(userAgentLock); null
     * means it has not been computed yet.
     */
    String cachedUserAgent;
    final Object userAgentLock = new Object();

    /**
     * Runs the task inline when already on a worker thread; on the main thread it is submitted to
     * AsyncExecutor, so in that case it completes after this method returns.
     */
    public static void runOffMainThread(Runnable runnable) {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            runnable.run();
        } else {
            AsyncExecutor.submit(runnable);
        }
    }

    private boolean isScreenOn(Context context) {
        // The system service name is decoded from the table; a missing service is treated as
        // screen off rather than throwing.
        byte encodedValue = encodedStrings[669];
        int serviceMask = encodedValue | 0x2d;
        PowerManager powerManager = (PowerManager) context.getSystemService(decodeString(encodedValue, serviceMask, serviceMask & 0x1ea));
        return powerManager == null ? false : powerManager.isScreenOn();
    }

    // Rebuilds a string from the packed delta table.
    private static String decodeString(int i, int i2, int i3) {
        // Output length is 109 - i3 and reading starts at table index 950 - i2; the first
        // character is i + 32 and each later one is the previous minus the next table byte minus
        // one. For example i3 = 101 gives eight characters built from seven table bytes, while i3
        // = 108 gives one character and reads no table bytes.
        int i4 = i + 32;
        int i5 = 0;
        int i6 = 109 - i3;
        byte[] bArr = encodedStrings;
        int i7 = 950 - i2;
        byte[] bArr2 = new byte[i6];
        int i8 = i6 - 1;
        if (bArr == null) {
            i4 = (i4 + (-i8)) - 1;
            i7++;
        }
        while (true) {
            bArr2[i5] = (byte) i4;
            if (i5 == i8) {
                // The high-byte String constructor with 0 maps each byte to a char in 0..255;
                // interning makes repeated decodes of the same text share one instance.
                return new String(bArr2, 0).intern();
            }
            byte b = bArr[i7];
            i5++;
            // Only the low eight bits of the running value are kept by the byte cast on the next
            // pass, so it may drift outside byte range between steps.
            i4 = (i4 + (-b)) - 1;
            i7++;
        }
    }

    /**
     * Each element goes through putJsonValue, so nested Bundles, Maps, Collections and object
     * arrays become nested JSON; an empty collection gives an empty array.
     */
    private JSONArray toJsonArray(Collection<?> collection) throws JSONException {
        JSONArray jSONArray = new JSONArray();
        for (Object obj : collection) {
            putJsonValue(jSONArray, obj);
        }
        return jSONArray;
    }

    /**
     * Bundle.get is used so values of any type reach putJsonEntry, which recurses into nested
     * containers.
     */
    private JSONObject bundleToJson(Bundle bundle) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        for (String str : bundle.keySet()) {
            putJsonEntry(jSONObject, str, bundle.get(str));
        }
        return jSONObject;
    }

    /**
     * Runs inline on the UI thread, otherwise posts to mainHandler, where the task runs later in
     * post order with other messages on that looper.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Anything that is not a Bundle, Map, Collection or object array is put as-is, leaving
     * JSONArray to store numbers, strings, booleans and null.
     */
    private void putJsonValue(JSONArray jSONArray, Object obj) throws JSONException {
        if (obj instanceof Bundle) {
            jSONArray.put(bundleToJson((Bundle) obj));
            return;
        }
        if (obj instanceof Map) {
            jSONArray.put(mapToJson((Map) obj));
            return;
        }
        if (obj instanceof Collection) {
            jSONArray.put(toJsonArray((Collection) obj));
            return;
        }
        if (obj instanceof Object[]) {
            jSONArray.put(arrayToJson((Object[]) obj));
        } else {
            jSONArray.put(obj);
        }
    }

    /**
     * Same dispatch as putJsonValue but keyed; object arrays are wrapped with Arrays.asList and
     * sent through toJsonArray, giving the same elements as arrayToJson would.
     */
    private void putJsonEntry(JSONObject jSONObject, String str, Object obj) throws JSONException {
        if (obj instanceof Bundle) {
            jSONObject.put(str, bundleToJson((Bundle) obj));
            return;
        }
        if (obj instanceof Map) {
            jSONObject.put(str, mapToJson((Map) obj));
            return;
        }
        if (obj instanceof Collection) {
            // Only for collection values is a null key replaced by one decoded from the table; all
            // other value types pass the key through unchanged.
            if (str == null) {
                str = decodeString(encodedStrings[57], 681, 105);
            }
            jSONObject.put(str, toJsonArray((Collection) obj));
        } else if (obj instanceof Object[]) {
            jSONObject.put(str, toJsonArray(Arrays.asList((Object[]) obj)));
        } else {
            jSONObject.put(str, obj);
        }
    }

    public AlertDialog.Builder createAlertDialogBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    /**
     * If the model already starts with the manufacturer it is returned alone, e.g. manufacturer
     * "Acme" and model "Acme X1" give "Acme X1"; model "X1" instead gives "Acme", a decoded
     * separator, then "X1".
     */
    public String getDeviceName() {
        String str = Build.MANUFACTURER;
        String str2 = Build.MODEL;
        if (!str2.startsWith(str)) {
            byte encodedValue = encodedStrings[45];
            return str + decodeString(encodedValue, encodedValue | 928, 108) + str2;
        }
        return str2;
    }

    /**
     * Top and bottom of the content view converted from pixels to dp; when there is no window or
     * content view the zeros from getDefaultSize pass through unchanged.
     */
    public int[] getContentOffsetsDp(Activity activity) {
        int[] contentOffsets = getContentOffsets(activity);
        return new int[]{AdServiceFactory.getInstance().pixelsToDp(activity, contentOffsets[0]), AdServiceFactory.getInstance().pixelsToDp(activity, contentOffsets[1])};
    }

    /**
     * Returns null for any non-Activity context because only an Activity exposes a window whose
     * decor view can be drawn.
     */
    public Bitmap captureWindowBitmap(Context context) {
        if (!(context instanceof Activity)) {
            return null;
        }
        try {
            View decorView = ((Activity) context).getWindow().getDecorView();
            Bitmap createBitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(createBitmap);
            // Re-runs layout at the current size so children are positioned before the decor view
            // draws into the off-screen canvas.
            decorView.layout(0, 0, decorView.getWidth(), decorView.getHeight());
            decorView.draw(canvas);
            return createBitmap;
        } catch (RuntimeException e) {
            byte b = encodedStrings[622];
            byte b2 = encodedStrings[114];
            String decodeString = decodeString(-b2, 415, b);
            AdLog.error(decodeString, e);
            return null;
        }
    }

    /**
     * Every failure path, including a missing service, an empty task list or a thrown exception,
     * returns null instead of propagating.
     */
    public String getTopActivityClassName(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(decodeString(65, 864, 101));
            if (activityManager == null) {
                return null;
            }
            // Asking for one task returns at most the frontmost one; on newer platforms the result
            // is limited to the caller's own tasks.
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
            if (runningTasks != null && !runningTasks.isEmpty()) {
                ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(0);
                if (runningTaskInfo != null && runningTaskInfo.topActivity != null) {
                    return runningTaskInfo.topActivity.getClassName();
                }
                return null;
            }
            return null;
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * A null, empty or non-numeric string such as "12a" logs a warning and returns 0, so a
     * returned 0 cannot be told apart from a parsed "0".
     */
    public int parseIntOrZero(String str) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            AdLog.warn(decodeString(encodedStrings[641], 181, -encodedStrings[649]) + e);
            return 0;
        }
    }

    public Bitmap loadBitmapFromFile(Context context, String str) {
        Preconditions.requireValid(decodeString(-encodedStrings[531], 537, encodedStrings[231]));
        try {
            // The name is resolved against the app's private files directory; the stream is closed
            // in finally even when decoding throws.
            FileInputStream openFileInput = context.openFileInput(str);
            Bitmap decodeStream;
            try {
                decodeStream = BitmapFactory.decodeStream(openFileInput);
            } finally {
                openFileInput.close();
            }
            return decodeStream;
        } catch (Exception e) {
            AdLog.error(decodeString(-encodedStrings[114], 577, encodedStrings[317]));
            return null;
        }
    }

    /**
     * Fallback user-agent text: a decoded prefix, then OS release, locale, device and display
     * build fields behind decoded separators, then a decoded suffix. The display field is appended
     * only when the device field is present, and the release only when non-null.
     */
    String getSystemInfoString() {
        StringBuffer stringBuffer = new StringBuffer(256);
        stringBuffer.append(decodeString(encodedStrings[343], stringKey & 0x3de, encodedStrings[54]));
        if (Build.VERSION.RELEASE != null) {
            byte b = encodedStrings[45];
            stringBuffer.append(decodeString(b, b | 928, 108)).append(Build.VERSION.RELEASE);
        }
        stringBuffer.append(decodeString(encodedStrings[82], 274, 107)).append(Locale.getDefault());
        if (Build.DEVICE != null) {
            stringBuffer.append(decodeString(encodedStrings[82], 274, 107)).append(Build.DEVICE);
            if (Build.DISPLAY != null) {
                byte b2 = encodedStrings[45];
                stringBuffer.append(decodeString(b2, b2 | 160, 102)).append(Build.DISPLAY);
            }
        }
        return stringBuffer.append(decodeString(encodedStrings[94], encodedStrings[45], encodedStrings[106])).toString();
    }

    /**
     * Removes the listener from the same decor-view observer that addScrollListener attaches to; a
     * missing window, decor view or observer makes this a no-op.
     */
    public void removeScrollListener(Activity activity, ViewTreeObserver.OnScrollChangedListener onScrollChangedListener) {
        Window window = activity.getWindow();
        if (window != null && window.getDecorView() != null && window.getDecorView().getViewTreeObserver() != null) {
            window.getDecorView().getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
        }
    }

    /**
     * Events are built and sent only while the flag is on; otherwise the call does nothing and the
     * bundle is left untouched.
     */
    public void logEventIfEnabled(Context context, String str, String str2, Bundle bundle, boolean z) {
        if (Defaults2.discussion27.get().booleanValue()) {
            buildAndSendEvent(context, str, str2, bundle, z);
        }
    }

    // Registers once for screen on/off broadcasts; returns false if already registered.
    public boolean registerScreenStateReceiver(Context context) {
        if (receiverRegistered) {
            return false;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(decodeString(65, 759, encodedStrings[376]));
        intentFilter.addAction(decodeString(65, 857, encodedStrings[171]));
        // Registered on the application context so it outlives any single activity; the flag is
        // set only after registerReceiver returns without throwing.
        context.getApplicationContext().registerReceiver(new ScreenStateReceiver(), intentFilter);
        receiverRegistered = true;
        return true;
    }

    /**
     * Width and height of the content view in dp, or zeros when there is no window or content
     * view.
     */
    public int[] getContentSizeDp(Activity activity) {
        int[] contentSize = getContentSize(activity);
        return new int[]{AdServiceFactory.getInstance().pixelsToDp(activity, contentSize[0]), AdServiceFactory.getInstance().pixelsToDp(activity, contentSize[1])};
    }

    public ContextHelper createContextHelper(Context context) {
        return new ContextHelper(context);
    }

    /**
     * An inner class so it can write the enclosing helper's screenOn; its action strings come from
     * its own small table rather than encodedStrings.
     */
    final class ScreenStateReceiver extends BroadcastReceiver {
        private static final byte[] encodedActions = {55, 59, 28, -124, -18, 5, -19, -2, 1, 0, 49, -64, -10, -11, 10, -14, -11, 65, -56, -7, -22, 6, -11, -4, 59, -42, 11, -20, 8, -5, -14, -22, 11, 4, -5, -18, 5, -19, -2, 1, 0, 49, -64, -10, -11, 10, -14, -11, 65, -56, -7, -22, 6, -11, -4, 59, -44, -3, 9, -18, -18, 10, -7, 8, -19, 9, -14, -11};
        private static int decodeKey = 245;

        private ScreenStateReceiver() {
        }

        /**
         * Same scheme as the outer decoder with other constants: length 34 - 2i, start index 31 *
         * i2 + 4, first byte 97 - 3 * i3, and each following byte is the previous minus the table
         * byte minus five. With i = 0 the result is 34 characters long.
         */
        private static String decodeString(int i, int i2, int i3) {
            int i4 = 34 - (i * 2);
            int i5 = (i2 * 31) + 4;
            int i6 = 97 - (i3 * 3);
            byte[] bArr = encodedActions;
            int i7 = 0;
            byte[] bArr2 = new byte[i4];
            int i8 = i4 - 1;
            if (bArr == null) {
                i6 = (i5 + (-i8)) - 5;
                i5++;
            }
            while (true) {
                bArr2[i7] = (byte) i6;
                int i9 = i7 + 1;
                if (i7 == i8) {
                    return new String(bArr2, 0);
                }
                i6 = (i6 + (-bArr[i5])) - 5;
                i5++;
                i7 = i9;
            }
        }

        /**
         * The first decoded action sets screenOn to true and the second to false; any other action
         * leaves it unchanged. The two calls pass the same table bytes in swapped roles, so they
         * read different offsets and lengths.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (decodeString(encodedActions[9], encodedActions[8], encodedActions[9]).intern().equals(intent.getAction())) {
                DeviceInfoHelper.this.screenOn = true;
            } else if (decodeString(encodedActions[8], encodedActions[9], encodedActions[9]).intern().equals(intent.getAction())) {
                DeviceInfoHelper.this.screenOn = false;
            }
        }
    }

    /**
     * When z is false the bundle is sent exactly as given, without the device fields.
     */
    public void buildAndSendEvent(Context context, String str, String str2, Bundle bundle, boolean z) {
        if (z) {
            Context applicationContext = context.getApplicationContext();
            Context contextApplicationContext = applicationContext != null ? applicationContext : context;
            // Mutates the caller's bundle: OS release, SDK level, device name, the event name str,
            // package name and joined notes are added before the bundle becomes query parameters.
            bundle.putString(decodeString(encodedStrings[54], 826, 107), Build.VERSION.RELEASE);
            bundle.putString(decodeString(65, 213, 106), String.valueOf(Build.VERSION.SDK_INT));
            bundle.putString(decodeString(encodedStrings[149], 279, 103), AdLogger.getRequestFactory().getDeviceName());
            bundle.putString(decodeString(-encodedStrings[395], 678, 107), str);
            bundle.putString(decodeString(65, 937, 104), contextApplicationContext.getPackageName());
            bundle.putString(decodeString(encodedStrings[106], 618, 105), TextUtils.join(decodeString(encodedStrings[6], 928, 108), Defaults2.getNotes()));
        }
        // Scheme and path are decoded; str2 becomes the first query parameter and every bundle key
        // follows it.
        Uri.Builder uriBuilderAppendQueryParameter = new Uri.Builder().scheme(decodeString(-encodedStrings[380], 435, 104)).path(decodeString(encodedStrings[4], 726, encodedStrings[113]));
        int i = -encodedStrings[755];
        Uri.Builder uriBuilderAppendQueryParameter2 = uriBuilderAppendQueryParameter.appendQueryParameter(decodeString(i, i | 546, (546 | i) & 511), str2);
        for (String str3 : bundle.keySet()) {
            // Bundle.getString returns null for values that are not Strings, so only string extras
            // carry a value into the query.
            uriBuilderAppendQueryParameter2.appendQueryParameter(str3, bundle.getString(str3));
        }
        // Delivery goes through AdLogger's request factory, with str passed along as in sendToUrl.
        AdLogger.getRequestFactory().sendToUrl(context, str, uriBuilderAppendQueryParameter2.toString());
    }

    /**
     * Reflects the last screen broadcast seen, or true if none has arrived or the receiver was
     * never registered.
     */
    public boolean isScreenOnState() {
        return this.screenOn;
    }

    /**
     * Resolves an activity named by a decoded class string within this app's package and checks
     * that its manifest entry handles the needed configuration changes itself.
     */
    public boolean hasRequiredConfigChanges(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, decodeString(encodedStrings[38], 478, -encodedStrings[380]));
        // 65536 is PackageManager.MATCH_DEFAULT_ONLY; a null result means the activity could not
        // be resolved in this package.
        ResolveInfo resolveInfoResolveActivity = context.getPackageManager().resolveActivity(intent, 65536);
        if (resolveInfoResolveActivity == null || resolveInfoResolveActivity.activityInfo == null) {
            AdLog.warn(decodeString(encodedStrings[641], 121, encodedStrings[45]));
            return false;
        }
        // Shared format string; each missing configChanges bit is formatted with its own decoded
        // name and logged.
        String decodeString = decodeString(encodedStrings[38], 373, encodedStrings[103]);
        boolean zBooleanValue = true;
        // Checks ActivityInfo config bits 16 (keyboard), 32 (keyboardHidden), 128 (orientation),
        // 256 (screenLayout), 512 (uiMode), 1024 (screenSize) and 2048 (smallestScreenSize); every
        // check runs so all missing flags are logged, and the result is true only when all seven
        // are declared.
        if ((resolveInfoResolveActivity.activityInfo.configChanges & 16) == 0) {
            AdLog.warn(String.format(decodeString, decodeString(encodedStrings[376], 928, 101)));
            zBooleanValue = false;
        }
        if ((resolveInfoResolveActivity.activityInfo.configChanges & 32) == 0) {
            byte b2 = encodedStrings[376];
            byte b3 = encodedStrings[18];
            AdLog.warn(String.format(decodeString, decodeString(b2, b3, b3 | 82)));
            zBooleanValue = false;
        }
        if ((128 & resolveInfoResolveActivity.activityInfo.configChanges) == 0) {
            AdLog.warn(String.format(decodeString, decodeString(encodedStrings[54], 825, 98)));
            zBooleanValue = false;
        }
        if ((256 & resolveInfoResolveActivity.activityInfo.configChanges) == 0) {
            AdLog.warn(String.format(decodeString, decodeString(encodedStrings[42], 674, 97)));
            zBooleanValue = false;
        }
        if ((512 & resolveInfoResolveActivity.activityInfo.configChanges) == 0) {
            AdLog.warn(String.format(decodeString, decodeString(-encodedStrings[55], 869, 103)));
            zBooleanValue = false;
        }
        if ((1024 & resolveInfoResolveActivity.activityInfo.configChanges) == 0) {
            AdLog.warn(String.format(decodeString, decodeString(encodedStrings[42], 946, 99)));
            zBooleanValue = false;
        }
        // The last check returns the running result directly when its bit is set; otherwise it
        // logs its warning and returns false.
        if ((resolveInfoResolveActivity.activityInfo.configChanges & 2048) != 0) {
            return zBooleanValue;
        }
        AdLog.warn(String.format(decodeString, decodeString(encodedStrings[42], 886, 91)));
        return false;
    }

    public boolean saveBitmapToFile(Context context, Bitmap bitmap, String str) {
        Preconditions.requireValid(decodeString(encodedStrings[42], 815, encodedStrings[261]));
        try {
            // Mode 0 is Context.MODE_PRIVATE, which replaces any existing file of that name in the
            // app's private directory.
            FileOutputStream fileOutputStreamOpenFileOutput = context.openFileOutput(str, 0);
            try {
                // PNG is lossless, so the quality argument of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStreamOpenFileOutput);
            } finally {
                fileOutputStreamOpenFileOutput.close();
            }
            // Recycled only after a successful write, so the caller must not draw or reuse the
            // bitmap once this returns true; on failure it is left intact.
            bitmap.recycle();
            return true;
        } catch (Exception e) {
            int i = -encodedStrings[114];
            AdLog.error(decodeString(i, i | 393, 92), e);
            return false;
        }
    }

    /**
     * The parameter order is reversed from PackageManager.checkPermission: str is the package and
     * str2 the permission; 0 is PERMISSION_GRANTED.
     */
    public boolean hasPermission(PackageManager packageManager, String str, String str2) {
        return packageManager.checkPermission(str2, str) == 0;
    }

    /**
     * Loads str through the given loader without running static initializers; any Throwable, such
     * as a missing class or a linkage error, yields false.
     */
    public boolean isClassAssignable(ClassLoader classLoader, Class<?> cls, String str) {
        try {
            return cls.isAssignableFrom(Class.forName(str, false, classLoader));
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Width and height of the content view in pixels; both are 0 before the first layout, and
     * getDefaultSize supplies zeros when no content view exists.
     */
    public int[] getContentSize(Activity activity) {
        Window window = activity.getWindow();
        if (window != null) {
            View viewFindViewById = window.findViewById(android.R.id.content);
            if (viewFindViewById != null) {
                return new int[]{viewFindViewById.getWidth(), viewFindViewById.getHeight()};
            }
        }
        return getDefaultSize();
    }

    public String generateUniqueId() {
        UUID uuidRandomUUID = UUID.randomUUID();
        byte[] byteArray = BigInteger.valueOf(uuidRandomUUID.getLeastSignificantBits()).toByteArray();
        byte[] byteArray2 = BigInteger.valueOf(uuidRandomUUID.getMostSignificantBits()).toByteArray();
        // Starting value: the low 64 UUID bits as an unsigned decimal, kept only if the digest
        // algorithm named by the decoded string is unavailable.
        String string = new BigInteger(1, byteArray).toString();
        for (int i = 0; i < 2; i++) {
            try {
                // Each pass creates a fresh digest over the low then high UUID halves and keeps
                // the first eight bytes as an unsigned decimal of up to 20 digits.
                MessageDigest messageDigest = MessageDigest.getInstance(decodeString(encodedStrings[343], 663, 106));
                messageDigest.update(byteArray);
                messageDigest.update(byteArray2);
                byte[] bArrCopyOf = new byte[8];
                System.arraycopy(messageDigest.digest(), 0, bArrCopyOf, 0, 8);
                string = new BigInteger(1, bArrCopyOf).toString();
            } catch (NoSuchAlgorithmException unused) {
            }
        }
        return string;
    }

    /**
     * Creates a throwaway WebView, which the platform requires on the UI thread; getUserAgent
     * calls this only from the main thread.
     */
    protected String getWebViewUserAgent(Context context) {
        return new WebView(context).getSettings().getUserAgentString();
    }

    /**
     * Overridable zero size returned when the content view cannot be found.
     */
    protected int[] getDefaultSize() {
        return new int[]{0, 0};
    }

    /**
     * Finds this process by pid among running processes; a null list, missing services or any
     * Throwable yields false.
     */
    public boolean isAppInForeground(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(decodeString(65, 864, 101));
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(decodeString(encodedStrings[376], 442, 101));
            if (activityManager != null && keyguardManager != null) {
                List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
                if (runningAppProcesses == null) {
                    return false;
                }
                for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
                    if (android.os.Process.myPid() == runningAppProcessInfo.pid) {
                        // 100 is RunningAppProcessInfo.IMPORTANCE_FOREGROUND; the process must
                        // also not be behind the lock screen, and the screen must be on.
                        return runningAppProcessInfo.importance == 100 && !keyguardManager.inKeyguardRestrictedInputMode() && isScreenOn(context);
                    }
                }
                return false;
            }
            return false;
        } catch (Throwable unused) {
            return false;
        }
    }

    /**
     * Deletes from the app's private files directory; deleteFile's boolean result is discarded, so
     * a missing file goes unnoticed.
     */
    public void deleteFileSafely(Context context, String str) {
        Preconditions.requireValid(decodeString(encodedStrings[149], 273, encodedStrings[323]));
        context.deleteFile(str);
    }

    /**
     * String.matches tests the whole string against the decoded pattern; null or empty input is
     * rejected before any pattern is compiled.
     */
    public boolean matchesConfiguredPattern(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return str.matches(decodeString(encodedStrings[36], 615, encodedStrings[369]));
    }

    /**
     * Top and bottom of the content view in its parent's coordinates, both 0 before the first
     * layout.
     */
    public int[] getContentOffsets(Activity activity) {
        Window window = activity.getWindow();
        if (window != null) {
            View viewFindViewById = window.findViewById(android.R.id.content);
            if (viewFindViewById != null) {
                return new int[]{viewFindViewById.getTop(), viewFindViewById.getBottom()};
            }
        }
        return getDefaultSize();
    }

    public Bitmap captureViewBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        Bitmap drawingCache = view.getDrawingCache();
        // The copy is needed because disabling the drawing cache below releases the cached bitmap;
        // a null cache, as for a zero-size view, yields null.
        Bitmap bitmapCreateBitmap = drawingCache == null ? null : Bitmap.createBitmap(drawingCache);
        view.setDrawingCacheEnabled(false);
        return bitmapCreateBitmap;
    }

    /**
     * Thin wrapper over the PopupWindow constructor; z sets whether the popup takes focus.
     */
    public PopupWindow createPopupWindow(View view, int i, int i2, boolean z) {
        return new PopupWindow(view, i, i2, z);
    }

    /**
     * Fills a fresh DisplayMetrics from the window manager's default display on each call.
     */
    public DisplayMetrics getDisplayMetrics(WindowManager windowManager) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * Returns null when the flag is off or JSON building fails; otherwise a JSON string with the
     * size spec, the top activity class and, for non-fixed specs, the view's ancestor chain.
     */
    public String buildViewReport(Context context, View view, AdSizeParcel adSizeSpec) {
        if (!Defaults2.discussion23.get().booleanValue()) {
            return null;
        }
        try {
            JSONObject jSONObject = new JSONObject();
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put(decodeString(-encodedStrings[649], 389, 104), adSizeSpec.widthSpec);
            jSONObject2.put(decodeString(-encodedStrings[380], 921, 103), adSizeSpec.heightSpec);
            jSONObject.put(decodeString(encodedStrings[42], 376, 105), jSONObject2);
            jSONObject.put(decodeString(65, 864, 101), getTopActivityClassName(context));
            // For a fixed size spec the ancestor chain is skipped and only size and activity are
            // reported.
            if (!adSizeSpec.fixed) {
                JSONArray jSONArray = new JSONArray();
                View view2 = view;
                // Walk up the parent chain, recording each parent's class and the child's index in it.
                while (view2 != null) {
                    ViewParent parent = view2.getParent();
                    if (parent != null) {
                        // -1 marks a parent that is not a ViewGroup and so has no child index.
                        int iIndexOfChild = -1;
                        if (parent instanceof ViewGroup) {
                            iIndexOfChild = ((ViewGroup) parent).indexOfChild(view2);
                        }
                        JSONObject jSONObject3 = new JSONObject();
                        jSONObject3.put(decodeString(-encodedStrings[526], 677, 105), parent.getClass().getName());
                        jSONObject3.put(decodeString(-encodedStrings[755], 550, 95), iIndexOfChild);
                        jSONArray.put(jSONObject3);
                    }
                    // The walk stops at the first parent that is not a View, such as the view
                    // root, or at a view with no parent. Example: a view at index 2 of a
                    // LinearLayout inside a FrameLayout yields LinearLayout with 2, then
                    // FrameLayout with the LinearLayout's index, and so on upward.
                    if (parent != null && (parent instanceof View)) {
                        view2 = (View) parent;
                    } else {
                        view2 = null;
                    }
                }
                // A view with no parent leaves the array empty, and then the key is omitted from
                // the report.
                if (jSONArray.length() > 0) {
                    byte b6 = encodedStrings[669];
                    jSONObject.put(decodeString(b6, b6 | 0x221, 102), jSONArray);
                }
            }
            return jSONObject.toString();
        } catch (JSONException e) {
            AdLog.info(decodeString(-encodedStrings[114], 211, encodedStrings[57]), e);
            return null;
        }
    }

    public String getUserAgent(Context context, String str) {
        synchronized (this.userAgentLock) {
            if (this.cachedUserAgent == null) {
                try {
                    // The build-info provider is tried first; a failure there is ignored and falls
                    // through to the WebView path.
                    this.cachedUserAgent = AdLogger.getBuildInfo().getUserAgent(context);
                } catch (Exception unused) {
                }
                if (TextUtils.isEmpty(this.cachedUserAgent)) {
                    if (!AdServiceFactory.getInstance().isMainThread()) {
                        // Fetch the WebView user agent on the main thread and wait for it.
                        this.cachedUserAgent = null;
                        mainHandler.post(new ResultSetter(this, context));
                        // wait releases userAgentLock so the posted ResultSetter can run on the
                        // main thread; the loop exits only once cachedUserAgent is non-null, so a
                        // wake-up without a value keeps waiting.
                        while (this.cachedUserAgent == null) {
                            try {
                                this.userAgentLock.wait();
                            } catch (InterruptedException e) {
                                // On interrupt the system info string becomes the value, which
                                // also ends the loop; the thread's interrupt status is not
                                // restored.
                                this.cachedUserAgent = getSystemInfoString();
                                AdLog.warn(decodeString(encodedStrings[634], 661, -encodedStrings[380]) + this.cachedUserAgent);
                            }
                        }
                    } else {
                        try {
                            this.cachedUserAgent = getWebViewUserAgent(context);
                        } catch (Exception unused2) {
                            this.cachedUserAgent = getSystemInfoString();
                        }
                    }
                }
                StringBuilder sb = new StringBuilder();
                sb.append(this.cachedUserAgent);
                byte b = encodedStrings[45];
                // The str suffix is stored in the cached value, so only the first call's str takes
                // effect; later calls return that same string whatever str they pass.
                this.cachedUserAgent = sb.append(decodeString(b, b | 222, 99)).append(str).append(decodeString(encodedStrings[94], 928, 108)).toString();
            }
            return this.cachedUserAgent;
        }
    }

    /**
     * With no tracker or on any parse failure the input string is returned unchanged; only URIs
     * whose host the tracker allows get the signal appended.
     */
    public String resolveUri(Context context, ViewListener clickTracker, String str) {
        if (clickTracker == null) {
            return str;
        }
        try {
            Uri uri = Uri.parse(str);
            if (clickTracker.isAllowedHost(uri)) {
                uri = clickTracker.appendSignal(uri, context);
            }
            return uri.toString();
        } catch (Exception unused) {
            return str;
        }
    }

    /**
     * Reads to end of stream in 2048-char chunks and never closes the reader, so the caller owns
     * it; an empty stream returns an empty string.
     */
    public String readFully(InputStreamReader inputStreamReader) throws IOException {
        StringBuilder sb = new StringBuilder(8192);
        char[] buffer = new char[2048];
        int read;
        while ((read = inputStreamReader.read(buffer)) != -1) {
            sb.append(buffer, 0, read);
        }
        return sb.toString();
    }

    /**
     * Clears the whole query while keeping scheme, authority, path and fragment.
     */
    public String stripQuery(String str) {
        return Uri.parse(str).buildUpon().query(null).build().toString();
    }

    /**
     * Uses the session's host context and policy as the context and tracker for resolveUri.
     */
    public String resolveUriFor(AdSession request3, String str) {
        return resolveUri(request3.getHostContext(), request3.getPolicy(), str);
    }

    /**
     * Returns null when the flag is off, when no entry frame is found, or when the caller's class
     * name contains str.
     */
    public String findCallerClassName(StackTraceElement[] stackTraceElementArr, String str) {
        if (!Defaults2.difficulty29.get().booleanValue()) {
            return null;
        }
        String className = null;
        // Stops one short of the end so that stackTraceElementArr[i + 1] always exists.
        for (int i = 0; i + 1 < stackTraceElementArr.length; i++) {
            StackTraceElement stackTraceElement = stackTraceElementArr[i];
            String className2 = stackTraceElement.getClassName();
            String methodName = stackTraceElement.getMethodName();
            // The first frame whose method name equals the decoded name, ignoring case, and whose
            // class is one of the six entry classes wins.
            if (decodeString(encodedStrings[880], 933, 103).equalsIgnoreCase(methodName) && (webBridgeClassName.equalsIgnoreCase(className2) || shareClassName.equalsIgnoreCase(className2) || activityLauncherClassName.equalsIgnoreCase(className2) || trackingClassName.equalsIgnoreCase(className2) || permissionClassName.equalsIgnoreCase(className2) || lifecycleClassName.equalsIgnoreCase(className2))) {
                className = stackTraceElementArr[i + 1].getClassName();
                break;
            }
        }
        // A caller whose class name contains str, such as a package prefix, is filtered out as
        // internal.
        if (className != null && !className.contains(str)) {
            return className;
        }
        return null;
    }

    /**
     * Keys come from the build-info provider; getQueryParameter returns the first value of a
     * repeated key, so duplicates collapse to one entry.
     */
    public Map<String, String> getQueryParameters(Uri uri) {
        if (uri == null) {
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        for (String str : AdLogger.getBuildInfo().getQueryKeys(uri)) {
            map.put(str, uri.getQueryParameter(str));
        }
        return map;
    }

    /**
     * Package-private counterpart of toJsonArray for object arrays, used when arrays appear inside
     * a JSONArray.
     */
    JSONArray arrayToJson(Object[] objArr) throws JSONException {
        JSONArray jSONArray = new JSONArray();
        for (Object obj : objArr) {
            putJsonValue(jSONArray, obj);
        }
        return jSONArray;
    }

    /**
     * Non-String keys make the String loop throw ClassCastException, which is rethrown as a
     * JSONException with the original message appended.
     */
    public JSONObject mapToJson(Map<String, ?> map) throws JSONException {
        try {
            JSONObject jSONObject = new JSONObject();
            for (String str : map.keySet()) {
                putJsonEntry(jSONObject, str, map.get(str));
            }
            return jSONObject;
        } catch (ClassCastException e) {
            throw new JSONException(new StringBuilder().append(decodeString(encodedStrings[641], 916, encodedStrings[57])).append(e.getMessage()).toString());
        }
    }

    /**
     * Attaches the listener to the decor view's observer; a missing window, decor view or observer
     * skips it silently.
     */
    public void addGlobalLayoutListener(Activity activity, ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
        Window window = activity.getWindow();
        if (window != null && window.getDecorView() != null && window.getDecorView().getViewTreeObserver() != null) {
            window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    public void addScrollListener(Activity activity, ViewTreeObserver.OnScrollChangedListener onScrollChangedListener) {
        Window window = activity.getWindow();
        if (window != null && window.getDecorView() != null && window.getDecorView().getViewTreeObserver() != null) {
            window.getDecorView().getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);
        }
    }

    /**
     * 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, needed when starting from a non-Activity
     * context; the flag is added to the caller's intent, and a second failure propagates.
     */
    public void startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Throwable th) {
            intent.addFlags(268435456);
            context.startActivity(intent);
        }
    }

    /**
     * May block on its first call from a worker thread while getUserAgent waits for the UI thread.
     */
    public void setUserAgent(Context context, String str, WebSettings webSettings) {
        webSettings.setUserAgentString(getUserAgent(context, str));
    }

    /**
     * Wraps a single URL in a list so it shares the sendToUrls path.
     */
    public void sendToUrl(Context context, String str, String str2) {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(str2);
        sendToUrls(context, str, arrayList);
    }

    /**
     * Creates one UrlFetchTask per URL in list order; an empty list sends nothing.
     */
    public void sendToUrls(Context context, String str, List<String> list) {
        Iterator<String> it = list.iterator();
        while (it.hasNext()) {
            new UrlFetchTask(context, str, it.next()).get2();
        }
    }

    /**
     * Same as sendToUrls but passes str2 to every task.
     */
    public void sendToUrlsWithTag(Context context, String str, List<String> list, String str2) {
        Iterator<String> it = list.iterator();
        while (it.hasNext()) {
            new UrlFetchTask(context, str, it.next(), str2).get2();
        }
    }

    /**
     * Uses the cached default user agent with response caching turned off.
     */
    public void configureConnection(Context context, String str, boolean z, HttpURLConnection httpURLConnection) {
        configureConnectionWithDefaultAgent(context, str, z, httpURLConnection, false);
    }

    /**
     * Both timeouts are 60000 ms; the header named by the decoded string receives str2 as-is
     * instead of the cached agent, and caching is always off.
     */
    public void configureConnectionWithAgent(Context context, String str, boolean z, HttpURLConnection httpURLConnection, String str2) {
        httpURLConnection.setConnectTimeout(60000);
        httpURLConnection.setInstanceFollowRedirects(z);
        httpURLConnection.setReadTimeout(60000);
        httpURLConnection.setRequestProperty(decodeString(encodedStrings[99], 385, 99), str2);
        httpURLConnection.setUseCaches(false);
    }

    /**
     * The header value comes from getUserAgent, which may block on its first call from a worker
     * thread; z2 decides whether response caches may be used.
     */
    public void configureConnectionWithDefaultAgent(Context context, String str, boolean z, HttpURLConnection httpURLConnection, boolean z2) {
        httpURLConnection.setConnectTimeout(60000);
        httpURLConnection.setInstanceFollowRedirects(z);
        httpURLConnection.setReadTimeout(60000);
        httpURLConnection.setRequestProperty(decodeString(encodedStrings[99], 385, 99), getUserAgent(context, str));
        httpURLConnection.setUseCaches(z2);
    }
}
