package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ProxyInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;

import com.dorrarex.components.accessibility.AppAccessibilityService;
import com.dorrarex.components.urlchecker.StatisticsSender;
import com.dorrarex.components.urlchecker.UrlCategory;
import com.dorrarex.components.urlchecker.UrlChecker;
import com.dorrarex.components.urlchecker.UrlCheckerClientEnum;
import com.dorrarex.components.urlchecker.UrlInfo;
import com.dorrarex.components.urlfilter.ExclusionList;
import com.dorrarex.components.urlfilter.UrlFilterHandler;
import com.dorrarex.components.webfilter.ProxySettings;
import com.dorrarex.standin.cloud.CloudServer;
import com.norsavia.webfilter.WebFilterControl;
import com.norsavia.webfilter.WebFilterControlFactoryImpl;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Browser protection: an address that a supported browser shows reaches the web filter through the
 * accessibility service, is checked with the cloud, and a phishing page is replaced by the block
 * page that the filter's local server hands to the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class WebProtectionTest {
    private CloudServer cloud;
    private Application app;
    private final List<String> opened = new ArrayList<>();
    private final List<String> alerts = new ArrayList<>();
    private WebFilterManager filter;
    /** The app's sender of what the checks find (it sends only with the user's consent). */
    private StatisticsSender statistics;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudServer();
        cloud.start();
        app = RuntimeEnvironment.getApplication();
        statistics = NetworkStatisticsSender.getInstance(app);
        UrlFilterHandler handler = new UrlFilterHandler() {
            @Override
            public void onPageOpened(String url, UrlInfo urlInfo, boolean filtered) {
                opened.add(url + (filtered ? " blocked" : " open"));
            }

            @Override
            public InputStream getBlockPageData(String url, UrlInfo urlInfo) {
                return new ByteArrayInputStream(("<html>Blocked: " + url + "</html>").getBytes(StandardCharsets.UTF_8));
            }
        };
        StateListener2 status = new StateListener2() {
            @Override
            public void onAlert() {
                alerts.add("ok");
            }

            @Override
            public void onAlertLevel(int level) {
                alerts.add(String.valueOf(level));
            }
        };
        this.handler = handler;
        this.status = status;
        if (!ProxySettings.isInitialized()) {
            ProxySettings.init(app);
        }
    }

    private UrlFilterHandler handler;
    private StateListener2 status;

    /** Standard mode reads the browsers only; extended mode also runs the local proxy. */
    private void startFilter(int flags) {
        filter = new WebFilterManager(app, 1, statistics, handler, flags, ProxySettings.getInstance(), status, null);
        filter.setCategoryMask(UrlCategory.Phishing.getMask() | UrlCategory.Malware.getMask());
        filter.setEnabled(true);
    }

    @After
    public void tearDown() {
        if (filter != null) {
            filter.setEnabled(false);
        }
        cloud.stop();
    }

    private void browse(String packageName, String address) throws Exception {
        if (filter == null) {
            startFilter(WebFilterControl.DISABLE_PROXY);
        }
        AppAccessibilityService service = Robolectric.setupService(AppAccessibilityService.class);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED);
        event.setPackageName(packageName);
        event.getText().add(address);
        service.onAccessibilityEvent(event);
    }

    private void awaitCheck() throws InterruptedException {
        // A checked address is noted once its check is over.
        long end = System.currentTimeMillis() + 10000;
        while (filter.recentRequests.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    @Test
    public void phishingPageInBrowserIsReplacedByBlockPage() throws Exception {
        browse("com.android.chrome", "phishing.test/login");
        awaitCheck();

        assertEquals("[http://phishing.test/login blocked]", opened.toString());
        // The accessibility service is not turned on in the settings: the status tells so.
        assertEquals("[-1]", alerts.toString());
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shown.getAction());
        assertEquals("com.android.chrome", shown.getPackage());
        // The browser gets the block page from the filter's own server on loopback.
        try (Scanner page = new Scanner(new URL(shown.getDataString()).openStream(), "UTF-8")) {
            assertEquals("<html>Blocked: http://phishing.test/login</html>", page.useDelimiter("\\A").next());
        }
    }

    @Test
    public void aFilterSwitchedOffStaysOffWhenPowerSavingEnds() throws Exception {
        WebFilterControl control = new WebFilterControlFactoryImpl().create(new FileServiceStateStorage(app, 0),
                new FileServiceStateStorage(app, 1), new FileServiceStateStorage(app, 2), handler, app);
        control.enable(false);
        PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        for (boolean saving : new boolean[]{true, false}) {
            shadowOf(power).setIsPowerSaveMode(saving);
            app.sendBroadcast(new Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
            ShadowLooper.idleMainLooper();
        }
        assertFalse(control.isEnabled());
    }

    @Test
    public void cleanPageAndOtherAppsPass() throws Exception {
        browse("com.android.chrome", "http://news.test/");
        awaitCheck();
        assertEquals("[http://news.test/ open]", opened.toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        opened.clear();
        filter.recentRequests.clear();
        browse("com.example.notes", "http://phishing.test/login");
        assertTrue(filter.recentRequests.isEmpty());
        assertTrue(opened.isEmpty());
    }

    @Test
    public void excludedSiteIsNotChecked() throws Exception {
        ExclusionList.getInstance(app).add("phishing.test");
        try {
            browse("com.android.chrome", "http://phishing.test/login");
            awaitCheck();
        } finally {
            ExclusionList.getInstance(app).clear();
        }
        assertTrue(opened.isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static String fetch(String address, int proxyPort) throws Exception {
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", proxyPort));
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection(proxy);
        connection.setReadTimeout(10000);
        try (Scanner page = new Scanner(connection.getInputStream(), "UTF-8")) {
            return page.useDelimiter("\\A").next();
        } finally {
            connection.disconnect();
        }
    }

    @Test
    public void proxyAnswersPhishingWithBlockPageAndForwardsTheRest() throws Exception {
        HttpServer site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        site.createContext("/", exchange -> {
            byte[] body = "hello".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        site.start();
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        ProxySettings.getInstance().setProxies("127.0.0.1", port, "127.0.0.1", port);
        // The device is on the Wi-Fi network "home", which has no proxy.
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"home\"";
        wifi.addNetwork(home);
        WifiInfo info = wifi.getConnectionInfo();
        shadowOf(info).setSSID("home");
        shadowOf(wifi).setConnectionInfo(info);
        startFilter(0);

        try {
            assertEquals("<html>Blocked: http://phishing.test/login</html>", fetch("http://phishing.test/login", port));
            String clean = "http://127.0.0.1:" + site.getAddress().getPort() + "/page";
            assertEquals("hello", fetch(clean, port));
            assertEquals("[ok]", alerts.toString());
            assertEquals("[http://phishing.test/login blocked, " + clean + " open]", opened.toString());
            // The local proxy is the mobile networks' proxy while the filter runs, and the one
            // before it comes back after.
            assertEquals("127.0.0.1:" + port, Settings.Global.getString(app.getContentResolver(), Settings.Global.HTTP_PROXY));
            // So is it of the Wi-Fi network the device is on.
            ProxyInfo homeProxy = wifi.getConfiguredNetworks().get(0).getHttpProxy();
            assertEquals("127.0.0.1", homeProxy.getHost());
            assertEquals(port, homeProxy.getPort());
            filter.setEnabled(false);
            filter = null;
            assertNull(Settings.Global.getString(app.getContentResolver(), Settings.Global.HTTP_PROXY));
            assertNull(wifi.getConfiguredNetworks().get(0).getHttpProxy());
        } finally {
            site.stop(0);
        }
    }

    @Test
    public void aStreamCallbackBlocksOnlyPagesOfABlockedCategory() throws Exception {
        // The callback answers each page it is handed with its own block page.
        filter = new WebFilterManager(app, 1, statistics, stream -> stream.setStream(new ByteArrayInputStream(
                "<html>Blocked</html>".getBytes(StandardCharsets.UTF_8))), WebFilterControl.DISABLE_PROXY, ProxySettings.getInstance(), status, null);
        filter.setCategoryMask(UrlCategory.Phishing.getMask());
        filter.setEnabled(true);
        browse("com.android.chrome", "http://news.test/");
        awaitCheck();
        assertNull(shadowOf(app).getNextStartedActivity());

        filter.recentRequests.clear();
        browse("com.android.chrome", "http://phishing.test/login");
        awaitCheck();
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void urlVerdictsComeFromTheCloud() {
        UrlChecker checker = new UrlChecker(statistics, 1);
        UrlInfo malware = checker.checkUrl("malware.test/", UrlCheckerClientEnum.WebClient);
        assertEquals(UrlInfo.VERDICT_BAD, malware.mVerdict);
        assertEquals(UrlCategory.Malware.getMask(), malware.mCategories);
        assertEquals(UrlInfo.VERDICT_GOOD, checker.checkUrl("http://news.test/", UrlCheckerClientEnum.WebClient).mVerdict);

        cloud.stop();
        assertEquals(UrlInfo.VERDICT_UNKNOWN, checker.checkUrl("http://malware.test/", UrlCheckerClientEnum.WebClient).mVerdict);
    }
}
