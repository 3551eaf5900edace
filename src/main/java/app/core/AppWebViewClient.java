/*
 * Acts as the WebView client for an ad session. URLs whose scheme and host match a fixed pair are
 * handed, by URL path, to listeners kept in pathListeners. Ordinary web navigation is let through
 * once the client is ready, and other navigations become ad responses sent through the event
 * logger. Load and SSL errors are reported as events when a flag allows. Completion is tracked by
 * pageFinished, a pending counter and an error flag, changed by onPageFinished and the key-driven
 * UrlKeyRouter; checkCompletion then fires the page callback once. configure must run before
 * routes arrive because it registers the path listeners and the popup, and clearState undoes it.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.internal.zzao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * WebViewClient that routes in-page command URLs to listeners registered by path
 * and reports page load and SSL errors.
 */
@Keep
public class AppWebViewClient extends WebViewClient
{
    /**
     * Source bytes for decodeString: each string is rebuilt from a run of consecutive entries
     * starting at a position the caller picks, so entries must not be reordered or edited.
     */
    private static final byte[] encodedBytes = {31, -99, 107, -40, 43, -10, 14, -2, -74, 81, -14, 7, -1, -68, 77, 4, -13, 4, 2, 0, -55, -11, 18, -2, 1, 1, 1, -6, -12, 7, 14, 1, 8, 5, 2, -10, 5, -7, 11, 7, 0, 1, 4, 4, -6, 6, 9, -20, 12, -2, -4, 34, -78, 40, 7, 7, -11, -38, 73, -6, 14, -9, 9, -6, 14, -81, 71, 10, 7, -6, -9, -67, 71, 10, 4, -81, 40, 7, 7, -11, -12, -25, 52, 0, 3, 9, -40, 52, 0, 1, -4, 0, 58, 13, 1, -3, -27, 31, -16, 3, 9, 13, -10, 2, 2, 6, 12, -5, -19, 16, 12, -8, -20, 12, -2, -4, 72, -12, -4, 2, 11, -6, 7, -1, 4, -1, 2, -14, 0, 51, 16, 1, -42, 50, -16, 10, 7, 13, 0, 1, -8, -1, 18, 7, 3, -12, -52, 53, 16, 1, 4, 13, 1, -3, 36, -12, 15, -2, -11, 20, -3, 19, -86, 86, -6, -12, 2, 11, -6, -68, 85, -4, -78, 73, -6, 14, -9, 9, -6, -68, 54, -2, -5, -17, -25, 0, 4, 28, -9, -2, -5, 53, -1, 14, -30, 34, -10, 10, -36, 38, 7, -14, 10, 7, 0, 8, 5, 2, 12, -18, 4, 1, -3, 11, -4, -4, 1, 17, -17, -11, 14, 12, 7, -12, -12, 13, 5, -15, 15, 2, 0, 53, -1, 14, -30, 34, -10, 10, -24, -2, -5, 40, 3, -12, 8, 4, -6, -3, 4, 16, -68, 58, 9, 1, -7, 6, -6, -54, 54, 13, -1, 7, 53, 10, 4, 5, -13, -2, 20, -14, 27, -21, 6, 9, -20, 12, -2, -4, 53, 19, -1, 2, -4, -1, -41, 42, 4, 5, -13, 54, 2, 8, -10, 25, -40, 18, 7, -1, -24, 36, -13, 4, 2, 0, 7, 7, -11, 3, -2, 10, 2, 7, -29, 21, 0, -11, -2, 10, 7, -10, -5, -1, 20, -10, 7, 0, 21, 0, -11, -2, 10, 7, -10, -5, -1, 20, -10, 7, 0, 20, -7, -6, 10, -12, 0, -12, 0, 6, 10, -12, -1, 18, 12, -18, 4, 1, 2, 26, -12, 2, 11, -6, -68, 85, -4, -78, 66, 16, 1, -10, 10, -9, -67, 81, -14, 18, -16, 13, -7, 16, -14, 14, -81, 85, -4, -78, 54, -2, -5, -17, -25, -6, 6, 3, -4, 1, 0, 4, 3, -14, 0, 28, -29, 21, 0, -11, 24, -11, -15, 6, -2, 9, -7, 2, 14, 7, 0, -57, 41, 11, -10, 14, -2, 13, 1, -3, 4, 63, 6, -16, 9, -4, 20, -1, 3, 5, 14, -16, 0, -67, 40, 7, 7, -11, -12, -25, 36, -13, 4, 6, 6, -6, -70, 67, 11, -10, 14, -2, -74, 81, -14, 7, -1, -68, 74, 6, -77, 56, 15, -2, -11, 20, -3, 19, -74, -11, 19, -3, 1, 1, 59, 6, 6, 2, -1, 4, -7, -7, 10, 7, 36, -13, 4, 6, 6, -6, -70, 83, -12, 15, -3, 7, -2, -14, 3, -42, -25, 70, -4, 7, -17, 6, 14, 1, 53, 10, -2, -5, 9, 14, -9, 15, -2, -5, -4, -53, 60, 6, 7, -14, 10, 7, -69, 52, 3, 18, -10, 7, 0, -63, 41, -12, -3, 19, 36, -12, 15, -2, -11, 20, -3, 19, -86, 84, -10, 8, 7, -8, -7, -20, 40, -16, 14, 1, -8, -4, 2, -15, 30, -5, -31, 36, -13, 4, 6, 6, -6, -44, -25, -25, 65, 2, -10, 10, -6, 6, 3, -4, 1, 0, 4, 3, -14, 0, 28, -11, -15, 6, -2, 9, -7, 69, -13, 16, -42, 38, 7, -14, 14, 2, 2, -10, 12, -10, -7, 12, -27, 35, -2, 2, -10, 14, 3, -10, -3, 15, -4, 9, 4, -6, 0, 28, -11, 1, -6, 20, -22, -6, 14, -9, 16, -10, -6, 11, -5, 4, 4, -6, 27, -16, 2, 6, 12, -24, 10, 7, -6, -9, 13, 1, -3, -16, 7, 14, 1, 66, 3, -12, -1, -1, 3, 6, -2, -6, -2, 4, 2, 9, -8, -4, 28, -17, -3, 11, -5, -11, 20, -16, 6, 63, 6, -16, 9, -4, -23, 36, -13, 4, 2, 0, 62, 4, -7};
    /**
     * Only read, as an operand in the arithmetic that forms some decodeString arguments; changing
     * it changes those strings.
     */
    private static int decodeKey = 53;

    /**
     * Session this client serves; setHost replaces it, and nearly every callback reads its
     * WebView, context or settings.
     */
    protected AdSession host;
    ActionCallback stateCallback;
    /**
     * Gates the pass-through branch of shouldOverrideUrlLoading; set through configure or setReady
     * and cleared by clearState and clearAndPost.
     */
    private boolean ready;
    /**
     * Set by markLoaded under lock and read through isLoaded; clearState resets it.
     */
    private boolean loaded;
    /**
     * Set when onPageFinished sees any URL other than the pending reload; checkCompletion needs it
     * unless an error was flagged.
     */
    private boolean pageFinished;
    /**
     * Set by onLoadPending so that the matching onPageFinished refreshes the host instead of
     * counting as a finished page.
     */
    private boolean loadPending;
    /**
     * Error signal from a route; once set, checkCompletion fires at once and reports failure.
     */
    private boolean pendingFlag;
    /**
     * Balance of load and done signals from routes: markLoaded adds one, decrementPending takes
     * one away, and completion needs it at zero or below.
     */
    private int pendingCount;
    /**
     * Returned by isSecure; the constructor sets it, clearAndPost sets it true and clearState sets
     * it false.
     */
    private boolean secure;
    /**
     * Popup that receives positions from forwardEvent and forwardEventWithFlag; configure replaces
     * it and clearState dismisses it.
     */
    private SelectionPopup delegate;
    private DownloadListener loader;
    /**
     * Told of the first web navigation and passed into ad responses unless the overlay rules leave
     * it out.
     */
    private Listener4 navigator;
    /**
     * One-shot callback: checkCompletion clears it after firing, so setPageCallback must be called
     * again for the next load.
     */
    private ResultCallback pageListener;
    private ScrollListener errorPolicy;
    private MetricsListener contextInfo;
    private AdUrlDispatcher handler;
    private TouchListener webViewFactory;

    private final PageBridge bridge;
    /**
     * Guards the listener map and the ready, loaded, secure and loadPending flags; pendingCount,
     * pageFinished and pendingFlag are changed outside it.
     */
    private final Object lock = new Object();
    /**
     * Route table from URL path to its listeners. Each list is a CopyOnWriteArrayList, so
     * handlePathUri can iterate it while listeners are added or removed.
     */
    private final HashMap<String, List<ResponseHandler3>> pathListeners = new HashMap<>();

    private ChromeClient resourceCache;
    private Listener3 pageListenerBase;
    /**
     * Ensures navigator.onDone runs at most once per configure or clearState cycle, on the first
     * web navigation let through.
     */
    private boolean schemeHandled;

    public AppWebViewClient(AdSession session, boolean secure)
    {
        // Builds the default bridge from the session's settings map and a StorageIntentChecker
        // over the host context; there is no popup until configure creates one.
        this(session, secure, new PageBridge(session, session.getSettingsMap(), new StorageIntentChecker(session.getHostContext())), null);
    }

    /**
     * True when the scheme matches either of two fixed scheme strings, ignoring case. A URI with
     * no scheme gives null, which never matches.
     */
    private static boolean isWebUri(Uri uri) {
        String scheme = uri.getScheme();
        return decodeString(encodedBytes[38], 146, encodedBytes[18]).equalsIgnoreCase(scheme) ||
                decodeString(encodedBytes[38], 418, encodedBytes[84]).equalsIgnoreCase(scheme);
    }

    /**
     * Lets the bridge and popup be supplied directly. The client starts not ready, so web
     * navigations are not passed through until setReady or configure.
     */
    AppWebViewClient(AdSession session, boolean secure, PageBridge bridge, SelectionPopup popup)
    {
        this.ready = false;
        this.host = session;
        this.secure = secure;
        this.bridge = bridge;
        this.delegate = popup;
    }

    // Names for negative WebView error codes, indexed by -code - 1
    private static final String[] schemeErrors = new String[] {
            decodeString(encodedBytes[568], 668, encodedBytes[33]),
            decodeString(encodedBytes[4], 200, encodedBytes[46]),
            decodeString(encodedBytes[568], 386, encodedBytes[313]),
            decodeString(encodedBytes[133], 321, encodedBytes[48]),
            decodeString(encodedBytes[617], 302, encodedBytes[22]),
            decodeString(decodeKey - 5, 132, encodedBytes[33]),
            decodeString(encodedBytes[285], 256, encodedBytes[19]),
            decodeString(encodedBytes[0], encodedBytes[568], encodedBytes[33]),
            decodeString(decodeKey & 0xeb, 340, encodedBytes[38]),
            decodeString(encodedBytes[568], 579, encodedBytes[109]),
            decodeString(45, 621, encodedBytes[22]),
            decodeString(decodeKey - 4, 180, encodedBytes[33]),
            decodeString(45, 37, encodedBytes[18]),
            decodeString(45, 640, encodedBytes[48]),
            decodeString(encodedBytes[0], 210, encodedBytes[156])
    };

    // Names for SSL primary error codes, indexed by the code
    private static final String[] sslErrorNames = new String[]{
            decodeString(decodeKey & 0xef, -encodedBytes[1], encodedBytes[38]),
            decodeString(46, 334, encodedBytes[33]),
            decodeString(encodedBytes[285], 674, encodedBytes[46]),
            decodeString(encodedBytes[568], 116, encodedBytes[11]),
            decodeString(47, 262, encodedBytes[67]),
            decodeString(encodedBytes[285], encodedBytes[53], encodedBytes[33])
    };

    /**
     * Records a load signal: loaded is set under lock and the pending count rises by one, so
     * completion waits for a matching decrementPending, then completion is rechecked.
     */
    private void markLoaded() {
        synchronized(this.lock) {
            this.loaded = true;
        }
        this.pendingCount++;
        this.checkCompletion();
    }

    /**
     * Records an error signal; the next check fires the page callback with success false, whatever
     * the pending count.
     */
    private void markError() {
        this.pendingFlag = true;
        this.checkCompletion();
    }

    /**
     * Matches an earlier markLoaded; when the count reaches zero after the page finished,
     * checkCompletion fires the page callback.
     */
    private void decrementPending() {
        this.pendingCount--;
        this.checkCompletion();
    }

    // Decodes a string from the encoded byte table
    private static String decodeString(int keyIdx, int L, int offset) {
        byte[] data = encodedBytes;
        int k = 115 - keyIdx;
        // Output length is offset + 2. The first char is 115 - keyIdx, and char i+1 is char i plus
        // encodedBytes[L + 5 + i] minus one, so offset 3 with L 10 yields five chars built from
        // entries 15 to 18.
        int outLen = offset + 2;
        int idx = L + 4;
        int i = 0;
        byte[] out = new byte[outLen];
        int last = outLen - 1;
        if (data == null) {
            k = idx + k - 1;
        }
        while (true) {
            idx++;
            out[i] = (byte) k;
            if (i == last) {
                // The hibyte constructor with 0 maps each byte to a char from 0 to 255; interning
                // lets equal results share one instance.
                return new String(out, 0).intern();
            }
            i++;
            k = k + data[idx] - 1;
        }
    }

    private String extractHost(String url) {
        // Null or empty input and URLs with no host both give an empty string, so the event bundle
        // never holds null for the host.
        if(TextUtils.isEmpty(url)) {
            return "";
        } else {
            Uri uri = Uri.parse(url);
            return uri.getHost() != null?uri.getHost():"";
        }
    }

    /**
     * Sends nothing unless the difficulty28 flag is on. The second and third arguments go under
     * two fixed keys and the host of url under a third. Callers pass a fixed event kind second and
     * the error name third, and the event carries the session's settings tag.
     */
    private void reportWebError(Context context, String code, String host, String url) {
        if (!Defaults2.difficulty28.get()) {
            return;
        }
        Bundle b = new Bundle();
        b.putString(decodeString(encodedBytes[6], 507, encodedBytes[24]), code);
        b.putString(decodeString(encodedBytes[109], 96, encodedBytes[18]), host);
        b.putString(decodeString(encodedBytes[38], encodedBytes[270], encodedBytes[18]), this.extractHost(url));
        AdLogger.getRequestFactory().buildAndSendEvent(context, this.host.getWebSettings().tag, decodeString(encodedBytes[48], 138, encodedBytes[11]), b, true);
    }

    /**
     * Only resources whose scheme and host both match the fixed route pair are routed by path; all
     * other loads are left alone, and a null host never matches.
     */
    @Override
    public final void onLoadResource(WebView webView, String url) {

        AdLog.verbose(decodeString(encodedBytes[53] - 1, 485, encodedBytes[109]) + url);
        Uri uri = Uri.parse(url);
        String scheme = decodeString(encodedBytes[48], 299, encodedBytes[18]);
        if(!scheme.equalsIgnoreCase(uri.getScheme())||
                !decodeString(encodedBytes[45], 237, encodedBytes[22]).equalsIgnoreCase(uri.getHost())) {
            return;
        } else {
            this.handlePathUri(uri);
            return;
        }
    }

    /**
     * A finish for the pending reload URL triggers host.refresh and leaves pageFinished unset; any
     * other URL marks the page finished and rechecks completion.
     */
    @Override
    public final void onPageFinished(WebView webView, String url) {
        synchronized(this.lock) {
            if(this.loadPending && decodeString(encodedBytes[22], 408, encodedBytes[46]).equals(url)) {
                AdLog.verbose(decodeString(decodeKey - 4, encodedBytes[12], encodedBytes[313]));
                this.host.refresh();
                return;
            }
        }

        this.pageFinished = true;
        this.checkCompletion();
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String url) {
        // Negative codes map to names by -code - 1, so -1 gives index 0 and -15 gives index 14;
        // -16, zero and positive codes fall back to the decimal number.
        String err = errorCode < 0 && -errorCode - 1 < schemeErrors.length?schemeErrors[-errorCode - 1]:String.valueOf(errorCode);
        this.reportWebError(this.host.getHostContext(), decodeString(encodedBytes[38], 653, encodedBytes[45]), err, url);
        // Reported before the default handling, which still runs.
        super.onReceivedError(webView, errorCode, description, url);
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        // A null error is not reported but still reaches the default handler.
        if (error != null) {
            int type = error.getPrimaryError();
            // Primary codes 0 to 5 index the six names; anything else is sent as its number.
            String err = type >= 0 && type < sslErrorNames.length ? sslErrorNames[type] : String.valueOf(type);
            reportWebError(this.host.getHostContext(), decodeString(encodedBytes[19], encodedBytes[313], encodedBytes[33]), err, AdLogger.getBuildInfo().getSslErrorUrl(error));
        }

        // The default WebViewClient behaviour cancels the load, so the page does not go past a
        // certificate error.
        super.onReceivedSslError(webView, handler, error);
    }

    /**
     * Returns true for the headset hook and the media play, pause, play-pause, stop, next,
     * previous, rewind, fast-forward, close, eject, record and audio-track keys, plus mute, which
     * keeps them from the page; other keys go to the WebView.
     */
    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        switch(event.getKeyCode()) {
            case 79:
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
            case 90:
            case 91:
            case 126:
            case 127:
            case 128:
            case 129:
            case 130:
            case 222:
                return true;
        }

        return false;
    }

    /**
     * Four branches in order: route URLs are consumed and sent to handlePathUri; web-scheme URLs
     * in the host's own WebView pass through once ready; anything else is blocked while the
     * WebView is set not to draw; the rest becomes an ad dispatch and is consumed.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        AdLog.verbose(decodeString(encodedBytes[133], 539, encodedBytes[51]) + url);
        Uri uri = Uri.parse(url);
        String scheme = decodeString(encodedBytes[48], 299, encodedBytes[18]);
        if(scheme.equalsIgnoreCase(uri.getScheme()) &&
                decodeString(encodedBytes[45], 237, encodedBytes[22]).equalsIgnoreCase(uri.getHost())) {
            this.handlePathUri(uri);
            return true;
        } else if(this.ready && view == this.host.getWebView() && isWebUri(uri)) {
            // The first web navigation after configure or clearState notifies the navigator, and
            // only when difficulty22 is on; later ones skip this.
            if(!this.schemeHandled) {
                this.schemeHandled = true;
                if(this.navigator != null && Defaults2.difficulty22.get().booleanValue()) {
                    this.navigator.onDone();
                }
            }

            return super.shouldOverrideUrlLoading(view, url);
        } else if(this.host.getWebView().willNotDraw()) {
            AdLog.warn(decodeString(encodedBytes[133], 149, encodedBytes[568]) + url);
            return true;
        } else {
            try {
                ViewListener e = this.host.getPolicy();
                // The signal is appended only for hosts the policy allows; a zzao failure is
                // logged and the unmodified uri is used.
                if(e != null && e.isAllowedHost(uri)) {
                    uri = e.appendSignal(uri, this.host.getHostContext());
                }
            } catch (zzao ex) {
                AdLog.warn(decodeString(encodedBytes[568], 352, decodeKey & 0xeb) + url);
            }

            // A dispatcher that is not raw-only gets the url string as received; otherwise a
            // ChapterInfo is built from uri, which includes any appended signal.
            if(this.handler != null && !this.handler.isRawOnly()) {
                this.handler.dispatch(url);
                return true;
            } else {
                this.dispatchResource( new ChapterInfo(decodeString(encodedBytes[22], 514, encodedBytes[406]), uri.toString(), null, (String)null, (String)null, (String)null, null));
                return true;
            }
        }
    }

    /**
     * Sets loadPending before loading a fixed URL, both under lock, so onPageFinished recognises
     * that load and refreshes the host.
     */
    public void onLoadPending() {
        synchronized(this.lock) {
            AdLog.verbose(decodeString(encodedBytes[53] - 1, 441, 33));
            this.loadPending = true;
            this.host.loadUrl(decodeString(encodedBytes[22], 408, encodedBytes[46]));
        }
    }

    /**
     * Returns the client to its unconfigured state: the route table is emptied, listeners and
     * callbacks are dropped, flags are cleared and the popup is dismissed and released, so a later
     * configure starts with no duplicate routes.
     */
    public final void clearState() {
        synchronized(this.lock) {
            this.pathListeners.clear();
            this.navigator = null;
            this.pageListenerBase = null;
            this.pageListener = null;
            this.resourceCache = null;
            this.ready = false;
            this.secure = false;
            this.loaded = false;
            this.errorPolicy = null;
            this.loader = null;
            this.stateCallback = null;
            if(this.delegate != null) {
                this.delegate.dismiss(true);
                this.delegate = null;
            }

            this.schemeHandled = false;
        }
    }

    /**
     * List.remove drops only the first occurrence of the listener, and the emptied list stays in
     * the map.
     */
    public final void removeListener(String path, ResponseHandler3 listener) {
        synchronized(this.lock) {
            List<ResponseHandler3> listeners = this.pathListeners.get(path);
            if(listeners != null) {
                listeners.remove(listener);
            }

        }
    }

    public boolean isSecure() {
        synchronized(this.lock) {
            return this.secure;
        }
    }

    /**
     * Fires the page callback once, either when the page has finished with no loads outstanding or
     * when an error was flagged, then clears it so later calls do nothing. Example: pageFinished
     * true and pendingCount 1 waits, then the next decrementPending takes the count to 0 and
     * reports success. Progress is set to 100 on every call, fired or not.
     */
    public final void checkCompletion() {
        if(this.pageListener != null && (this.pageFinished && this.pendingCount <= 0 || this.pendingFlag)) {
            this.pageListener.onFinished(this.host, !this.pendingFlag);
            this.pageListener = null;
        }

        this.host.setProgress(100);
    }

    /**
     * Marks the client not ready and secure under lock, and posts a PageAction for this client to
     * the main thread.
     */
    public final void clearAndPost() {
        synchronized(this.lock) {
            this.ready = false;
            this.secure = true;
            DeviceInfoHelper.runOnMainThread(new PageAction(this));
        }
    }

    public AdUrlDispatcher getHandler() {
        return this.handler;
    }

    /**
     * Passes the offset to the popup when one exists; before configure and after clearState there
     * is none.
     */
    public void forwardEvent(int x, int y) {
        if(this.delegate != null) {
            this.delegate.setOffset(x, y);
        }

    }

    /**
     * The bridge always receives the coordinates; the popup, when present, also learns whether it
     * was a click.
     */
    public void forwardEventWithFlag(int x, int y, boolean click) {
        this.bridge.sendEvent(x, y);
        if(this.delegate != null) {
            this.delegate.updatePosition(x, y, click);
        }

    }

    /**
     * Looks up the listeners for the exact URL path and gives each one the session and the query
     * parameter map, in the order added; a path with no list is only logged.
     */
    public void handlePathUri(Uri uri) {
        String path = uri.getPath();
        List<ResponseHandler3> listeners = this.pathListeners.get(path);
        if(listeners != null) {
            Map m = AdLogger.getRequestFactory().getQueryParameters(uri);
            // Parameters are only logged when AdLog.isLoggable(2) holds, which avoids building a
            // string per key otherwise.
            if(AdLog.isLoggable(2)) {
                int p = decodeKey & 0xeb;
                AdLog.verbose(decodeString(p, p|0x18A, encodedBytes[93]) + path);

                for (String key : (Set<String>) m.keySet()) {
                    AdLog.verbose(decodeString(encodedBytes[497], encodedBytes[154], encodedBytes[19]) + key + decodeString(-encodedBytes[417], 574, encodedBytes[19]) + (String) m.get(key));
                }

            }

            for (ResponseHandler3 listener : listeners) {
                listener.handleRoute(this.host, m);
            }

        } else {
            AdLog.verbose(decodeString(decodeKey & 0xef, 46, encodedBytes[568]) + uri);
        }
    }

    /**
     * Creates the path's list on first use; adding the same listener twice makes it run twice per
     * route.
     */
    public final void addPathListener(String path, ResponseHandler3 listener) {
        synchronized (this.lock) {
            List<ResponseHandler3> listeners = pathListeners.get(path);
            if (listeners == null) {
                listeners = new CopyOnWriteArrayList<>();
                this.pathListeners.put(path, listeners);
            }

            listeners.add(listener);
        }
    }

    public void setHost(AdSession host)
    {
        this.host = host;
    }

    public void setStateCallback(ActionCallback callback) {
        this.stateCallback = callback;
    }

    public void setPageCallback(ResultCallback pageResultListener) {
        this.pageListener = pageResultListener;
    }

    /**
     * Registers the path routes and the popup, then stores the listeners and readiness. A null
     * handler is replaced by new AdUrlDispatcher(false), so the handler field is set after
     * configure. Because addPathListener appends, calling configure again without clearState
     * leaves each path with two listeners.
     */
    public void configure(Listener4 navigator, Listener3 listenerFactory, ChromeClient resourceListener, DownloadListener loader,  boolean ready, ScrollListener errorPolicy, TouchListener webViewFactory, AdUrlDispatcher handler, MetricsListener contextInfo) {
        if (handler == null) {
            handler = new AdUrlDispatcher(false);
        }

        // A new popup is built on each configure, and ResourceCallback and NavigationListener
        // below share it with this client.
        this.delegate = new SelectionPopup(this.host, contextInfo);
        int base = -encodedBytes[13];
        addPathListener(decodeString(base, base | 0x38, encodedBytes[11]), new ParamMapApplier(resourceListener));
        addPathListener(decodeString(-encodedBytes[13], encodedBytes[14], encodedBytes[46]), ChapterIndex.chapterFour);
        addPathListener(decodeString(-encodedBytes[13], 226, encodedBytes[67]), ChapterIndex.chapterRaw);
        addPathListener(decodeString(-encodedBytes[13], 186, encodedBytes[93]), ChapterIndex.chapterVolumeOne);
        int base1 = -encodedBytes[13];
        addPathListener(decodeString(base1, base1 | 0x1b9, encodedBytes[15]), ChapterIndex.chapterOne);
        addPathListener(decodeString(-encodedBytes[13], 257, encodedBytes[15]), ChapterIndex.chapterPulse);
        addPathListener(decodeString(-encodedBytes[13], 273, encodedBytes[67]), ChapterIndex.chapterTwo);
        addPathListener(decodeString(-encodedBytes[13], 475, encodedBytes[46]), ChapterIndex.chapterWeight);
        addPathListener(decodeString(-encodedBytes[13], 284, encodedBytes[6]), new UrlKeyRouter());
        int base2 = -encodedBytes[13];
        addPathListener(decodeString(base2, base2 | 0x13, encodedBytes[32]), ChapterIndex.chapterSize);
        addPathListener(decodeString(-encodedBytes[13], decodeKey | 0x282, encodedBytes[18]), ChapterIndex.chapterThree);
        addPathListener(decodeString(-encodedBytes[13], 422, encodedBytes[15]), new ResourceCallback(handler, this.delegate));
        addPathListener(decodeString(-encodedBytes[13], 684, encodedBytes[67]), this.bridge);
        addPathListener(decodeString(-encodedBytes[13], decodeKey | 0x20a, encodedBytes[84]), new NavigationListener(errorPolicy, handler, this.delegate));
        addPathListener(decodeString(-encodedBytes[13], 660, encodedBytes[11]), ChapterIndex.chapterFive);
        int base3 = -encodedBytes[13];
        addPathListener(decodeString(base3, base3 | 0x1b2, encodedBytes[15]), ChapterIndex.chapterExcess);
        int base4 = -encodedBytes[13];
        addPathListener(decodeString(base4, base4 | 0x2b, encodedBytes[15]), ChapterIndex.chapterYinYang);
        // This route exists only when a TouchListener is supplied.
        if (webViewFactory != null) {
            int base5 = -encodedBytes[13];
            addPathListener(decodeString(base5, base5 | 0x210, encodedBytes[406]), new SchemeFilter(webViewFactory));
        }
        this.navigator = navigator;
        this.pageListenerBase = listenerFactory;
        this.resourceCache = resourceListener;
        this.errorPolicy = errorPolicy;
        this.loader = loader;
        this.handler = handler;
        this.contextInfo = contextInfo;
        this.webViewFactory = webViewFactory;
        // Set last, after the routes and listeners are stored.
        this.setReady(ready);
        // Reset so the next web navigation notifies the navigator again.
        this.schemeHandled = false;
    }

    /**
     * The send flag is true unless the popup is showing.
     */
    public void dispatchRequest(AdResponse request) {
        boolean showing = this.delegate != null ? this.delegate.isShowing() : false;
        AdLogger.getEventLogger().send(this.host.getHostContext(), request, !showing);
    }

    /**
     * When the host has overlay info, the page listener is left out, and the navigator is left out
     * too unless the request is selected.
     */
    public final void dispatchResource(ChapterInfo page) {
        boolean pageLoaded = (this.host.getOverlayInfo() != null);
        this.dispatchRequest(new AdResponse(page, pageLoaded && !this.host.getAdRequest().selected?null:this.navigator, pageLoaded?null:this.pageListenerBase, this.loader, this.host.getWebSettings()));
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Unlike the other dispatch methods, this one passes the page listener even when overlay info
     * exists.
     */
    public final void dispatchWithIndex(boolean cacheNavigation, int index) {
        Listener4 activeNavigator = (this.host.getOverlayInfo() != null) && !this.host.getAdRequest().selected?null:this.navigator;
        Listener3 activePageListener = this.pageListenerBase;
        this.dispatchRequest(new AdResponse(activeNavigator, activePageListener, this.loader, this.host, cacheNavigation, index, this.host.getWebSettings()));
    }

    /**
     * Wraps the page listener so the session resumes or pauses after it runs; the listener and the
     * navigator follow the same overlay rules as dispatchResource.
     */
    public final void dispatchWithTag(boolean secondaryLabel, int code, String primaryLabel) {
        boolean pageLoaded = (this.host.getOverlayInfo() != null);
        this.dispatchRequest( new AdResponse(pageLoaded && !this.host.getAdRequest().selected?null:this.navigator, pageLoaded?null:new DelegatingPageListener(this.host, this.pageListenerBase), this.resourceCache, this.loader, this.host, secondaryLabel, code, primaryLabel, this.host.getWebSettings(), this.errorPolicy));
    }

    /**
     * Same as dispatchWithTag, with a second label string.
     */
    public final void dispatchWithTagPair(boolean z, int i, String str, String str2) {
        boolean pageLoaded = (this.host.getOverlayInfo() != null);
        this.dispatchRequest( new AdResponse(pageLoaded && !this.host.getAdRequest().selected?null:this.navigator, pageLoaded?null:new DelegatingPageListener(this.host, this.pageListenerBase), this.resourceCache, this.loader, this.host, z, i, str, str2, this.host.getWebSettings(), this.errorPolicy));
    }

    public boolean isLoaded() {
        synchronized (lock) {
            return this.loaded;
        }
    }

    // Forwards page listener callbacks and notifies the host afterwards
    static class DelegatingPageListener implements Listener3 {
        private AdSession session;
        private Listener3 delegate;

        public DelegatingPageListener(AdSession session, Listener3 l) {
            this.session = session;
            this.delegate = l;
        }

        /**
         * The session resumes only after the wrapped listener's onStart returns.
         */
        @Override
        public void onStart() {
            this.delegate.onStart();
            this.session.resumeAll();
        }

        /**
         * The session pauses only after the wrapped listener's onStop returns.
         */
        @Override
        public void onStop() {
            this.delegate.onStop();
            this.session.pauseAll();
        }
    }

    // Updates the load state according to keys present in the route parameters
    class UrlKeyRouter implements ResponseHandler3 {
        /**
         * Source bytes for this class's decodeString; entries are read consecutively from a
         * position the caller picks.
         */
        private static final byte[] encodedKeys = {13, 13, 35, -79, -1, 14, -10, 3, 8, 2, -18, 18, 3, 2, -4, 2};
        /**
         * Only read, and masked, to form one decodeString argument.
         */
        private static int keyOffset = 173;

        private UrlKeyRouter() {

        }

        // Decodes a string from the encoded key table
        private static String decodeString(int h, int i, int j) {
            // Length is h + 4. The first char is j * 16 + 99, and char k+1 is char k plus
            // encodedKeys[13 - i + k] minus one.
            int outLen = h + 4;
            int k = 0;
            byte[] data = encodedKeys;
            int idx = 12 - i;
            int val = j * 16 + 99;
            byte[] out = new byte[outLen];
            int last = outLen - 1;
            if (data == null) {
                val = idx + val - 1;
            }
            while (true) {
                out[k] = (byte) val;
                idx++;
                if (k == last) {
                    // Not interned here; callers intern the result before the key lookup.
                    return new String(out, 0);
                }
                k++;
                val = val + data[idx] - 1;
            }
        }

        /**
         * Keys are checked in priority order and only the first one present acts: the first marks
         * a load, the second ends one and the third flags an error. A map with none of them
         * changes nothing.
         */
        @Override
        public void handleRoute(AdSession session, Map<String, String> resp) {
            if(resp.keySet().contains(decodeString(-encodedKeys[4], -encodedKeys[14], -encodedKeys[4]).intern())) {
                AppWebViewClient.this.markLoaded();
            } else {
                Set<String> keys = resp.keySet();
                int key = encodedKeys[4] + 1;
                if(keys.contains(decodeString(key, key, -encodedKeys[4]).intern())) {
                    AppWebViewClient.this.decrementPending();
                } else if(resp.keySet().contains(decodeString(encodedKeys[9], keyOffset & 0x1b, encodedKeys[4] + 1).intern())) {
                    AppWebViewClient.this.markError();
                }
            }

        }
    }

    /**
     * Stored by setStateCallback and dropped by clearState.
     */
    public interface ActionCallback {
        void run();
    }

    /**
     * success is true unless an error route flagged the load.
     */
    public interface ResultCallback {
        void onFinished(AdSession session, boolean success);
    }
}
