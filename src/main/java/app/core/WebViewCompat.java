/*
 * Groups platform-version-specific WebView, view, window and download helpers behind one type.
 * forSdkLevel picks the subclass for an API level. Each subclass in the chain from Api9Compat to
 * Api19Compat extends the previous one and overrides only what changes. The base class holds
 * fallbacks that return false, null, empty strings or a plain drawable. Boolean results tell the
 * caller whether the setting was applied at that level.
 */
package app.core;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.Keep;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/***
 * This class provides an API so that we can use {@link android.os.Build.VERSION#SDK_INT} checks
 * sparingly.
 */
@Keep
public class WebViewCompat {

    /**
     * Picks the newest matching subclass: level 15 gives Api14Compat, 10 gives Api9Compat, and
     * anything below 9 gives the base class.
     */
    @SuppressWarnings("deprecation")
    public static WebViewCompat forSdkLevel(int sdkLvl) {

        if (sdkLvl >= 19) {
            return new WebViewCompat.Api19Compat();
        } else if (sdkLvl >= 18) {
            return new WebViewCompat.Api18Compat();
        } else if (sdkLvl >= 17) {
            return new WebViewCompat.Api17Compat();
        } else if (sdkLvl >= 16) {
            return new WebViewCompat.Api16Compat();
        } else if (sdkLvl >= 14) {
            return new WebViewCompat.Api14Compat();
        } else if (sdkLvl >= Build.VERSION_CODES.HONEYCOMB) {
            return new WebViewCompat.Api11Compat();
        } else if (sdkLvl >= Build.VERSION_CODES.GINGERBREAD) {
            return new WebViewCompat.Api9Compat();
        }

        return new WebViewCompat();
    }

    /**
     * Private, but the nested subclasses can still call it.
     */
    private WebViewCompat() { }

    public ViewGroup.LayoutParams createLayoutParams() {
        // Wrap-content here; Api19Compat switches to match-parent.
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public int getLevel() {
        // The base returns 1; Api9Compat and every subclass below it return 7.
        return 1;
    }

    public boolean applySoftwareLayer(View view) {
        return false;
    }

    /**
     * A null WebView is skipped and reported as false; pauseWebView follows the same rule.
     */
    public boolean resumeWebView(WebView webview) {
        if (webview != null) {
            webview.onResume();
            return true;
        }

        return false;
    }

    public int getSecondaryLevel() {
        // The base returns 0; Api9Compat and its descendants return 6.
        return 0;
    }

    public Drawable createBlurredDrawable(Context ctx, Bitmap bitmap, boolean allowBlur, float blurRadius) {
        // The base ignores both blur arguments; only Api17Compat and later actually blur.
        return new BitmapDrawable(ctx.getResources(), bitmap);
    }

    public WebChromeClient createChromeClient(AdSession mAd) {
        // No chrome client in the base; Api11Compat and Api14Compat supply one.
        return null;
    }

    public String getUserAgent(Context mContext) {
        // An empty user agent before Api17Compat, which asks WebSettings for the default.
        return "";
    }

    public String getSslErrorUrl(SslError e) {
        // An empty URL before Api14Compat, which reads it from the SslError.
        return "";
    }

    public Set<String> getQueryKeys(Uri uri) {

        // Opaque URIs, those without a hierarchical part, have no query to parse.
        if (uri.isOpaque()) {
            return Collections.emptySet();
        }

        String query = uri.getEncodedQuery();

        if (query == null) {
            return Collections.emptySet();
        }

        Set<String> names = new LinkedHashSet<String>();
        int start = 0;

        // Hand parsing for levels without Uri.getQueryParameterNames. For "a=1&b&c=3": the first
        // pass stops at '=' and takes "a". For "b" the next '=' lies past the '&', so the whole
        // segment is the name. The third pass takes "c", giving {a, b, c}.
        do {
            int next = query.indexOf('&', start);
            int end = (next == -1) ? query.length() : next;

            int separator = query.indexOf('=', start);

            // A missing '=', or one that belongs to a later parameter, makes the whole segment the
            // name.
            if (separator > end || separator == -1) {
                separator = end;
            }

            String name = query.substring(start, separator);
            // Names are URL-decoded; repeated names collapse, and the LinkedHashSet keeps
            // first-seen order. An empty query still runs once and yields a set holding "".
            names.add(Uri.decode(name));
            start = end + 1;
        } while (start < query.length());

        return Collections.unmodifiableSet(names);
    }

    public AppWebViewClient createBridge(AdSession mAd, boolean intentScheme) {
        // The base gets a plain AppWebViewClient; Api11Compat and later use InterceptingWebClient.
        return new AppWebViewClient(mAd, intentScheme);
    }

    public int getFeatureLevel() {
        // The base returns 5; Api18Compat and later return 14.
        return 5;
    }

    @SuppressWarnings("deprecation")
    public void removeActivityLayoutListener(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {

        Window window = activity.getWindow();
        // Any missing link between window, decor view and observer quietly skips the removal.
        if(window == null || window.getDecorView() == null || window.getDecorView().getViewTreeObserver() == null) {
            return;
        }

        // Dispatches to removeLayoutListener, so subclasses that override it change which removal
        // call is used.
        removeLayoutListener(window.getDecorView().getViewTreeObserver(), listener);
    }

    @SuppressWarnings("deprecation")
    public void setBackground(View view, Drawable drawable) {
        // Deprecated setter for levels before Api16Compat, which uses setBackground.
        view.setBackgroundDrawable(drawable);
    }

    @SuppressWarnings("deprecation")
    public void removeLayoutListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
        observer.removeGlobalOnLayoutListener(listener);
    }

    public boolean configureDownloadRequest(DownloadManager.Request request) {
        return false;
    }

    public boolean configureWebSettings(Context ctx, WebSettings settings) {
        return false;
    }

    public boolean isViewAttached(View view) {

        // A view counts as attached if it has a window token or is not GONE; Api18Compat adds a
        // window-id check and Api19Compat replaces the whole test.
        if(view.getWindowToken() != null) {
            return true;
        } else if(view.getWindowVisibility() != View.GONE) {
            return true;
        }

        return false;
    }

    public boolean configureWindow(Window window) {
        return false;
    }

    public boolean pauseWebView(WebView webview) {
        if (webview != null) {
            webview.onPause();
            return true;
        }

        return false;
    }

    public boolean applyHardwareLayer(View view) {
        return false;
    }

    public static class Api9Compat extends WebViewCompat {

        @Override
        public boolean configureDownloadRequest(DownloadManager.Request request) {
            // Before Api11Compat, download requests can only toggle the running notification.
            request.setShowRunningNotification(true);
            return true;
        }

        @Override
        public int getLevel() {
            return 7;
        }

        @Override
        public int getSecondaryLevel() {
            return 6;
        }
    }

    public static class Api11Compat extends Api9Compat {

        private static int decodeKey = 185;

        private static final byte[] decodeTable = {
                0x24, 0x62, 0x46, (byte) 0xbc, 0x12, 0x04, (byte) 0xc7, 0x3f, 0x0e, 0x06, (byte) 0xfe,
                0x0b, (byte) 0xff, (byte) 0xcf, 0x39, 0x13, (byte) 0xfc, 0x14, 0x03, 0x00, 0x01,
                (byte) 0xd0, 0x3f, 0x0c, 0x0c, (byte) 0xc1, 0x39, 0x09, 0x15, (byte) 0xc1, 0x3c,
                0x04};

        // Decodes an obfuscated string from the table.
        private static String decodeString(int lengthSeed, int offsetSeed, int valueSeed) {
            // Running sum: the first byte is valueSeed*2+99, the length is lengthSeed*3+29, and
            // each later byte adds the table entry starting at offsetSeed*4+4, minus 6.
            int value = (valueSeed * 2) + 99;
            int offset = (offsetSeed * 4) + 4;
            byte[] result = new byte[(lengthSeed * 3 + 29)];
            int index = 0;
            byte[] table = decodeTable;
            if (table == null) {
                value = result.length + offset++ - 6;
            }
            while (true) {
                result[index] = (byte) value;
                index++;
                if (index == result.length) {
                    return new String(result, 0);
                }
                value = (value + table[offset]) - 6;
                offset++;
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public WebChromeClient createChromeClient(AdSession mAd) {
            return new BaseChromeClient(mAd);
        }

        @Override
        public Set<String> getQueryKeys(Uri uri) {
            // From this level on, the platform parser replaces the hand-written loop.
            return uri.getQueryParameterNames();
        }

        @Override
        public AppWebViewClient createBridge(AdSession mAd, boolean intentScheme) {
            return new InterceptingWebClient(mAd, intentScheme);
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean configureDownloadRequest(DownloadManager.Request request) {
            // Downloads become visible to the media scanner, and a notification stays after
            // completion.
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            return true;
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean configureWebSettings(Context ctx, WebSettings settings) {

            // App cache is set up only when a cache directory exists; a max size of 0 is passed as
            // is.
            if (ctx.getCacheDir() != null) {
                settings.setAppCachePath(ctx.getCacheDir().getAbsolutePath());
                settings.setAppCacheMaxSize(0);
                settings.setAppCacheEnabled(true);
            }

            byte s = decodeTable[19];
            // One table entry serves as all three seeds, and the decoded name is resolved through
            // getDatabasePath.
            settings.setDatabasePath(ctx.getDatabasePath(decodeString(s, s, s).intern()).getAbsolutePath());
            settings.setDatabaseEnabled(true);

            settings.setDomStorageEnabled(true);

            // Supporting zoom.
            settings.setDisplayZoomControls(false);
            settings.setBuiltInZoomControls(true);
            settings.setSupportZoom(true);

            return true;
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean configureWindow(Window window) {
            // The same bit goes in both value and mask, so only that one window flag changes.
            window.setFlags(0x1000000, 0x1000000);
            return true;
        }

        @Override
        public boolean applyHardwareLayer(View view) {
            // Both layer helpers pass a null paint and report true, since layer types exist from
            // this level on.
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            return true;
        }

        @Override
        public boolean applySoftwareLayer(View view) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            return true;
        }
    }

    public static class Api14Compat extends Api11Compat {

        @Override
        public WebChromeClient createChromeClient(AdSession mAd) {
            // Api14Compat and later use the fullscreen-capable chrome client instead of
            // BaseChromeClient.
            return new FullscreenChromeClient(mAd);
        }

        @Override
        public String getSslErrorUrl(SslError e) {
            return e.getUrl();
        }

    }

    public static class Api16Compat extends Api14Compat {

        @Override
        public void removeActivityLayoutListener(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {

            // The body repeats the base one, and the call to removeLayoutListener now reaches the
            // non-deprecated override below.
            Window window = activity.getWindow();
            if(window == null || window.getDecorView() == null || window.getDecorView().getViewTreeObserver() == null) {
                return;
            }

            removeLayoutListener(window.getDecorView().getViewTreeObserver(), listener);
        }

        @Override
        public void setBackground(View view, Drawable drawable) {
            view.setBackground(drawable);
        }

        @Override
        public void removeLayoutListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
            observer.removeOnGlobalLayoutListener(listener);
        }
    }

    public static class Api17Compat extends Api16Compat {

        @Override
        public Drawable createBlurredDrawable(Context ctx, Bitmap bitmap, boolean isHome, float blurRadius) {

            // Blurs only when isHome is set and the radius is within the range ScriptIntrinsicBlur
            // accepts, above 0 and at most 25. Otherwise the bitmap is wrapped unchanged.
            if (isHome && blurRadius > 0f && blurRadius <= 25f) {

                try {
                    // A same-size copy serves as input, and a second copy of it becomes the output
                    // buffer, so the caller's bitmap is never written.
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);

                    Bitmap blurredBitmap = Bitmap.createBitmap(scaledBitmap);

                    RenderScript renderScript = RenderScript.create(ctx);
                    ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));

                    Allocation tmpIn = Allocation.createFromBitmap(renderScript, scaledBitmap);
                    Allocation tmpOut = Allocation.createFromBitmap(renderScript, blurredBitmap);

                    theIntrinsic.setRadius(blurRadius);
                    theIntrinsic.setInput(tmpIn);
                    theIntrinsic.forEach(tmpOut);
                    // The blurred pixels are copied back into the output bitmap before the
                    // RenderScript objects are destroyed.
                    tmpOut.copyTo(blurredBitmap);
                    tmpIn.destroy();
                    tmpOut.destroy();
                    theIntrinsic.destroy();
                    renderScript.destroy();

                    return new BitmapDrawable(ctx.getResources(), blurredBitmap);

                } catch (RuntimeException e) {
                    // Any runtime failure during blurring falls back to the unblurred bitmap.
                    return new BitmapDrawable(ctx.getResources(), bitmap);
                }
            } else {
                return new BitmapDrawable(ctx.getResources(), bitmap);
            }
        }

        @Override
        public String getUserAgent(Context mContext) {
            return WebSettings.getDefaultUserAgent(mContext);
        }

        @Override
        public boolean configureWebSettings(Context ctx, WebSettings settings) {
            // Keeps all the Api11Compat settings and additionally lets media play without a user
            // gesture.
            super.configureWebSettings(ctx, settings);
            settings.setMediaPlaybackRequiresUserGesture(false);
            return true;
        }

    }

    public static class Api18Compat extends Api17Compat {

        @Override
        public boolean isViewAttached(View view) {
            // Also counts a view as attached when it has a window id.
            return super.isViewAttached(view) || view.getWindowId() != null;
        }

        @Override
        public int getFeatureLevel() {
            return 14;
        }

    }

    public static class Api19Compat extends Api18Compat {

        @Override
        public ViewGroup.LayoutParams createLayoutParams() {
            return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }

        @Override
        public boolean isViewAttached(View view) {
            // From this level on, the platform's own attachment check replaces the heuristics.
            return view.isAttachedToWindow();
        }
    }
}
