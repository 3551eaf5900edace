/*
 * Creates WebViews with JavaScript enabled from the stored Context and queues content loads
 * through a handler. loadContent logs a decodeString debug message, then posts a ContentLoadTask
 * holding this loader, the data and the encoding to DeviceInfoHelper.mainHandler. The load
 * therefore runs later on that handler's thread, not on the caller's. webViews is a synchronized
 * set, so single add and remove calls from different threads are serialized, but iterating over it
 * still needs a lock on the set.
 */
package app.core;

import android.content.Context;
import android.support.annotation.Keep;
import android.webkit.WebView;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@Keep
public class WebViewLoader2 implements Store {
    private static final byte[] lookupTable = new byte[]{49, -108, 3, 17, 31, 15, -17, 5, 1, 5, -7, -71, 65, 18, 0, -14, 15, -1, -83, 70, 9, 3, -82, 84, -12, -3, -69, 71, 2, 13, -17, 9, -78, 72, 12, -7, -1};
    private static int seed = 251;
    private final Context context;
    final Set<WebView> webViews;

    public WebViewLoader2(Context context) {
        this.webViews = Collections.synchronizedSet(new HashSet());
        this.context = context;
    }

    // Rebuilds an encoded string from the lookup table.
    private static String decodeString(int n, int n2, int n3) {
        byte[] bytes = lookupTable;
        // Builds 34-n2*4 bytes. The first is 70-n*4, and each later byte adds the table byte at
        // the next index, starting from 4-n3*3.
        int n4 = 70 - n * 4;
        int n8 = 34 - n2 * 4;
        int n6 = 0;
        int n7 = 4 - n3 * 3;
        byte[] array = new byte[n8];
        if (bytes == null) {
            n4 = n7 + n8;
            ++n7;
        }
        for (; ; ) {
            array[n6++] = (byte) n4;
            if (n6 == n8) {
                break;
            }
            n4 += bytes[n7];
            ++n7;
        }
        return new String(array, 0);
    }

    /**
     * Each call builds a new WebView. It is not added to webViews here.
     */
    public WebView createWebView() {
        WebView webView = new WebView(this.context);
        webView.getSettings().setJavaScriptEnabled(true);
        return webView;
    }

    @Override
    public void loadContent(String baseUrl, String data, String encoding) {
        AdLog.debug(decodeString(lookupTable[14], lookupTable[14], lookupTable[14]).intern());
        DeviceInfoHelper.mainHandler.post(new ContentLoadTask(this, data, encoding));
    }
}
