/*
 * Wraps one `AdSession` web view made by the view factory and exposes it through `ActionView`.
 * Calls that load content, set values or dispatch JSON are wrapped in small task objects and sent
 * through `runOnMainThread`. Listener registration, direct JSON posting and destruction go
 * straight to the session or its listener on the caller's thread.
 */
package app.core;

import android.content.Context;
import android.support.annotation.Keep;

import org.json.JSONObject;

@Keep
public class BrowserView implements ActionView {
    private static final byte[] encodedStrings = {30, -85, 77, -18, 27, -35, -11, 12, -17, -5, 9, 11, 37, -72, -12, 7, 1, 46, 2, -44, -12, 7, 1, 46, 2, -44, 3, 4, -3, 38, 2, -55, 16, -15, 9, -7, -4, 84, -83, 1, 15, 38, 27, -3, -78, 81, -28, 2, 13, -68, 16, -15, 9, -7, -4, 54, 2, 13, -57, 3, 4, -3, 38, 2, -38, -13, 11, -21, 59, 2, 13, -51, -13, 11, -21, 59, 2, 13, -57, -12, 7, 1, 46};
    private static int seed = 73;
    /**
     * Created once in the constructor and shared by every method; `close` destroys it, so the
     * wrapper is unusable afterwards.
     */
    final AdSession webView;

    private void runOnMainThread(Runnable runnable) {
        // Runs inline when already on the main thread, which keeps the call synchronous there;
        // otherwise it posts to `mainHandler`, so the task runs later in post order.
        if (AdServiceFactory.getInstance().isMainThread()) {
            runnable.run();
        } else {
            DeviceInfoHelper.mainHandler.post(runnable);
        }
    }

    public BrowserView(Context context, ClientConfig2 clientConfig, ViewListener customTabClickTracker) {
        // The view is created with a fresh `AdSizeParcel` and both boolean options false.
        this.webView = AdLogger.getViewFactory().createWebView(context, new AdSizeParcel(), false, false, customTabClickTracker, clientConfig);
        // `setWillNotDraw(true)` tells Android the view does no drawing of its own, so `onDraw` is
        // skipped.
        this.webView.asView().setWillNotDraw(true);
    }

    @Override
    public WebSettings2 getListener() {
        // Each call returns a new `PendingItemStore` bound to this wrapper rather than a cached
        // one.
        return new PendingItemStore(this);
    }

    @Override
    public void setTitle(String str) {
        // The string is handed to a `LoadUrlTask`, which runs on the main thread.
        runOnMainThread(new LoadUrlTask(this, str));
    }

    @Override
    public void respond(String str, ResponseHandler3 responseHandler) {
        // Unregisters the handler for this key, undoing `dispatch(String, ResponseHandler3)`.
        this.webView.getListener().removeListener(str, responseHandler);
    }

    @Override
    public void respond(String str, JSONObject jSONObject) {
        // Unlike `dispatch(String, JSONObject)`, this posts immediately on the calling thread.
        this.webView.postJson(str, jSONObject);
    }

    @Override
    public void close() {
        this.webView.destroy();
    }

    @Override
    public void showMessage(String str) {
        // One table byte minus 1 supplies all three `decode` arguments; the decoded text is used
        // as a format pattern with `str` as its single argument.
        int key = encodedStrings[16] - 1;
        String message = String.format(decode(key, key, key).intern(), str);
        runOnMainThread(new LoadUrlSilentlyTask(this, message));
    }

    @Override
    public void dispatch(String str, String str2) {
        runOnMainThread(new SetValueTask(this, str, str2));
    }

    @Override
    public void dispatch(String str, ResponseHandler3 responseHandler) {
        // Registers the handler under the path, on the caller's thread.
        this.webView.getListener().addPathListener(str, responseHandler);
    }

    @Override
    public void dispatch(String str, JSONObject jSONObject) {
        runOnMainThread(new JsonDispatchTask(this, str, jSONObject));
    }

    @Override
    public void setup(Listener4 callbackEventListener, Listener3 mraidListener, ChromeClient eventPoster, DownloadListener eventReceiver, boolean runDelayed, ScrollListener interactivityObserver, TouchListener visibilityObserver, AdUrlDispatcher triggerEventHandler, MetricsListener metricsManager) {
        // The passed `triggerEventHandler` is not forwarded; a new `AdUrlDispatcher(false)` is
        // passed in its place.
        this.webView.getListener().configure(callbackEventListener, mraidListener, eventPoster, eventReceiver, runDelayed, interactivityObserver, visibilityObserver, new AdUrlDispatcher(false), metricsManager);
    }

    @Override
    public void setCallback(ActionView.PageCallback dismissCallback) {
        // The callback is wrapped in a `CallbackTask` tied to this wrapper before registration.
        this.webView.getListener().setPageCallback(new CallbackTask(this, dismissCallback));
    }

    @Override
    public void showError(String urlToLoad) {
        // The URL goes to a `WebViewLoadTask`, which runs on the main thread.
        runOnMainThread(new WebViewLoadTask(this, urlToLoad));
    }

    // Decodes a string stored as running differences in encodedStrings.
    private static String decode(int start, int initial, int length) {
        // Differences are read from `4 - start * 3` onward, the output has `length * 4 + 80`
        // bytes, and the first byte is `60 - initial * 2`; each next byte subtracts the current
        // difference.
        int position = 4 - start * 3;
        byte[] data = encodedStrings;
        int value = 60 - initial * 2;
        int index = -1;
        int size = length * 4 + 80;
        byte[] result = new byte[size];
        int last = size - 1;
        if (data == null) {
            value = position + -last;
            position++;
        }
        while (true) {
            index++;
            result[index] = (byte) value;
            if (index == last) {
                return new String(result, 0);
            }
            value += -data[position];
            position++;
        }
    }
}
