/*
 * Wraps another AdSession in a FrameLayout and passes nearly every AdSession call straight to that
 * delegate, while keeping a ViewTracker of its own. The constructor builds the frame on the
 * delegate's host context and creates the tracker around this wrapper. When the delegate has a
 * listener, the constructor points it back at the wrapper, and then it adds the delegate's view as
 * a child. Callers see the wrapper as the host and the view, while loading, scripting, settings
 * and lifecycle state stay in the delegate. Only asView, getTracker and destroyAll do work of
 * their own.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.google.android.gms.ads.internal.overlay.zzd;

import java.util.Map;

import org.json.JSONObject;

@Keep
class WebViewWrapper extends FrameLayout implements AdSession {
    /**
     * Receives every forwarded call, and its view is this frame's child, so state queries such as
     * isDestroyed or getUrl reflect the delegate alone.
     */
    private final AdSession delegate;
    /**
     * Owned by the wrapper, not the delegate: getTracker returns it, and destroyAll stops it
     * before tearing down the delegate.
     */
    private final ViewTracker tracker;

    /**
     * Returns the wrapper rather than the delegate's view, so callers that attach this session
     * place the whole frame, with the delegate inside it.
     */
    @Override // app.core.AdSession
    public View asView() {
        return this;
    }

    @Override // app.core.AdSession
    public void clearCache(boolean z) {
        this.delegate.clearCache(z);
    }

    @Override // app.core.AdSession
    public void destroy() {
        this.delegate.destroy();
    }

    @Override // app.core.AdSession
    public void loadData(String str, String str2, String str3) {
        this.delegate.loadData(str, str2, str3);
    }

    @Override // app.core.AdSession
    public void loadDataWithBaseURL(String str, String str2, String str3, String str4, String str5) {
        this.delegate.loadDataWithBaseURL(str, str2, str3, str4, str5);
    }

    @Override // app.core.AdSession
    public void loadUrl(String str) {
        this.delegate.loadUrl(str);
    }

    /**
     * Overrides View's own setter: the color is sent to the delegate, so this frame gets no
     * background through this call.
     */
    @Override // android.view.View, app.core.AdSession
    public void setBackgroundColor(int i) {
        this.delegate.setBackgroundColor(i);
    }

    @Override // app.core.AdSession
    public void setContext(Context context) {
        this.delegate.setContext(context);
    }

    /**
     * The click listener is registered through the delegate instead of on this frame.
     */
    @Override // android.view.View
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.delegate.setOnClickListener(onClickListener);
    }

    /**
     * Like click listeners, touch listeners go to the delegate and are never set on this frame.
     */
    @Override // android.view.View
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        this.delegate.setOnTouchListener(onTouchListener);
    }

    @Override // app.core.AdSession
    public void setRequestedOrientation(int i) {
        this.delegate.setRequestedOrientation(i);
    }

    @Override // app.core.AdSession
    public void setWebChromeClient(WebChromeClient webChromeClient) {
        this.delegate.setWebChromeClient(webChromeClient);
    }

    @Override // app.core.AdSession
    public void setWebViewClient(WebViewClient webViewClient) {
        this.delegate.setWebViewClient(webViewClient);
    }

    @Override // app.core.AdSession
    public void stopLoading() {
        this.delegate.stopLoading();
    }

    @Override // app.core.AdSession
    public void refresh() {
        this.delegate.refresh();
    }

    @Override // app.core.AdSession
    public int getLoadProgress() {
        return this.delegate.getLoadProgress();
    }

    @Override // app.core.AdSession
    public zzd getOverlayInfo() {
        return this.delegate.getOverlayInfo();
    }

    @Override // app.core.AdSession
    public String getUrl() {
        return this.delegate.getUrl();
    }

    /**
     * The constructor uses this same delegate context for the frame's super call and for the
     * tracker.
     */
    @Override // app.core.AdSession
    public Context getHostContext() {
        return this.delegate.getHostContext();
    }

    /**
     * The wrapper keeps no destroyed flag of its own, so a delegate destroyed directly also reads
     * as destroyed here.
     */
    @Override // app.core.AdSession
    public boolean isDestroyed() {
        return this.delegate.isDestroyed();
    }

    @Override // app.core.AdSession
    public void loadOverlay(zzd overlay) {
        this.delegate.loadOverlay(overlay);
    }

    @Override // app.core.AdSession
    public void loadUrlString(String str) {
        this.delegate.loadUrlString(str);
    }

    @Override // app.core.AdSession
    public void postMessage(String str, JSONObject jSONObject) {
        this.delegate.postMessage(str, jSONObject);
    }

    @Override // app.core.AdSession
    public void setInteractive(boolean z) {
        this.delegate.setInteractive(z);
    }

    /**
     * The tracker is stopped here before the delegate's teardown, whereas plain destroy() forwards
     * without touching it.
     */
    @Override // app.core.AdSession
    public void destroyAll() {
        this.tracker.stop();
        this.delegate.destroyAll();
    }

    @Override // app.core.AdSession
    public ClientConfig2 getWebSettings() {
        return this.delegate.getWebSettings();
    }

    @Override // app.core.AdSession
    public void pauseAll() {
        this.delegate.pauseAll();
    }

    @Override // app.core.AdSession
    public CacheEntry getWebClient() {
        return this.delegate.getWebClient();
    }

    @Override // app.core.AdSession
    public AdSizeParcel getAdRequest() {
        return this.delegate.getAdRequest();
    }

    @Override // app.core.AdSession
    public SessionCache getState() {
        return this.delegate.getState();
    }

    /**
     * Not forwarded: returns the tracker built around this frame, not any tracker the delegate may
     * hold.
     */
    @Override // app.core.AdSession
    public ViewTracker getTracker() {
        return this.tracker;
    }

    @Override // app.core.AdSession
    public zzd getOverlayParams() {
        return this.delegate.getOverlayParams();
    }

    @Override // app.core.AdSession
    public boolean isPaused() {
        return this.delegate.isPaused();
    }

    @Override // app.core.AdSession
    public Activity getActivity() {
        return this.delegate.getActivity();
    }

    @Override // app.core.AdSession
    public DefaultComponents getSettingsMap() {
        return this.delegate.getSettingsMap();
    }

    @Override // app.core.AdSession
    public boolean isReady() {
        return this.delegate.isReady();
    }

    @Override // app.core.AdSession
    public void resumeAll() {
        this.delegate.resumeAll();
    }

    @Override // app.core.AdSession
    public boolean isVisible() {
        return this.delegate.isVisible();
    }

    @Override // app.core.AdSession
    public ViewListener getPolicy() {
        return this.delegate.getPolicy();
    }

    /**
     * The constructor calls this same getter to make the wrapper the host of the delegate's
     * client.
     */
    @Override // app.core.AdSession
    public AppWebViewClient getListener() {
        return this.delegate.getListener();
    }

    /**
     * Returns the delegate's WebView, not this frame.
     */
    @Override // app.core.AdSession
    public WebView getWebView() {
        return this.delegate.getWebView();
    }

    @Override // app.core.AdSession
    public void initialize(Context context, AdSizeParcel adSizeParcel, TraceSession traceSession) {
        this.delegate.initialize(context, adSizeParcel, traceSession);
    }

    @Override // app.core.AdSession
    public void loadScript(String str) {
        this.delegate.loadScript(str);
    }

    @Override // app.core.AdSession
    public void postJson(String str, JSONObject jSONObject) {
        this.delegate.postJson(str, jSONObject);
    }

    @Override // app.core.AdSession
    public void postParams(String str, Map<String, ?> map) {
        this.delegate.postParams(str, map);
    }

    @Override // app.core.AdSession
    public void loadJs(String str, String str2) {
        this.delegate.loadJs(str, str2);
    }

    @Override // app.core.AdSession
    public void setFlag(boolean z) {
        this.delegate.setFlag(z);
    }

    @Override // app.core.AdSession
    public void setProgress(int i) {
        this.delegate.setProgress(i);
    }

    @Override // app.core.AdSession
    public void setMode(Callback3 callback3, boolean z) {
        this.delegate.setMode(callback3, z);
    }

    @Override // app.core.AdSession
    public void setAdRequest(AdSizeParcel adSizeParcel) {
        this.delegate.setAdRequest(adSizeParcel);
    }

    @Override // app.core.AdSession
    public void setOverlayInfo(zzd overlay) {
        this.delegate.setOverlayInfo(overlay);
    }

    @Override // app.core.AdSession
    public void stopTimers() {
        this.delegate.stopTimers();
    }

    @Override // app.core.AdSession
    public void setTimersPaused(boolean z) {
        this.delegate.setTimersPaused(z);
    }

    /**
     * The delegate must already supply a host context, because it feeds the super call and the
     * tracker before any other setup.
     */
    public WebViewWrapper(AdSession realSession) {
        super(realSession.getHostContext());
        this.delegate = realSession;
        // Passes this wrapper as both of the last two arguments, so the tracker is tied to the
        // outer frame and not to the delegate.
        this.tracker = new ViewTracker(this.delegate.getHostContext(), this, this);
        // A null client is allowed, and in that case no host is set on it.
        AppWebViewClient internalClient = this.delegate.getListener();
        if (internalClient != null) {
            // Gives the client the wrapper, not the delegate, as its host.
            internalClient.setHost(this);
        }
        // Added last, the delegate's view becomes the frame's child, and a view that already has a
        // parent makes addView throw IllegalStateException.
        addView(this.delegate.asView());
    }
}
