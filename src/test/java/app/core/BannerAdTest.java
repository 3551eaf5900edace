package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.dorrarex.standin.ads.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A banner ad view loads its ad from the ad server through the ad code's own manager, request
 * task, request queue and renderer, and shows it; a failed request reaches the listener as an error.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
    private AdServer server;
    private final int[] loaded = new int[1];
    private final int[] failedWith = {Integer.MIN_VALUE};

    @Before
    public void startServer() throws Exception {
        server = new AdServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private WebViewBridge loadBanner(String serverUrl) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("ad_flags", Context.MODE_PRIVATE).edit().putString("adServerUrl", serverUrl).commit();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewBridge banner = new WebViewBridge(activity);
        banner.setAdSize(AdSize.BANNER);
        banner.setAdUnitId("unit-1");
        banner.setAdListener(new AdListener2() {
            @Override
            public void onAdLoaded() {
                loaded[0]++;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                failedWith[0] = errorCode;
            }
        });
        banner.loadAd(new CacheResult.Builder().build());
        for (long end = System.currentTimeMillis() + 10000; loaded[0] == 0 && failedWith[0] == Integer.MIN_VALUE
                && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        return banner;
    }

    @Test
    public void bannerShowsTheServersAd() throws Exception {
        WebViewBridge banner = loadBanner(server.url());

        assertEquals(1, loaded[0]);
        WebView webView = findWebView(banner);
        String html = new String(Files.readAllBytes(new File("stubs/ads/banner.html").toPath()), StandardCharsets.UTF_8);
        assertEquals(html, Shadows.shadowOf(webView).getLastLoadDataWithBaseURL().data);
        assertTrue(webView.isShown() || webView.getParent() != null);
    }

    @Test
    public void unreachableServerIsANetworkError() {
        String url = server.url();
        server.stop();
        server = new AdServer();
        loadBanner(url);

        assertEquals(0, loaded[0]);
        assertEquals(2, failedWith[0]);
    }

    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
