package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Build;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.android.gms.ads.internal.overlay.zzd;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The web view an ad is shown in. The page gets events through its script function adEvent(name,
 * data); what the page sends goes through the AppWebViewClient.
 */
class AdWebView extends WebView implements AdSession {
    private final MutableContextWrapper hostContext;
    private final ClientConfig2 version;
    private final ViewListener clickTracker;
    private final AppWebViewClient client;
    private final DefaultComponents components = DefaultComponents.createDefault();
    private final CacheEntry cacheEntry = new CacheEntry();
    private AdSizeParcel adSize;
    private SessionCache state;
    private zzd overlayInfo;
    private zzd overlayParams;
    private Callback3 activeView;
    private boolean destroyed;
    private boolean paused;
    private boolean interactive = true;
    private boolean customClose;
    private int progress;
    private int requestedOrientation = -1;

    AdWebView(MutableContextWrapper context, AdSizeParcel adSize, boolean secure, ViewListener clickTracker,
              ClientConfig2 version) {
        super(context);
        this.hostContext = context;
        this.adSize = adSize;
        this.clickTracker = clickTracker;
        this.version = version;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        AdLogger.getBuildInfo().configureWebSettings(context, settings);
        AdLogger.getRequestFactory().setUserAgent(context, version.tag, settings);
        this.client = AdLogger.getBuildInfo().createBridge(this, secure);
        setWebViewClient(client);
        WebChromeClient chrome = AdLogger.getBuildInfo().createChromeClient(this);
        if (chrome != null) {
            setWebChromeClient(chrome);
        }
    }

    @Override
    public android.view.View asView() {
        return this;
    }

    @Override
    public synchronized void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        client.clearState();
        super.destroy();
    }

    @Override
    public void destroyAll() {
        destroy();
    }

    @Override
    public void setContext(Context context) {
        hostContext.setBaseContext(context);
        if (requestedOrientation != -1) {
            setRequestedOrientation(requestedOrientation);
        }
    }

    @Override
    public Context getHostContext() {
        return hostContext.getBaseContext();
    }

    @Override
    public Activity getActivity() {
        Context base = hostContext.getBaseContext();
        return base instanceof Activity ? (Activity) base : null;
    }

    /**
     * Applies at once when the ad is shown in an activity, else once it is.
     */
    @Override
    public void setRequestedOrientation(int orientation) {
        requestedOrientation = orientation;
        Activity activity = getActivity();
        if (activity != null) {
            activity.setRequestedOrientation(orientation);
        }
    }

    @Override
    public void refresh() {
        reload();
    }

    @Override
    public int getLoadProgress() {
        return progress;
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public boolean isReady() {
        return progress == 100;
    }

    @Override
    public synchronized boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public zzd getOverlayInfo() {
        return overlayInfo;
    }

    @Override
    public void setOverlayInfo(zzd overlay) {
        this.overlayInfo = overlay;
    }

    @Override
    public zzd getOverlayParams() {
        return overlayParams;
    }

    @Override
    public void loadOverlay(zzd overlay) {
        this.overlayParams = overlay;
    }

    @Override
    public void loadUrlString(String url) {
        loadUrl(url);
    }

    /** Sends the page an event with its data. */
    @Override
    public void postMessage(String event, JSONObject data) {
        loadScript("(window.adEvent || function () {})(" + JSONObject.quote(event) + ", " + data + ");");
    }

    /** Calls a function of the page with data. */
    @Override
    public void postJson(String function, JSONObject data) {
        loadScript(function + "(" + data + ");");
    }

    @Override
    public void postParams(String event, Map<String, ?> params) {
        try {
            postMessage(event, AdLogger.getRequestFactory().mapToJson(params));
        } catch (JSONException e) {
            AdLog.warn("Event parameters are not JSON: " + event);
        }
    }

    /** Calls a function of the page with one text argument. */
    @Override
    public void loadJs(String function, String argument) {
        loadScript(function + "(" + JSONObject.quote(argument) + ");");
    }

    @Override
    public void loadScript(final String script) {
        DeviceInfoHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= 19) {
                    evaluateJavascript(script, null);
                } else {
                    AdWebView.super.loadUrl("javascript:" + script);
                }
            }
        });
    }

    @Override
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!interactive) {
            return false;
        }
        if (clickTracker != null) {
            clickTracker.getResolver().recordTouch(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void pauseAll() {
        paused = true;
        onPause();
    }

    @Override
    public void resumeAll() {
        paused = false;
        onResume();
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public ClientConfig2 getWebSettings() {
        return version;
    }

    @Override
    public CacheEntry getWebClient() {
        return cacheEntry;
    }

    @Override
    public AdSizeParcel getAdRequest() {
        return adSize;
    }

    @Override
    public void setAdRequest(AdSizeParcel adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    @Override
    public SessionCache getState() {
        return state;
    }

    /** A bare ad web view tracks nothing; the wrapper around it does. */
    @Override
    public ViewTracker getTracker() {
        return null;
    }

    @Override
    public DefaultComponents getSettingsMap() {
        return components;
    }

    @Override
    public boolean isVisible() {
        return getVisibility() == VISIBLE && isShown();
    }

    @Override
    public ViewListener getPolicy() {
        return clickTracker;
    }

    @Override
    public AppWebViewClient getListener() {
        return client;
    }

    @Override
    public WebView getWebView() {
        return this;
    }

    @Override
    public void initialize(Context context, AdSizeParcel adSize, TraceSession trace) {
        setContext(context);
        setAdRequest(adSize);
        this.state = new SessionCache(trace);
    }

    /** Whether the page shows its own close button. */
    @Override
    public void setFlag(boolean customClose) {
        this.customClose = customClose;
    }

    @Override
    public void setMode(Callback3 activeView, boolean replace) {
        if (this.activeView == null || replace) {
            this.activeView = activeView;
        }
    }

    @Override
    public void stopTimers() {
        pauseTimers();
    }

    @Override
    public void setTimersPaused(boolean paused) {
        if (paused) {
            pauseTimers();
        } else {
            resumeTimers();
        }
    }

    /**
     * A fixed-size ad is as large as its slot; a fluid one as its parent lets it be.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null || adSize.fixed || adSize.pixelWidth <= 0 || adSize.pixelHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(adSize.pixelWidth, adSize.pixelHeight);
    }
}
