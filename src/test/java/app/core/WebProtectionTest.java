package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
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
    /** The statistics the checks send; the app's sender waits for P13's ProductConfig. */
    private final StatisticsSender statistics = new StatisticsSender() {
        @Override
        public boolean reportMalware(String url) {
            return true;
        }

        @Override
        public boolean reportPhishing(String url) {
            return true;
        }
    };

    @Before
    public void setUp() throws Exception {
        cloud = new CloudServer();
        cloud.start();
        app = RuntimeEnvironment.getApplication();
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
        if (!ProxySettings.isInitialized()) {
            ProxySettings.init(app);
        }
        filter = new WebFilterManager(app, 1, statistics, handler,
                WebFilterControl.DISABLE_PROXY, ProxySettings.getInstance(), status, null);
        filter.setCategoryMask(UrlCategory.Phishing.getMask() | UrlCategory.Malware.getMask());
        filter.setEnabled(true);
    }

    @After
    public void tearDown() {
        filter.setEnabled(false);
        cloud.stop();
    }

    private void browse(String packageName, String address) throws Exception {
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
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shown.getAction());
        assertEquals("com.android.chrome", shown.getPackage());
        // The browser gets the block page from the filter's own server on loopback.
        try (Scanner page = new Scanner(new URL(shown.getDataString()).openStream(), "UTF-8")) {
            assertEquals("<html>Blocked: http://phishing.test/login</html>", page.useDelimiter("\\A").next());
        }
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
