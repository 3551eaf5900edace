package app.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.internal.overlay.zzd;

import java.util.Map;

import org.json.JSONObject;

/**
 * The web view an ad is shown in, as the ad code sees it.
 */
public interface AdSession {
    View asView();
    void clearCache(boolean z);
    void destroy();
    void loadData(String str, String str2, String str3);
    void loadDataWithBaseURL(String str, String str2, String str3, String str4, String str5);
    void loadUrl(String str);
    void setBackgroundColor(int i);
    void setContext(Context context);
    void setOnClickListener(View.OnClickListener onClickListener);
    void setOnTouchListener(View.OnTouchListener onTouchListener);
    void setRequestedOrientation(int i);
    void setWebChromeClient(WebChromeClient webChromeClient);
    void setWebViewClient(WebViewClient webViewClient);
    void stopLoading();
    void refresh();
    int getLoadProgress();
    zzd getOverlayInfo();
    String getUrl();
    Context getHostContext();
    boolean isDestroyed();
    void loadOverlay(zzd overlay);
    void loadUrlString(String str);
    void postMessage(String str, JSONObject jSONObject);
    void setInteractive(boolean z);
    void destroyAll();
    ClientConfig2 getWebSettings();
    void pauseAll();
    CacheEntry getWebClient();
    AdSizeParcel getAdRequest();
    SessionCache getState();
    ViewTracker getTracker();
    zzd getOverlayParams();
    boolean isPaused();
    Activity getActivity();
    DefaultComponents getSettingsMap();
    boolean isReady();
    void resumeAll();
    boolean isVisible();
    ViewListener getPolicy();
    AppWebViewClient getListener();
    WebView getWebView();
    void initialize(Context context, AdSizeParcel adSizeParcel, TraceSession traceSession);
    void loadScript(String str);
    void postJson(String str, JSONObject jSONObject);
    void postParams(String str, Map<String, ?> map);
    void loadJs(String str, String str2);
    void setFlag(boolean z);
    void setProgress(int i);
    void setMode(Callback3 callback3, boolean z);
    void setAdRequest(AdSizeParcel adSizeParcel);
    void setOverlayInfo(zzd overlay);
    void stopTimers();
    void setTimersPaused(boolean z);
}
