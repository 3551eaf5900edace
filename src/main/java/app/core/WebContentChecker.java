/*
 * Polls a web view on the main thread until its rendered page shows content, then reports to a
 * ResultCallback. load installs a PageWebViewClient and loads the session data with an optional
 * base URL. schedule posts this Runnable after delayMs, and each run starts a ContentCheckTask
 * that draws the view into a bitmap and samples its pixels. With no content found and retries
 * left, the check is posted again. Otherwise hasContent is recorded and the callback fires. cancel
 * stops further retries.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

@Keep
public class WebContentChecker implements Runnable {

    private final Handler handler;
    protected final AdSession webView;
    private AppWebViewClient.ResultCallback callback;
    /**
     * Counts down once per finished check. The defaults are 50 retries at 200 ms, so polling gives
     * up after 50 checks, about 10 seconds of delays.
     */
    private long retriesLeft;
    private final long delayMs;
    /**
     * Accessed through synchronized methods; onResult reads it before posting a retry.
     */
    protected boolean cancelled;
    /**
     * False until polling ends, when it takes the last check's result.
     */
    protected boolean hasContent;
    private final int height;
    private final int width;

    public WebContentChecker(AppWebViewClient.ResultCallback callback, AdSession webView, int width, int height) {
        this(callback, webView, width, height, 200, 50);
    }

    public WebContentChecker(AppWebViewClient.ResultCallback callback, AdSession webView, int width, int height,
                             long delayMs, long retriesLeft) {
        this.delayMs = delayMs;
        this.retriesLeft = retriesLeft;
        // Bound to the main looper so run and every retry execute on the UI thread, where the web
        // view may be used.
        handler = new Handler(Looper.getMainLooper());
        this.webView = webView;
        this.callback = callback;
        cancelled = false;
        hasContent = false;
        this.height = height;
        this.width = width;
    }

    private static final byte[] payload = new byte[] { 102, -44, -120, -75, -5, 8, 19, -17, 9, -25, -2, 63, -63, -18, 1, -5 };

    private static int seed = 13;

    // Decodes a string from the payload table.
    private static String decodeString(int n, int n2, int n3) {
        int value = n * 31 + 85;
        int length = 9 - n3 * 4;
        int index = n2 * 4 + 4;
        byte[] data = payload;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = last + -index++ - 6;
        }
        for (int pos = 0; ; pos++) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            value = value - data[index++] - 6;
        }
    }

    @Override
    public void run() {
        // A missing web view or a cancelled checker ends polling at once, and the callback is
        // still called with true.
        if (webView == null || isCancelled()) {
            callback.onFinished(webView, true);
        } else {
            new ContentCheckTask(webView.getWebView()).execute(new Void[0]);
        }
    }

    public boolean isContentLoaded() {
        return hasContent;
    }

    public synchronized void cancel() {
        cancelled = true;
    }

    public void schedule() {
        handler.postDelayed(this, delayMs);
    }

    public void load(SessionData sessionData) {
        loadWithCallback(sessionData, new PageWebViewClient(this, webView, sessionData.subtitle));
    }

    public void loadWithCallback(SessionData data, PageWebViewClient pageWebViewClient) {
        webView.setWebViewClient(pageWebViewClient);

        AdSession v = webView;

        // An empty source text gives a null base URL; otherwise the request factory strips its
        // query part.
        String baseUrl = TextUtils.isEmpty(data.sourceText) ? null :
                AdLogger.getRequestFactory().stripQuery(data.sourceText);

        // The mime type and encoding arguments are built from the payload table; no history URL is
        // passed.
        v.loadDataWithBaseURL(baseUrl, data.title, decodeString(payload[14], payload[14], payload[14] - 1).intern(),
                decodeString(payload[14] - 1, payload[14] - 1, payload[14]).intern(), null);
    }

    public synchronized boolean isCancelled() {
        return cancelled;
    }

    public final class ContentCheckTask extends AsyncTask {
        private final WebView webView;
        /**
         * Drawn in onPreExecute on the UI thread and read in analyzeBitmap in the background; both
         * methods are synchronized on the task.
         */
        private Bitmap bitmap;

        public ContentCheckTask(WebView webView) {
            this.webView = webView;
        }

        private static final byte[] blob = new byte[] {87, -100, -83, 28, 35, -68, 78, 1, 5, -84, 68, 1, 15, -15, -2, 17, -15, -1, -56, -12, 83, -16, 5, -3, -1, 17,
                -9, -3, 5, -7, -71, 65, 13, 1, 5, -12, -3, 13, -82, 82, 3, -7, -64};

        private static int delay = 63;

        // Decodes a string from the blob table.
        private static String decodeString(int n, int n2, int n3) {
            int length = n * 2 + 40;
            int index = n3 + 4;
            int value = 65 - n2 * 4;
            byte[] data = blob;
            byte[] out = new byte[length];
            int last = length - 1;
            if (data == null) {
                value = last + value;
            }
            for (int pos = 0; ; pos++) {
                out[pos] = (byte) value;
                index++;
                if (pos == last) {
                    return new String(out, 0);
                }
                value += data[index];
            }
        }

        @Override
        protected Object doInBackground(Object[] arrV) {
            return analyzeBitmap((Void[]) arrV);
        }

        @Override
        protected void onPostExecute(Object bl) {
            onResult((Boolean) bl);
        }

        @Override
        protected synchronized void onPreExecute() {
            // Lays the web view out at width by height and draws it into a fresh ARGB bitmap;
            // AsyncTask runs onPreExecute on the UI thread, as the drawing requires.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            webView.setVisibility(View.VISIBLE);
            webView.measure(View.MeasureSpec.makeMeasureSpec(width,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(height,
                    View.MeasureSpec.UNSPECIFIED));
            webView.layout(0, 0, width, height);
            Canvas canvas = new Canvas(bitmap);
            webView.draw(canvas);
            webView.invalidate();
        }

        protected synchronized Boolean analyzeBitmap(Void... arrV) {
            int numIntersections = 0;

            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            // A zero-sized bitmap counts as no content.
            if (bitmapWidth == 0 || bitmapHeight == 0) {
                return false;
            }

            // The outer index runs across the width and the inner one down the height, sampling
            // every 10th pixel each way; any non-transparent sample counts as a hit.
            for(int y = 0; y < bitmapWidth; y += 10) {
                for (int x = 0; x < bitmapHeight; x += 10) {
                    int color = bitmap.getPixel(y, x);

                    if (color != Color.TRANSPARENT) {
                        numIntersections++;
                    }
                }
            }

            // Hits per hundred pixels of area, about the share of samples hit. For 320x50 there
            // are 32*5 = 160 samples: 16 hits give 0.1, which is not enough, while 17 give about
            // 0.106 and count as content.
            double sample = numIntersections / ((bitmapWidth * bitmapHeight) / 100.0);

            return sample > 0.1;
        }

        protected void onResult(Boolean b) {
            // Decremented before the test, so with 50 retries the 50th check brings it to 0 and
            // ends polling.
            --retriesLeft;
            // A retry happens only after a negative result, when the checker is not cancelled and
            // retries remain. A positive result, cancellation or the last retry records the result
            // and fires the callback.
            if (b == false && !WebContentChecker.this.isCancelled() && retriesLeft > 0) {
                if (retriesLeft > 0) {
                    if (AdLog.isLoggable(2)) {
                        // Debug message built from the blob table, logged only when AdLog accepts
                        // level 2.
                        AdLog.debug(decodeString(blob[7] - 1, blob[7] - 1, blob[17]).intern());
                    }

                    handler.postDelayed(WebContentChecker.this, delayMs);
                }
            } else {
                hasContent = b;
                callback.onFinished(WebContentChecker.this.webView, true);
            }
        }

    }
}
