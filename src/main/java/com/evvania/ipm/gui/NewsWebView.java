/*
 * Shows in-app news and licence messages in a WebView, either as inline HTML or by loading a page
 * address, and passes page events to one listener. Loading an address turns JavaScript on and
 * routes navigation and errors to an inner WebViewClient, and progress, console output and close
 * requests to an inner WebChromeClient. Unless the caller suppresses it, a command object is also
 * exposed to page scripts. That object posts numbered messages to a main-looper Handler, whose
 * callback does the UI work or notifies the listener. The listener, host activity and fallback
 * HTML are shared by all inner classes, and pending messages are dropped when the view is
 * detached.
 */
package com.evvania.ipm.gui;

import android.content.Context;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrarex.components.ipm.MessageContentType;
import com.dorrarex.components.utils.annotations.NotObfuscated;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.Utils;

import app.core.BillingPurchaseHelper;
import app.core.ContentNavigator;
import app.core.IpmActionMessage;
import app.core.IpmLinkMessage;
import app.core.IpmMessage2;
import app.core.LicenseInfoProvider;
import app.core.NewsLinkHandler;
import app.core.SslErrorPolicy;
import app.core.StringUtils;
import app.core.UrlOpener;
import android.support.v4.app.FragmentActivity;

public class NewsWebView extends WebView {
    /**
     * These codes are the what values that postMessage puts on Handler messages and that
     * MessageDispatcher.handleMessage switches on; an unknown code reaches the default branch and
     * does nothing.
     */
    private static final int MESSAGE_OPEN_PRODUCT_STORE = 1;
    private static final int MESSAGE_CONTENT_LOADED = 2;
    private static final int MESSAGE_LOAD_FALLBACK_HTML = 3;
    private static final int MESSAGE_REFRESH_REQUESTED = 4;
    private static final int MESSAGE_OPEN_APP_PAGE = 5;
    private static final int MESSAGE_OPEN_URL = 6;

    /**
     * decodeString reads this table, and call sites also use its entries directly as numeric keys,
     * so changing any entry changes every string rebuilt from it.
     */
    private static final byte[] stringData = {30, -85, 77, -18, -8, -3, -4, -5, -35, 7, 78, -87, 18, 3, 66, -86, 13, 4, -18,
            87, -87, 14, -11, 12, 72, -84, 11, -11, 8, 7, 69, -39, 3, 42, -44, 2, 0, 12, -13, 10, 28, -25, -13, 10, -8,
            7, -13, -30, -11, 0, 10, 1, -2, -8, 75, -83, 16, -15, 9, -7, -4, 15, -19, 4, 69, -57, -12, 7, 1, 1, 14, 57,
            -11};
    private static int keyOffset = 9;
    /**
     * Set by init, which casts getContext(), so constructing this view with a Context that is not
     * a FragmentActivity throws ClassCastException.
     */
    private FragmentActivity hostContext;
    /**
     * Null until the first contentFailed call reads the fallback asset into it; later failures
     * reuse the same HTML.
     */
    private String pageHtml;
    private OnWebViewEventsListener eventsListener;
    /**
     * Must be declared before uiHandler: field initializers run in textual order, and uiHandler's
     * constructor receives this callback.
     */
    private final MessageDispatcher messageCallback = new MessageDispatcher();
    /**
     * Bound to the main looper, so commands posted from page scripts are handled on the UI thread.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper(), messageCallback);

    public NewsWebView(Context context) {
        super(context);
        init();
    }

    public NewsWebView(Context context, AttributeSet set) {
        super(context, set);
        init();
    }

    public NewsWebView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A null token matches every pending message and callback, so no queued script command
        // reaches the listener or host activity after detach.
        uiHandler.removeCallbacksAndMessages(null);
    }

    public void setOnWebViewEventsListener(OnWebViewEventsListener listener) {
        // Only one listener is kept, and a new call replaces it. Null is allowed, and every
        // notification site checks for it.
        eventsListener = listener;
    }

    /**
     * A news message: its link holds the content (text or address, as its content type says), its
     * body the description. Showing a message that posted a notification marks it read.
     */
    public void showMessage(IpmMessage2 message, boolean noJavascriptInterface) {
        // Inline branch: the link field itself is the page text, loaded with no base URL.
        // onContentLoaded fires as soon as loading is started, not when rendering ends. This path
        // does not enable JavaScript, set clients or add the command object.
        if (message.contentType == MessageContentType.ContentString) {
            String content = message.link;
            String mimeType = decodeString(stringData[61], stringData[28], 49);
            int encodingKey = -stringData[62];
            byte key = stringData[36];
            loadDataWithBaseURL(null, content, mimeType, decodeString(encodingKey, key, key | 0x32), null);
            if (eventsListener != null) {
                eventsListener.onContentLoaded();
            }
        } else {
            // Address branch: logs the body, or a rebuilt placeholder when the body is empty, and
            // then loads the link as a URL.
            String tag = decodeString(keyOffset, 22, stringData[36]);
            StringBuilder builder = new StringBuilder();
            byte key = stringData[36];
            Log.i(tag, builder.append(decodeString(key, key | 0x3d, stringData[61]))
                    .append(StringUtils.isEmpty(message.body) ? decodeString(-stringData[62], stringData[14] - 1, 34)
                    : message.body).toString());
            loadUrlContent(noJavascriptInterface, message.link);
            // Only dismissable messages pass their timestamp to the notification manager, and only
            // on the address path.
            if (message.dismissable) {
                KMSApplication.getInstance().getNotificationManager().setTotal(message.timestamp);
            }
        }
    }

    /** A licence notification: its content is the page its link addresses. */
    public void showMessage(IpmActionMessage message, boolean noJavascriptInterface) {
        // Unlike the IpmMessage2 overload, this never touches the notification manager.
        loadUrlContent(noJavascriptInterface, message.link);
    }

    private void loadUrlContent(boolean noJavascriptInterface, String url) {
        // The settings, clients and script object are set before loadUrl, so the first navigation
        // already goes through IpmWebViewClient and the loaded page can see the command object.
        // Each call installs fresh client and handler instances.
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new IpmWebViewClient());
        setWebChromeClient(new IpmWebChromeClient());
        if (!noJavascriptInterface) {
            // Registering again under the same name on a later call replaces the earlier
            // IpmCommandHandler.
            addJavascriptInterface(new IpmCommandHandler(), decodeString(stringData[9], 38, 6));
        }
        loadUrl(url);
    }

    public void showLink(IpmLinkMessage message, boolean noJavascriptInterface) {
        // Uses the same load path as the message overloads, with the url field as the address.
        loadUrlContent(noJavascriptInterface, message.url);
    }

    private void init() {
        // Runs from every constructor; it needs the view's Context to be the hosting
        // FragmentActivity.
        hostContext = (FragmentActivity) getContext();
    }

    // Rebuilds an obfuscated string from the byte table.
    private static String decodeString(int lengthKey, int indexKey, int valueKey) {
        // Output length is 24 - lengthKey and the first byte is valueKey + 67. Each later byte is
        // the previous one minus the next table entry, read from 69 - indexKey onward. For
        // example, lengthKey 20 yields 4 bytes and reads 3 entries. lengthKey must be below 24, or
        // the array is empty or negative and the method throws.
        int index = 68 - indexKey;
        int pos = 0;
        int value = valueKey + 67;
        byte[] data = stringData;
        int length = 24 - lengthKey;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = index + -value;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                // The String(byte[], int) constructor with hibyte 0 maps each byte to the char
                // with that low byte. intern() returns the canonical instance.
                return new String(out, 0).intern();
            }
            index++;
            pos++;
            value += -data[index];
        }
    }

    /**
     * Callback adapter handed to BillingPurchaseHelper.startPurchase. setVisible forwards to
     * onTitleChanged and setIndex to onStatusChanged. refresh and clear both forward to
     * onCloseRequested, setMode only logs, and show has an empty body.
     */
    final class HostCallbackAdapter implements ContentNavigator {
        private static final byte[] stringData = new byte[]{55, 29, 116, 114, -41, 4, 7, 1, 60, 30, -26, -7, 4, 14, 5, 2, -4, 79, -79, 20, -11, 13, -3, 0};
        private static int decodeOffset = 218;

        private HostCallbackAdapter() {
        }

        @Override
        public void show(String text) {
        }

        @Override
        public void setVisible(int value) {
            // The listener is optional, so every forward is guarded.
            if(NewsWebView.this.eventsListener != null) {
                NewsWebView.this.eventsListener.onTitleChanged(value);
            }

        }

        @Override
        public void setIndex(int value) {
            if(NewsWebView.this.eventsListener != null) {
                NewsWebView.this.eventsListener.onStatusChanged(value);
            }

        }

        @Override
        public FragmentActivity getActivity() {
            // Gives the purchase flow the same activity that hosts this view.
            return NewsWebView.this.hostContext;
        }

        @Override
        public void refresh() {
            if(NewsWebView.this.eventsListener != null) {
                NewsWebView.this.eventsListener.onCloseRequested();
            }

        }

        @Override
        public void setMode(int value) {
            // Logs the value at error level behind a rebuilt tag and prefix; the listener is not
            // told.
            byte key = stringData[23];
            String tag = decodeString(key, key, stringData[7]).intern();
            byte key2 = stringData[7];
            Log.e(tag, decodeString(key2, key2, stringData[23]).intern() + value);
        }

        @Override
        public void clear() {
            if(NewsWebView.this.eventsListener != null) {
                NewsWebView.this.eventsListener.onCloseRequested();
            }

        }

        private static String decodeString(int indexKey, int lengthKey, int valueKey) {
            byte[] data = stringData;
            int pos = 0;
            // Length is 15 - 8 * lengthKey and the first byte is 69 - 2 * valueKey. Each later
            // byte is the previous one minus a table entry plus 4, read from 10 - 6 * indexKey
            // onward. lengthKey 1 gives 7 bytes from 6 entries. Any lengthKey above 1 makes the
            // length negative.
            int length = 15 - lengthKey * 8;
            int index = 10 - indexKey * 6;
            int value = 69 - valueKey * 2;
            byte[] out = new byte[length];
            int last = length - 1;
            if (data == null) {
                value = last + -index++ + 4;
            }
            while (true) {
                out[pos] = (byte) value;
                if (pos++ == last) {
                    return new String(out, 0);
                }
                byte next = data[index];
                index++;
                value = value + -next + 4;
            }
        }
    }

    @NotObfuscated
    class IpmWebViewClient extends WebViewClient {
        private static final byte[] stringData = new byte[]{51, 51, -104, 58, -24, 73, -77, 0, 80, -68, -12, 1, 4, -2, 82, 2, -29, -10, 1, 11, 2, -1, -7, 76, -82, 17, -14, 10, -6, -3};
        private static int keyOffset = 203;

        private IpmWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView not to load the URL itself, so every navigation
            // this client receives goes through UrlOpener with this view.
            UrlOpener.openUrlInWebView(NewsWebView.this.hostContext, url, NewsWebView.this);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The logged text is a rebuilt prefix followed by the error description.
            Log.e(decodeString(stringData[7], stringData[19], stringData[11]).intern(), decodeString(stringData[11], stringData[21], stringData[7]).intern() + description);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // SslErrorPolicy gets the WebView's handler and makes the proceed-or-cancel decision
            // for the page.
            SslErrorPolicy.handleSslError(handler, error);
        }

        private static String decodeString(int valueKey, int indexKey, int lengthKey) {
            // Length is 2 * lengthKey + 13 and the first byte is 12 * valueKey + 67. index is
            // raised before each read, so the first entry used is indexKey + 5. Each later byte is
            // the previous one minus the entry plus 1. lengthKey 0 gives 13 bytes from entries
            // indexKey + 5 through indexKey + 16.
            int length = lengthKey * 2 + 13;
            int value = valueKey * 12 + 67;
            byte[] data = stringData;
            int pos = 0;
            int index = indexKey + 4;
            byte[] out = new byte[length];
            if (data == null) {
                value = length + -value + 1;
            }

            while(true) {
                ++index;
                out[pos] = (byte)value;
                if(++pos == length) {
                    return new String(out, 0);
                }

                value = value + -data[index] + 1;
            }
        }
    }

    @NotObfuscated
    class IpmWebChromeClient extends WebChromeClient {
        private static final byte[] stringData = new byte[]{36, -91, -59, 86, -3, 3, 2, 20, 75, -81, 20, 1, 16, -5, -2, -6, 7, 1, 10, 9, 13, 49, 32, -24, -5, 6, 16, 7, 4, -2, 81, -77, 22, -9, 15, -1, 2};
        private static int keyOffset = 85;

        private IpmWebChromeClient() {
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            if(NewsWebView.this.eventsListener != null) {
                // The WebView's progress value goes to the listener unchanged.
                NewsWebView.this.eventsListener.onProgressChanged(progress);
            }

        }

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceId) {
            // Logs the console message behind a rebuilt tag and prefix. The base implementation
            // still runs afterwards.
            String tag = decodeString(stringData[6], stringData[11], 18).intern();
            int key = stringData[11] - 1;
            Log.e(tag, decodeString(key, key, stringData[18]).intern() + message);
            super.onConsoleMessage(message, lineNumber, sourceId);
        }

        @Override
        public void onCloseWindow(WebView view) {
            // Called when page script asks to close the window; this is logged and reported as
            // onCloseRequested.
            String tag = decodeString(stringData[6], stringData[11], 18).intern();
            byte key = stringData[11];
            Log.i(tag, decodeString(key, key - 1, stringData[35]).intern());
            if(NewsWebView.this.eventsListener != null) {
                NewsWebView.this.eventsListener.onCloseRequested();
            }

        }

        private static String decodeString(int lengthKey, int valueKey, int indexKey) {
            byte[] data = stringData;
            // The first byte is 99 - 32 * valueKey and the length is 3 * lengthKey + 9. Reading
            // starts at indexKey + 5 because index is raised first. Each later byte is the
            // previous one minus the entry plus 6. lengthKey 1 gives 12 bytes from entries
            // indexKey + 5 through indexKey + 15.
            int value = 99 - valueKey * 32;
            int length = lengthKey * 3 + 9;
            int pos = 0;
            int index = indexKey + 4;
            byte[] out = new byte[length];
            int last = length - 1;
            if (data == null) {
                value = last + -value + 6;
            }

            while(true) {
                ++index;
                out[pos] = (byte)value;
                if(pos++ == last) {
                    return new String(out, 0);
                }

                value = value + -data[index] + 6;
            }
        }
    }

    @NotObfuscated
    class IpmCommandHandler {
        private static final byte[] stringData = new byte[]{71, 75, -103, -43, -49, 9, 76, -79, 16, -16, 18, -11, 78, -85, 22, -10, -8, 17, 44, 27, -18, -10, 2, -2, -1, 85, -82, 0, 20, -18, 85, -12, 14, -67, -10, 80, -77, 0, -4, 13, 0, -4, 8, 58, -29, -10, 1, 11, 2, -1, -7, 76, -82, 17, -14, 10, -6, -3, -32, 12, -8, 79, -84, 4, 7, 51, 27, -6, 4, 15, -5, -12, 1, 4, -2, 69, -57, -11, 8, 2};
        private static int keyOffset = 119;
        /**
         * Each loadUrlContent call creates a new handler, so each one owns its own provider.
         */
        private LicenseInfoProvider pageHelper = new LicenseInfoProvider();

        private IpmCommandHandler() {
        }

        @JavascriptInterface
        public String getTemplateSubstitutionText(String template) {
            // Runs synchronously on the script thread, and the expanded text is returned to the
            // calling script. The template and its substitution are logged.
            String substitution = this.pageHelper.expandPlaceholders(template);
            String tag = decodeString(stringData[32], keyOffset & 31, keyOffset & 174);
            byte key = stringData[8];
            int mixedKey = key | 47;
            String prefix = decodeString(key, mixedKey, mixedKey & 232);
            byte key2 = stringData[27];
            Log.i(tag, prefix + template + decodeString(key2, key2 | 63, stringData[18]) + substitution);
            return substitution;
        }

        @JavascriptInterface
        public void openProductStore(String argument) {
            // The argument is not forwarded; the message carries a null obj and starts the
            // purchase flow on the main thread.
            NewsWebView.this.messageCallback.postMessage(MESSAGE_OPEN_PRODUCT_STORE, (String)null);
        }

        @JavascriptInterface
        public void openUrl(String url) {
            String tag = decodeString(stringData[32], keyOffset & 31, keyOffset & 174);
            byte key = stringData[5];
            Log.i(tag, decodeString(key, key, stringData[19] - 1) + url);
            // The URL travels as the message obj and is opened on the main thread, the same way
            // shouldOverrideUrlLoading opens it.
            NewsWebView.this.messageCallback.postMessage(MESSAGE_OPEN_URL, url);
        }

        @JavascriptInterface
        public void reportStatistics(String statistics) {
            // Writes a fixed pair of rebuilt strings through KMSLog.
            KMSLog.log(decodeString(stringData[32], keyOffset & 31, keyOffset & 174), decodeString(24, 47, 23));
        }

        @JavascriptInterface
        public void contentLoaded() {
            // Posted so that onContentLoaded runs on the main thread.
            NewsWebView.this.messageCallback.postMessage(MESSAGE_CONTENT_LOADED, (String)null);
        }

        @JavascriptInterface
        public void contentFailed() {
            // The asset is read only on the first failure, on the script thread. The field is
            // assigned before the message is posted, so the dispatcher sees the HTML unless
            // readAsset gave null.
            if(NewsWebView.this.pageHtml == null) {
                NewsWebView view = NewsWebView.this;
                byte key = stringData[39];
                byte key2 = stringData[27];
                view.pageHtml = Utils.readAsset(decodeString(key, key2, key2), view.getContext());
            }

            NewsWebView.this.messageCallback.postMessage(MESSAGE_LOAD_FALLBACK_HTML, (String)null);
        }

        @JavascriptInterface
        public void refresh() {
            // Reaches the listener's onRefreshRequested through the main-thread handler.
            NewsWebView.this.messageCallback.postMessage(MESSAGE_REFRESH_REQUESTED, (String)null);
        }

        @JavascriptInterface
        public void openApplicationPage(String page) {
            // The page string is given to NewsLinkHandler on the main thread, together with the
            // current listener.
            NewsWebView.this.messageCallback.postMessage(MESSAGE_OPEN_APP_PAGE, page);
        }

        private static String decodeString(int lengthKey, int indexKey, int valueKey) {
            // Length is lengthKey + 1 and the first byte is 105 - valueKey. Each later byte is the
            // previous one minus a table entry plus 1, read from 67 - indexKey onward. lengthKey 3
            // gives 4 bytes using entries 67 - indexKey through 69 - indexKey.
            int length = lengthKey + 1;
            byte[] data = stringData;
            int value = 105 - valueKey;
            int pos = 0;
            int index = 67 - indexKey;
            byte[] out = new byte[length];
            int last = length - 1;
            if (data == null) {
                value = last + -index++ + 1;
            }

            for(; pos < last; value -= data[index++] - 1) {
                out[pos++] = (byte)value;
            }

            out[pos] = (byte)value;
            return new String(out, 0).intern();
        }
    }

    /**
     * onContentLoaded comes from inline loads, script contentLoaded and fallback loads.
     * onRefreshRequested comes from script refresh. onCloseRequested comes from window close and
     * the purchase adapter's refresh and clear. onTitleChanged and onStatusChanged come from the
     * purchase adapter.
     */
    public interface OnWebViewEventsListener {
        void onContentLoaded();

        void onRefreshRequested();

        void onProgressChanged(int progress);

        void onCloseRequested();

        void onTitleChanged(int value);

        void onStatusChanged(int value);
    }

    /**
     * Runs on the main looper and carries out every command posted by IpmCommandHandler.
     */
    final class MessageDispatcher implements Handler.Callback {
        private static final byte[] stringData = new byte[]{20, 118, -42, -100, 9, -25, -2, 63, -63, -18, 1, -5, -5, 8, 51, -17};
        private static int keyOffset = 151;

        private MessageDispatcher() {
        }

        @Override
        public boolean handleMessage(Message message) {
            String text;
            switch(message.what) {
                case MESSAGE_CONTENT_LOADED:
                    if(NewsWebView.this.eventsListener != null) {
                        NewsWebView.this.eventsListener.onContentLoaded();
                        return true;
                    }
                    break;
                case MESSAGE_REFRESH_REQUESTED:
                    if(NewsWebView.this.eventsListener != null) {
                        NewsWebView.this.eventsListener.onRefreshRequested();
                        return true;
                    }
                    break;
                case MESSAGE_LOAD_FALLBACK_HTML:
                    // The fallback HTML goes into the view found under R.id.ipmContentWebView,
                    // searched from this view down; this view itself matches if it carries that
                    // id. onContentLoaded is reported even when no HTML was read.
                    if(NewsWebView.this.pageHtml != null) {
                        WebView contentView = (WebView)NewsWebView.this.findViewById(R.id.ipmContentWebView);
                        String html = NewsWebView.this.pageHtml;
                        byte key = stringData[10];
                        text = decodeString(key, key, key).intern();
                        int encodingKey = stringData[10] - 1;
                        contentView.loadDataWithBaseURL((String)null, html, text, decodeString(encodingKey, encodingKey, encodingKey).intern(), (String)null);
                    }

                    if(NewsWebView.this.eventsListener != null) {
                        NewsWebView.this.eventsListener.onContentLoaded();
                        return true;
                    }
                    break;
                case MESSAGE_OPEN_URL:
                    text = (String)message.obj;
                    UrlOpener.openUrlInWebView(NewsWebView.this.hostContext, text, NewsWebView.this);
                    break;
                case MESSAGE_OPEN_PRODUCT_STORE:
                    // A new adapter is made for each purchase so its callbacks reach this view's
                    // listener.
                    BillingPurchaseHelper.startPurchase(NewsWebView.this.hostContext, new HostCallbackAdapter());
                    break;
                case MESSAGE_OPEN_APP_PAGE:
                    // The listener passed on may be null if none was set.
                    NewsLinkHandler.handleLinkWithListener((String)message.obj, NewsWebView.this.hostContext, NewsWebView.this.eventsListener);
                    break;
                default:
                    break;
            }

            // Returning true for every message tells the Handler the message is consumed, so its
            // own handleMessage is never called.
            return true;
        }

        private void postMessage(int what, String argument) {
            if(NewsWebView.this.uiHandler != null) {
                // obtainMessage fills a pooled Message with the code and argument, and
                // sendToTarget queues it on the main looper, so this can be called from the script
                // thread.
                NewsWebView.this.uiHandler.obtainMessage(what, argument).sendToTarget();
            }

        }

        private static String decodeString(int valueKey, int lengthKey, int indexKey) {
            // Length is 4 * lengthKey + 5 and the first byte is 117 - valueKey. index is raised
            // before each read, starting at 12 - 8 * indexKey. Each later byte is the previous one
            // minus the entry minus 6. lengthKey 1 gives 9 bytes from 8 entries.
            int index = 11 - indexKey * 8;
            int length = lengthKey * 4 + 5;
            int value = 117 - valueKey;
            byte[] data = stringData;
            int pos = 0;
            byte[] out = new byte[length];
            int last = length - 1;
            if (data == null) {
                value = value + -last - 6;
            }

            while (true) {
                out[pos] = (byte) value;
                int current = pos;
                index++;
                pos++;
                if (current == last) {
                    return new String(out, 0);
                }
                value = value + -data[index] - 6;
            }
        }
    }
}
