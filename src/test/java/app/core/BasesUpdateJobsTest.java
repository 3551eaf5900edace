package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.dorrarex.standin.updater.UpdateServer;
import com.evvania.antivirus.AntivirusDatabasesInfoIssue;
import com.evvania.antivirus.AntivirusEventType;
import com.evvania.antivirus.AntivirusUpdateError;
import com.evvania.KisMainActivityTest;
import com.evvania.hero.R;
import com.evvania.kmsshared.AppStartTest;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.alarmscheduler.BasesExpiredSingleTimeEvent;
import com.evvania.kmsshared.alarmscheduler.UpdaterPeriodicEvent;
import com.norsavia.NorsaVia;
import com.norsavia.antivirus.VirusDbInfo;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The bases update's jobs from the app's start, against the update server stand-in: the periodic
 * update event runs the update in the task slots' slot 0 through the SDK's updater, and the
 * outcome reaches the app as antivirus events.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BasesUpdateJobsTest.InstalledApplication.class)
public class BasesUpdateJobsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private UpdateServer server;
    private final List<AntivirusEventResult> events = new CopyOnWriteArrayList<>();

    /**
     * The app as the system installs it, at a later start (the set-up wizard ran at an earlier
     * one), its SDK started anew for each test.
     */
    public static class InstalledApplication extends AppStartTest.SetUpApplication {
        public static void newProcess() {
            ReflectionHelpers.setStaticField(NorsaVia.class, "sInitialized", false);
            ReflectionHelpers.setStaticField(SdkCore.class, "instance", null);
            ReflectionHelpers.setStaticField(SdkCore.class, "engineStarted", false);
            ReflectionHelpers.setStaticField(SdkEnvironment.class, "instance", null);
            ReflectionHelpers.setStaticField(AntivirusImpl.class, "instance", null);
            ReflectionHelpers.setStaticField(ProtectionStarter.class, "instance", null);
            UpdateManager.setUpdateInfo(null);
        }

        @Override
        public void onCreate() {
            newProcess();
            AppStartTest.grantTheManifestsPermissions(this);
            super.onCreate();
        }
    }

    /** The SDK's state goes with the test, as with its process. */
    @After
    public void stop() throws InterruptedException {
        if (server != null) {
            server.stop();
        }
        AppStartTest.SetUpApplication.finish();
        InstalledApplication.newProcess();
    }

    /** The initialized app, listening to the antivirus events. */
    private void startApp() {
        KMSApplication.getInstance().initialize();
        AppStartTest.deliverTheEvents();
        AppContext.getEventBus().subscribe(AntivirusEventResult.class, new EventHandler<AntivirusEventResult>() {
            @Override
            public void handle(AntivirusEventResult event) {
                events.add(event);
            }
        });
    }

    /** The scheduler's periodic update event; returns the update event that ended it. */
    private AntivirusEventResult periodicUpdate() throws InterruptedException {
        events.clear();
        List<Thread> threads = new ArrayList<>();
        new UpdaterPeriodicEvent() {
            @Override
            public void onThreadCreated(Thread thread) {
                threads.add(thread);
            }
        }.onStartEvent();
        threads.get(0).join(20000);
        return end();
    }

    /** The update event that ended the update, waited for. */
    private AntivirusEventResult end() throws InterruptedException {
        for (int wait = 0; wait < 400; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (AntivirusEventResult event : events) {
                AntivirusEventType type = event.getEventType();
                if (type == AntivirusEventType.BasesUpdated || type == AntivirusEventType.BasesAlreadyLatest
                        || type == AntivirusEventType.BasesUpdateFailed) {
                    return event;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the update did not end: " + events.size() + " events");
    }

    /** The main screen's update button, tapped. */
    private static void tapUpdate() {
        KisMainActivityTest.tapMenuButton(KisMainActivityTest.openMainScreen(), R.string.kis_menu_update);
    }

    /** The index the update keeps beside the bases (the folder's only file). */
    private static byte[] savedIndex() throws IOException {
        File[] saved = NorsaVia.getPathToBases().listFiles(File::isFile);
        assertEquals(1, saved.length);
        return Files.readAllBytes(saved[0].toPath());
    }

    @Test
    public void theUpdateButtonFetchesAndChecksTheServersFilesAndDatesTheDatabasesThenThePeriodicUpdateFindsNothingNew() throws Exception {
        server = new UpdateServer(IndexUpdaterTest.serverFiles(temp));
        server.start();
        startApp();
        assertEquals(2012, KMSApplication.getAntivirus().getVirusDbInfo().mYear);

        tapUpdate();
        assertEquals(AntivirusEventType.BasesUpdated, end().getEventType());
        assertArrayEquals(Files.readAllBytes(new File("stubs/updater/server/bases/av/patterns.txt").toPath()),
                Files.readAllBytes(new File(NorsaVia.getPathToBases(), "update/AV/patterns.txt").toPath()));
        // the databases' date is now the server index's (16 December 2026)
        VirusDbInfo info = KMSApplication.getAntivirus().getVirusDbInfo();
        assertEquals("2026 11 16", info.mYear + " " + info.mMonth + " " + info.mDay);

        assertEquals(AntivirusEventType.BasesAlreadyLatest, periodicUpdate().getEventType());
    }

    @Test
    public void noServerOrAFileWithABadSignatureEndsInTheUpdateErrorAndTheSavedIndexStays() throws Exception {
        File files = IndexUpdaterTest.serverFiles(temp);
        server = new UpdateServer(files);
        server.start();
        startApp();
        periodicUpdate();
        byte[] before = savedIndex();

        // new patterns, signed; then the file changes again after signing
        Files.write(new File(files, "bases/av/patterns.txt").toPath(),
                "Test.New.b\tnew-sample\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        UpdateServer.main(new String[]{files.getPath(), "stubs/updater/update-key"});
        Files.write(new File(files, "bases/av/patterns.txt").toPath(),
                "Test.New.c\tafter-signing\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        AntivirusEventResult failed = periodicUpdate();
        assertEquals(AntivirusEventType.BasesUpdateFailed, failed.getEventType());
        assertEquals(AntivirusUpdateError.SignatureMismatch, failed.getBasesUpdateError());
        assertArrayEquals(before, savedIndex());

        server.stop();
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(UpdateServer.URL_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        failed = periodicUpdate();
        assertEquals(AntivirusUpdateError.NoConnection, failed.getBasesUpdateError());
        assertArrayEquals(before, savedIndex());
    }

    @Test
    public void theBasesExpiredEventRaisesTheVeryOldBasesIssueWhichTheStatusNotificationCounts() {
        startApp();
        IssueController issues = (IssueController) AppContext.getNetworkMonitor();
        assertNull(issues.getIssueById(AntivirusDatabasesInfoIssue.issueId));
        int before = issues.getIssueCount();

        new BasesExpiredSingleTimeEvent().onStartEvent();
        AppStartTest.deliverTheEvents();

        assertEquals(AntivirusEventType.BasesExpired, events.get(0).getEventType());
        // no bases were ever installed: they are very old
        assertNotNull(issues.getIssueById(AntivirusDatabasesInfoIssue.issueId));
        // with no licence loaded (a trial: no licence problem) the app's status notification counts the issues
        NotificationManager manager = (NotificationManager) KMSApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(1);
        assertTrue(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)).startsWith((before + 1) + " "));
    }
}
