package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.dorrarex.standin.cloud.CloudServer;
import com.evvania.kmsshared.AppStartTest;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;
import com.norsavia.AppInstallationReceiver;
import com.norsavia.taskreputation.TaskReputationManager;
import com.norsavia.taskreputation.Verdict;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The cloud jobs from the app's start with the SDK running (the app installed with the
 * permissions its manifest asks for): the task reputation of the apps it is given, the SDK's
 * crash handler with the health report that waits for the network, and, with the user's consent
 * to the network statement, the cloud's reputation of a new app and the SDK's statistics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AntivirusJobsTest.InstalledApplication.class)
// the same sandbox as AntivirusJobsTest: the SDK started here stays out of the other tests' state
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The app installed, started after the user accepted the network statement in the setup
     * wizard; the settings it stored are forgotten after the test.
     */
    public static class ConsentingApplication extends AntivirusJobsTest.InstalledApplication {
        @Override
        public void onCreate() {
            appContext = this;
            AppStartTest.SetUpApplication.forgetTheSettings();
            SettingsRegistry.getSeptenarySettings().setBatchSize(AssetConfig.readSecondValue(this));
            super.onCreate();
        }
    }

    @After
    public void stopTheStatistics() throws InterruptedException {
        if (Utils.isKsnAgreed()) {
            StatisticsSwitch.disableAll();
            // the firmware statistics' thread of this start finds no report due and ends
            SdkEnvironment.getInstance().setExtra(System.currentTimeMillis());
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread instanceof PeriodicStatsCheck) {
                    thread.interrupt();
                    thread.join();
                }
            }
            AppStartTest.SetUpApplication.forgetTheSettings();
        }
    }

    /** Installs an app whose package file holds the given code. */
    private File install(String packageName, String code, int flags) throws Exception {
        File apk = tmp.newFile(packageName + ".apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write(code.getBytes(StandardCharsets.ISO_8859_1));
        }
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.sourceDir = apk.getPath();
        app.flags = flags;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = app;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return apk;
    }

    @Test
    @Config(application = ConsentingApplication.class)
    public void aNewAppIsCheckedByTheCloudAndItsPopularityReportCarriesTheVerdict() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudServer cloud = new CloudServer();
        try {
            cloud.start();
            KMSApplication.getInstance().initialize();
            // the SDK's first start was two days ago: a new app's popularity check is due
            SdkEnvironment.getInstance().setExtra(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2));
            File apk = install("com.example.notes", "clean", 0);
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(apk.toPath()))) {
                md5.append(String.format("%02x", b));
            }
            cloud.add("file\t" + md5 + "\tUntrusted");
            // the system's broadcast to the receiver the manifest declares (Robolectric matches a
            // manifest receiver by its actions alone, not by the package scheme the broadcast has)
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes"))
                    .setComponent(new ComponentName(app, AppInstallationReceiver.class)));
            ShadowLooper.idleMainLooper();
            JSONObject report = null;
            for (int i = 0; i < 100 && report == null; i++) {
                Thread.sleep(50);
                // the app's report among any that waited for a server
                JSONArray reports = cloud.statistics("wlip");
                for (int j = 0; j < reports.length(); j++) {
                    if ("com.example.notes".equals(reports.getJSONObject(j).getString("package"))) {
                        report = reports.getJSONObject(j);
                    }
                }
            }
            assertEquals("Untrusted", report.getString("verdict"));
            assertEquals("CloudTrustedOrUntrusted", report.getString("scenario"));
        } finally {
            cloud.stop();
        }
    }

    @Test
    @Config(application = ConsentingApplication.class)
    public void theSdksStartSendsTheFirmwareStatistics() throws Exception {
        CloudServer cloud = new CloudServer();
        try {
            cloud.start();
            KMSApplication.getInstance().initialize();
            SdkEnvironment.getInstance().setExtra(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2));
            // the check waits ten seconds after the start; woken, it checks at once
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread instanceof PeriodicStatsCheck) {
                    thread.interrupt();
                    thread.join();
                }
            }
            JSONArray reports = cloud.statistics("firmware");
            assertEquals(1, reports.length());
            // the root check's answer; the device's fields go in an encoding the app names in a
            // hidden string (left unread), which this JVM may not have
            assertTrue(reports.getJSONObject(0).has("rooted"));
        } finally {
            cloud.stop();
        }
    }

    @Test
    public void taskReputationClassifiesTheAppsItIsGiven() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install("com.example.dropper", "pad STAND-IN-ENGINE-TEST-THREAT pad", 0);
        install("com.example.notes", "clean", 0);
        install("com.example.settings", "clean", ApplicationInfo.FLAG_SYSTEM);
        KMSApplication.getInstance().initialize();
        // made once a process, with the apps installed then
        ReflectionHelpers.setStaticField(TaskReputationManager.class, "instance", null);
        TaskReputationManager reputation = TaskReputationManager.getInstance(app);

        assertEquals(Verdict.Untrusted, reputation.getPackageReputation("com.example.dropper"));
        assertEquals(Verdict.Unknown, reputation.getPackageReputation("com.example.notes"));
        assertEquals(Verdict.System, reputation.getPackageReputation("Com.Example.Settings"));
        assertEquals(Verdict.Trusted, reputation.getPackageReputation(app.getPackageName()));
        assertEquals(Verdict.Unknown, reputation.getPackageReputation("com.example.gone"));
    }

    @Test
    public void aCrashIsRecordedByTheSdkAndReportedAtTheNextStartOnceTheNetworkIsThere() throws Exception {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertSame("the SDK's start puts its handler in place", SdkCore.getInstance(), handler);
        Thread.UncaughtExceptionHandler processHandler = SdkCore.getInstance().previousHandler;
        CloudServer cloud = new CloudServer();
        try {
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("worker failed");
            });
            worker.start();
            worker.join();

            // The next start: the SDK was first started a month ago and its health check last ran
            // an hour ago, and the device has been up for more than ten minutes. Its health
            // report, made while the device is offline, waits; the SDK's network watch sends it
            // once the network is back.
            ScanState state = SdkEnvironment.getInstance();
            state.setExtra(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(30));
            state.setSenderId(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(1));
            state.setVisible(true);
            state.reset();
            ShadowSystemClock.advanceBy(Duration.ofMinutes(11));
            ReflectionHelpers.setStaticField(HealthcareScheduler.class, "instance", null);
            ReflectionHelpers.setStaticField(ProtectionStarter.class, "instance", null);
            Application app = RuntimeEnvironment.getApplication();
            app.onCreate();
            cloud.start();
            assertEquals(0, cloud.statistics("healthcare").length());
            ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            ShadowLooper.idleMainLooper();
            JSONArray reports = cloud.statistics("healthcare");
            assertEquals(1, reports.length());
            assertTrue(reports.getJSONObject(0).getJSONArray("crashes").getString(0)
                    .startsWith("java.lang.IllegalStateException: worker failed"));
        } finally {
            cloud.stop();
            // the handler is the process's: the one before this app's first start comes back
            Thread.setDefaultUncaughtExceptionHandler(processHandler);
            ReflectionHelpers.setStaticField(HealthcareScheduler.class, "instance", null);
        }
    }
}
