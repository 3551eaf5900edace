package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.annotation.Config;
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
        if (server != null) {
            server.stop();
        }
    }

    private WebViewBridge loadBanner(String serverUrl) throws InterruptedException {
        return loadBanner(serverUrl, AdSize.BANNER);
    }

    private WebViewBridge loadBanner(String serverUrl, AdSize size) throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("ad_flags", Context.MODE_PRIVATE).edit().putString("adServerUrl", serverUrl).commit();
        // The ad code opens its flag store once per process; each test is a new app.
        AdLogger.getImageLoader().initialize(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewBridge banner = new WebViewBridge(activity);
        banner.setAdSize(size);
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
        // The page of a rendered ad loads as the web view engine would load it.
        for (long end = System.currentTimeMillis() + 10000; loaded[0] == 0 && failedWith[0] == Integer.MIN_VALUE
                && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            WebView webView = findWebView(banner);
            if (webView != null && Shadows.shadowOf(webView).getLastLoadDataWithBaseURL() != null) {
                Shadows.shadowOf(webView).getWebViewClient().onPageFinished(webView, null);
            }
            Thread.sleep(5);
        }
        return banner;
    }

    @Test
    public void bannerShowsTheServersAd() throws Exception {
        WebViewBridge banner = loadBanner(server.url());

        assertEquals(1, loaded[0]);
        assertEquals(1, server.requests());
        WebView webView = findWebView(banner);
        String html = new String(Files.readAllBytes(new File("stubs/ads/banner.html").toPath()), StandardCharsets.UTF_8);
        assertEquals(html, Shadows.shadowOf(webView).getLastLoadDataWithBaseURL().data);
        assertEquals(server.url(), Shadows.shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl);
        assertEquals(View.VISIBLE, webView.getVisibility());
        float density = webView.getResources().getDisplayMetrics().density;
        assertMeasures(webView, Math.round(320 * density), Math.round(50 * density));
    }

    /**
     * A fluid ad takes the screen's width (less the navigation bar's height where the screen has
     * both bars) and a height by the screen's height: 90 dp above 720 dp.
     */
    @Test
    @Config(qualifiers = "w400dp-h800dp-xhdpi")
    public void fluidBannerFillsTheScreenWidth() throws Exception {
        WebView webView = findWebView(loadBanner(server.url(), AdSize.FLUID));

        assertEquals(1, loaded[0]);
        android.content.res.Resources res = webView.getResources();
        int navigationBar = res.getDimensionPixelSize(res.getIdentifier("navigation_bar_height", "dimen", "android"));
        assertMeasures(webView, 800 - navigationBar, 180);
    }

    @Test
    public void bannerWithoutAdUnitIsRefused() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewBridge banner = new WebViewBridge(activity);
        banner.setAdSize(AdSize.BANNER);
        try {
            banner.loadAd(new CacheResult.Builder().build());
            fail("loaded without an ad unit");
        } catch (IllegalStateException expected) {
        }
        ShadowLooper.idleMainLooper();
        assertEquals(0, server.requests());
    }

    @Test
    public void unreachableServerIsANetworkError() throws Exception {
        String url = server.url();
        server.stop();
        server = null;
        WebViewBridge banner = loadBanner(url);

        assertEquals(0, loaded[0]);
        assertEquals(2, failedWith[0]);
        assertNull(findWebView(banner));
    }

    @Test
    public void serverWithoutAnAdIsNoFill() throws Exception {
        File empty = File.createTempFile("noad", ".html");
        empty.deleteOnExit();
        server.stop();
        server = new AdServer(empty).start();
        loadBanner(server.url());

        assertEquals(0, loaded[0]);
        assertEquals(3, failedWith[0]);
    }

    private static void assertMeasures(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(width, view.getMeasuredWidth());
        assertEquals(height, view.getMeasuredHeight());
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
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
