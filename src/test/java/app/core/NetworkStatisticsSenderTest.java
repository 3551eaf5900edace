package app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

import com.dorrarex.components.healthcare.HealthcareReportManager;
import com.dorrarex.components.urlchecker.UrlChecker;
import com.dorrarex.components.urlchecker.UrlCheckerClientEnum;
import com.dorrarex.standin.cloud.CloudServer;
import com.norsavia.impl.NetworkStateNotifier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Statistics: what the URL checks find goes to the cloud once the user accepted the network
 * statement; what cannot be sent waits until the network is back.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkStatisticsSenderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudServer();
        cloud.start();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    private UrlChecker checker() {
        return new UrlChecker(NetworkStatisticsSender.getInstance(app), 1);
    }

    @Test
    public void urlStatisticsGoOutOnlyWithTheUsersConsent() throws Exception {
        SettingsRegistry.getSeptenarySettings().setBatchSize(-1);
        checker().checkUrl("http://phishing.test/login", UrlCheckerClientEnum.WebClient);
        assertEquals(0, cloud.statistics("apcloud").length());

        SettingsRegistry.getSeptenarySettings().setBatchSize(AssetConfig.readSecondValue(app));
        checker().checkUrl("phishing.test/login", UrlCheckerClientEnum.WebClient);
        checker().checkUrl("http://malware.test/", UrlCheckerClientEnum.WebClient);
        assertEquals("http://phishing.test/login", cloud.statistics("apcloud").getJSONObject(0).getString("url"));
        assertEquals("http://malware.test/", cloud.statistics("wav").getJSONObject(0).getString("url"));
    }

    @Test
    public void aHarmfulUrlRightAfterARepeatedOneIsStillReported() throws Exception {
        SettingsRegistry.getSeptenarySettings().setBatchSize(AssetConfig.readSecondValue(app));
        UrlChecker checker = checker();
        checker.checkUrl("http://phishing.test/login", UrlCheckerClientEnum.WebClient);
        checker.checkUrl("http://phishing.test/login", UrlCheckerClientEnum.WebClient);
        checker.checkUrl("http://malware.test/", UrlCheckerClientEnum.WebClient);
        assertEquals(1, cloud.statistics("apcloud").length());
        assertEquals(1, cloud.statistics("wav").length());
    }

    @Test
    public void reportsWaitOfflineAndGoOutWhenTheNetworkIsBack() throws Exception {
        // SdkCore starts it at the SDK's start; one made here listens on this test's application.
        new NetworkStateNotifier(app);
        cloud.stop();
        new HealthcareReportManager().reportCrash("trace".getBytes());
        new HealthcareReportManager().sendReport();

        cloud = new CloudServer();
        cloud.start();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(0, cloud.statistics("healthcare").length());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals("trace", cloud.statistics("healthcare").getJSONObject(0).getJSONArray("crashes").getString(0));
    }

    @Test
    public void inPowerSaveModeAnActivityComingBackSendsWhatWaits() throws Exception {
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsPowerSaveMode(true);
        new PowerSaveNotifier(app);
        cloud.stop();
        new HealthcareReportManager().sendReport();

        cloud = new CloudServer();
        cloud.start();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(0, cloud.statistics("healthcare").length());
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(1, cloud.statistics("healthcare").length());
    }
}
