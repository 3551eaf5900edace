package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.evvania.antivirus.AntivirusNewObjectsToScanIssue;
import com.evvania.antivirus.MonitorMode;
import com.evvania.antivirus.NewAppsWatcher;
import com.evvania.antivirus.gui.AvScanFilesActivity;
import com.evvania.antivirus.gui.AvScanResultActivity;
import com.evvania.hero.R;

import com.evvania.kmsshared.AppStartTest;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.reports.Event;
import com.evvania.kmsshared.reports.Reports;
import com.evvania.kmsshared.alarmscheduler.JobSchedulerService;
import com.norsavia.antivirus.QuarantineItemInfo;
import com.norsavia.impl.NetworkStateNotifier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The antivirus's jobs from the app's start (its engine on the SDK's bases, served by the engine
 * stand-in, whose own pattern makes a file a threat).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AntivirusJobsTest.InstalledApplication.class)
// a sandbox of its own: the SDK this test starts stays out of the other tests' process-wide state
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AntivirusJobsTest {
    private static final String MARKER = "STAND-IN-ENGINE-TEST-THREAT";
    /** The scan settings' action for a found file (av_scan_action). */
    private static final int QUARANTINE = 0;
    private static final int ASK = 1;
    private static final int DELETE = 2;
    private static final int SKIP = 3;
    private final File downloads = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);

    /**
     * The app as the system installs it: the permissions its manifest asks for are granted. The
     * SDK and the antivirus start anew for each test, as in a new process.
     */
    public static class InstalledApplication extends KMSApplication {
        @Override
        public void onCreate() {
            BasesUpdateJobsTest.InstalledApplication.newProcess();
            ReflectionHelpers.setStaticField(NewAppsWatcher.class, "instance", null);
            ReflectionHelpers.setStaticField(NetworkStateNotifier.class, "instance", null);
            ReflectionHelpers.setStaticField(KMSApplication.class, "newAppsWatched", false);
            // the real-time monitor with its scans of new apps, and the bus it speaks on
            ReflectionHelpers.setStaticField(AppContext.class, "antivirusMonitor", null);
            ReflectionHelpers.setStaticField(AppContext.class, "eventBus", null);
            ReflectionHelpers.setStaticField(AppScanManager.class, "instance", null);
            AppStartTest.grantTheManifestsPermissions(this);
            super.onCreate();
            // the threat alert's context, taken when its class loads
            ReflectionHelpers.setStaticField(ThreatHandler.class, "appContext", this);
        }
    }

    /**
     * The scan settings that the tests change (deep scan, action, schedule, new objects to scan),
     * given back after each.
     */
    private static final int[] SCAN_SETTINGS = {1, 2, 3, 4, 10};
    private final Object[] scanSettings = new Object[SCAN_SETTINGS.length];

    @Before
    public void keepScanSettings() {
        for (int i = 0; i < SCAN_SETTINGS.length; i++) {
            scanSettings[i] = SettingsRegistry.getPrimarySettings().getValue(SCAN_SETTINGS[i]);
        }
    }

    @After
    public void giveBackScanSettings() {
        for (int i = 0; i < SCAN_SETTINGS.length; i++) {
            SettingsRegistry.getPrimarySettings().setValue(SCAN_SETTINGS[i], scanSettings[i]);
        }
        SettingsRegistry.getPrimarySettings().saveAll();
    }

    /** The system installs the app, its APK holding the content. */
    private static PackageInfo install(String packageName, String content) throws IOException {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        app.applicationInfo.uid = 10123;
        File apks = new File(KMSApplication.getInstance().getCacheDir(), packageName);
        app.applicationInfo.sourceDir = write(apks, "base.apk", content).getPath();
        shadowOf(KMSApplication.getInstance().getPackageManager()).installPackage(app);
        return app;
    }

    private static File write(File dir, String name, String content) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /**
     * The scheduled scan (a full scan of the storage) from the initialized app, with the scan
     * settings' action for a found file: the paths it reports as threats.
     */
    private static List<String> scanWithAction(int action) throws InterruptedException {
        List<String> detected = new ArrayList<>();
        Thread scan = startScanWithAction(action, detected);
        scan.join(10000);
        assertFalse(scan.isAlive());
        return detected;
    }

    private static Thread startScanWithAction(int action, List<String> detected) {
        // the set-up wizard's background step initializes the app (BackgroundInitTask)
        KMSApplication.getInstance().initialize();
        SettingsRegistry.getPrimarySettings().setValue(2, action).saveAll();
        listenForThreats(detected);
        List<Thread> scans = new ArrayList<>();
        KMSApplication.getInstance().startScan(scans::add, false);
        return scans.get(0);
    }

    /** The paths that the scans report as threats go to the list. */
    private static void listenForThreats(List<String> detected) {
        ScanService.addListener(new ScanListener() {
            public void onFileScanStarted(String fileName) { }
            public void onFileProcessed(int resIndex) { }
            public void onScanFinished(int status) { }
            public void onObjectCountChanged(int count) { }
            public void onVirusDetected(String path, String virusName) {
                detected.add(path);
            }
            public void onScanStarted() { }
            public void onProgressCalculated(int progress) { }
            public void onProgressChanged(int progress) { }
        });
    }

    /**
     * The daily scan saved in the scan settings is booked with the system's JobScheduler; once its
     * time has passed, the job runs it: a full scan of the storage that reports the file carrying
     * the pattern and not the clean one.
     */
    @Test
    public void theScheduledScanReportsTheFileWithThePatternAndNotTheCleanOne() throws Exception {
        File bad = write(downloads, "invoice.pdf", "head " + MARKER + " tail");
        File clean = write(downloads, "notes.txt", "nothing here");
        KMSApplication.getInstance().initialize();
        List<String> detected = new ArrayList<>();
        listenForThreats(detected);
        // a daily scan (mode 1) at this time of day, found threats skipped
        SettingsRegistry.getPrimarySettings().setValue(2, SKIP).setValue(3, 1)
                .setValue(4, System.currentTimeMillis()).saveAll();
        KMSApplication.getInstance().onSettingsChanged();
        assertNotNull(KMSApplication.alarmScheduler.context.getSystemService(JobScheduler.class).getPendingJob(0));

        // the day passes: the booked time is behind
        KMSApplication.alarmScheduler.getStorage().getEvent(0).mNextDate = new Date(System.currentTimeMillis() - 60000);
        JobSchedulerService job = Robolectric.buildService(JobSchedulerService.class).create().get();
        // the user has granted what the app asks for at run time
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.generalPermissions);
        assertTrue(job.onStartJob(null));
        for (int i = 0; i < 200 && !shadowOf(job).getIsJobFinished(); i++) {
            Thread.sleep(50);
        }

        assertTrue(shadowOf(job).getIsJobFinished());
        assertEquals(List.of(bad.getPath()), detected);
        assertEquals(1, ScanService.getFoundCount());
        assertTrue(bad.exists() && clean.exists());
    }

    @Test
    public void aScanWithTheDeleteActionRemovesTheThreatWithoutAskingOrKeepingIt() throws Exception {
        File bad = write(downloads, "game.apk", MARKER);
        File clean = write(downloads, "notes.txt", "nothing here");

        scanWithAction(DELETE);

        assertFalse(bad.exists());
        assertTrue(clean.exists());
        assertEquals(0, KMSApplication.getAntivirus().getQuarantineObjectsCount());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theThreatScreenSkipsDeletesAndQuarantinesAsChosenAndAppliesToAll() throws Exception {
        for (String name : new String[] {"a.bin", "b.bin", "c.bin", "d.bin"}) {
            write(downloads, name, MARKER);
        }
        // the scan asks for each threat (action 1); the screens' choices in turn, the last one for all
        int[] choices = {R.string.str_array_virus_detected_actions_skip,
                R.string.str_array_virus_detected_actions_delete, R.string.str_array_virus_detected_actions_quarantine};
        List<String> shown = new ArrayList<>();
        Thread scan = startScanWithAction(ASK, new ArrayList<>());
        while (scan.isAlive() && shown.size() < choices.length) {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null || !intent.getComponent().getClassName().equals(ThreatActionActivity.class.getName())) {
                Thread.sleep(10);
                continue;
            }
            ThreatActionActivity screen = Robolectric.buildActivity(ThreatActionActivity.class, intent).setup().get();
            shown.add(((TextView) screen.findViewById(R.id.virus_info_file_name)).getText().toString());
            if (shown.size() == choices.length) {
                ((CheckBox) screen.findViewById(R.id.applyToAllCheckbox)).setChecked(true);
            }
            clickButton(screen, screen.getString(choices[shown.size() - 1]));
            assertTrue(screen.isFinishing());
        }
        scan.join(10000);

        assertFalse(scan.isAlive());
        assertEquals(3, shown.size());
        assertTrue(new File(downloads, shown.get(0)).exists());
        assertFalse(new File(downloads, shown.get(1)).exists());
        assertFalse(new File(downloads, shown.get(2)).exists());
        List<String> quarantined = new ArrayList<>();
        for (QuarantineItemInfo item : KMSApplication.getAntivirus().getQuarantineItems(0, 1)) {
            quarantined.add(item.mFileName);
        }
        List<String> expected = new ArrayList<>(List.of("a.bin", "b.bin", "c.bin", "d.bin"));
        expected.removeAll(shown.subList(0, 2));
        quarantined.sort(null);
        assertEquals(expected, quarantined);
    }

    private static void clickButton(Activity screen, String text) {
        ViewGroup buttons = screen.findViewById(R.id.user_action_buttons);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button button = (Button) buttons.getChildAt(i);
            if (text.contentEquals(button.getText())) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * The real-time monitor is a licence feature (7): under the refused licence the app's start
     * turns it off, so nothing scans new apps or new downloads; a new app carrying the pattern
     * raises no threat alert but is counted, and the issues ask for a scan.
     */
    @Test
    public void underTheRefusedLicenceTheMonitorIsOffAndANewAppAwaitsAScan() throws Exception {
        KMSApplication app = KMSApplication.getInstance();
        app.initialize();
        // no new object since the last scan
        SettingsRegistry.getPrimarySettings().setValue(10, 0).saveAll();
        PackageInfo bad = install("com.example.freegame", MARKER);

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + bad.packageName)));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(MonitorMode.Disabled, AppContext.getEventHandler().getMode());
        assertFalse(AppScanManager.isInitialized() && AppScanManager.getInstance(app).isRunning());
        assertNull(AppContext.getEventHandler().getSettingsPolicy());
        assertNull(shadowOf(app).getNextStartedActivity());
        boolean scanAsked = false;
        for (Issue issue : new IssueRegistry().getIssues()) {
            scanAsked |= issue instanceof AntivirusNewObjectsToScanIssue;
        }
        assertTrue(scanAsked);
    }

    /** Real-time protection goes back off, as the refused licence leaves it. */
    @After
    public void turnTheMonitorOff() throws Exception {
        if (AppContext.getEventHandler().getMode() == MonitorMode.Extended) {
            KMSApplication.getAntivirus().setMonitorState(false);
        }
        AppContext.getEventHandler().setMode(MonitorMode.Disabled);
    }

    /** The files and apps that the reports tell a threat was found in. */
    private static List<String> reportedThreats() {
        List<String> paths = new ArrayList<>();
        for (Event event : Reports.getFilteredEvents(16)) {
            if (event.getID() == 3) {
                paths.add(event.param(0));
            }
        }
        return paths;
    }

    /**
     * With the monitor mode set as a licensed user's settings set it (Recommended), the downloads
     * monitor scans a new download at once: one carrying the pattern goes to the threat screen,
     * whose delete removes it; a clean one does not.
     */
    @Test
    public void inRecommendedModeANewInfectedDownloadReachesTheThreatScreenAndACleanOneDoesNot() throws Exception {
        downloads.mkdirs();
        KMSApplication.getInstance().initialize();
        AppContext.getEventHandler().setMode(MonitorMode.Recommended);
        File clean = write(downloads, "notes.txt", "nothing here");
        File bad = write(downloads, "invoice.pdf", "head " + MARKER + " tail");

        ThreatActionActivity screen = Robolectric.buildActivity(ThreatActionActivity.class,
                nextStartedScreen(ThreatActionActivity.class)).setup().get();
        assertEquals(bad.getName(), ((TextView) screen.findViewById(R.id.virus_info_file_name)).getText().toString());
        clickButton(screen, screen.getString(R.string.str_array_virus_detected_actions_delete));
        for (int i = 0; i < 200 && bad.exists(); i++) {
            Thread.sleep(10);
        }

        assertFalse(bad.exists());
        assertTrue(clean.exists());
        assertTrue(reportedThreats().contains(bad.getPath()));
        assertFalse(reportedThreats().contains(clean.getPath()));
    }

    /**
     * In Recommended mode the app monitor scans each new app the system installs: the app whose
     * APK carries the pattern goes to the threat screen, a clean one does not.
     */
    @Test
    public void inRecommendedModeANewAppWithTheThreatReachesTheThreatScreenAndACleanOneDoesNot() throws Exception {
        KMSApplication app = KMSApplication.getInstance();
        app.initialize();
        AppContext.getEventHandler().setMode(MonitorMode.Recommended);
        PackageInfo clean = install("com.example.notes", "nothing here");
        PackageInfo bad = install("com.example.freegame", MARKER);
        for (PackageInfo added : new PackageInfo[] {clean, bad}) {
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + added.packageName)));
        }

        ThreatActionActivity screen = Robolectric.buildActivity(ThreatActionActivity.class,
                nextStartedScreen(ThreatActionActivity.class)).setup().get();

        assertEquals(bad.packageName, ((TextView) screen.findViewById(R.id.virus_info_app_name)).getText().toString());
        assertTrue(reportedThreats().contains(bad.applicationInfo.sourceDir));
        assertFalse(reportedThreats().contains(clean.applicationInfo.sourceDir));
    }

    /**
     * Extended mode, as the mode dialog's task sets it (the mode, then the antivirus's monitor on):
     * the engine's monitor watches the storage it was started with, in each of its folders, one made
     * later too, though no call names them; a threat written there reaches the monitor's handler
     * (notification, report, and the action of the monitor's settings: quarantine), a clean file
     * does not.
     */
    @Test
    public void inExtendedModeAThreatWrittenInAFolderOfTheStorageIsReportedAndACleanFileIsNot() throws Exception {
        File photos = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        photos.mkdirs();
        KMSApplication.getInstance().initialize();
        AntivirusImpl antivirus = (AntivirusImpl) KMSApplication.getAntivirus();
        AppContext.getEventHandler().setMode(MonitorMode.Extended);
        antivirus.setMonitorState(true);
        // a moment after its settings change, the monitor hands them to the engine anew
        Thread.sleep(2000);
        antivirus.monitor.getExecutor().submit(() -> { }).get();

        File clean = write(photos, "notes.txt", "nothing here");
        File photo = write(photos, "photo.jpg", MARKER);
        File clip = write(new File(photos, "Camera"), "clip.mp4", MARKER);
        for (int i = 0; i < 200 && (photo.exists() || clip.exists()); i++) {
            Thread.sleep(10);
        }

        assertTrue(reportedThreats().containsAll(List.of(photo.getPath(), clip.getPath())));
        assertEquals(2, antivirus.getQuarantineObjectsCount());
        assertFalse(reportedThreats().contains(clean.getPath()));
        assertTrue(clean.exists());
    }

    @Test
    public void theQuarantinePanelListsTheQuarantinedFilesAndRestoresAndDeletesThem() throws Exception {
        write(downloads, "a.apk", MARKER);
        write(downloads, "b.apk", MARKER);
        write(downloads, "c.apk", MARKER);
        write(downloads, "d.apk", MARKER);
        scanWithAction(QUARANTINE);
        assertEquals(0, downloads.list().length);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra("panel", 10);
        // the device's task list, which ForegroundMonitor reads on each resume, holds the screen
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = intent.getComponent();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setTasks(List.of(task));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ListView list = settings.findViewById(R.id.details).findViewById(R.id.settingsDetailListView);
        // below the header, one row a quarantined file
        awaitRows(list, 5);

        chooseFromRowMenu(list, 1, R.string.str_av_quarantine_restore);
        awaitRows(list, 4);
        assertEquals(1, downloads.list().length);
        chooseFromRowMenu(list, 1, R.string.str_av_additional_quarantine_delete_confirm_title);
        ((ThemedAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitRows(list, 3);
        assertEquals(2, KMSApplication.getAntivirus().getQuarantineObjectsCount());
        chooseFromRowMenu(list, 1, R.string.str_av_additional_quarantine_deleteall_confirm_title);
        ((ThemedAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitRows(list, 1);

        assertEquals(0, KMSApplication.getAntivirus().getQuarantineObjectsCount());
        assertEquals(1, downloads.list().length);
    }

    private static void awaitRows(ListView list, int rows) throws InterruptedException {
        for (int i = 0; i < 500 && list.getAdapter().getCount() != rows; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(rows, list.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A click on the row opens its menu, in which the item with the text is chosen. */
    private static void chooseFromRowMenu(ListView list, int row, int text) {
        list.layout(0, 0, 480, 800);
        list.getChildAt(row).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = ((AlertDialog) menu).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (list.getContext().getString(text).equals(String.valueOf(items.getAdapter().getItem(i)))) {
                shadowOf(items).performItemClick(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + list.getContext().getString(text));
    }

    /**
     * The folder list that the scan dialog's folder row opens: the SD card row's scan button scans
     * the card and reports the file carrying the pattern.
     */
    @Test
    public void theSdCardScanFromTheFolderListReportsTheThreatOnTheCard() throws Exception {
        File bad = write(new File(Environment.getExternalStorageDirectory(), "DCIM"), "photo.jpg", MARKER);
        write(downloads, "notes.txt", "nothing here");
        KMSApplication.getInstance().initialize();
        SettingsRegistry.getPrimarySettings().setValue(2, SKIP).saveAll();
        SettingsRegistry.getScanSettings().setScanEnabled(false);
        List<String> detected = new ArrayList<>();
        listenForThreats(detected);
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FolderSelectFragment.newInstance().show(main.getSupportFragmentManager(), FolderSelectFragment.logTag);
        shadowOf(Looper.getMainLooper()).idle();

        ListView folders = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        folders.layout(0, 0, 480, 800);
        // below the way up: the device's memory, then the card
        folders.getChildAt(2).findViewById(R.id.scan).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(AvScanFilesActivity.class.getName(), scan.getComponent().getClassName());
        Robolectric.buildActivity(AvScanFilesActivity.class, scan).setup();
        for (int i = 0; i < 500 && (detected.isEmpty() || ScanService.isEnabled()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertFalse(ScanService.isEnabled());
        assertEquals(List.of(bad.getPath()), detected);
        // the result waits for the main screen, which opens the result screen
        assertTrue(SettingsRegistry.getScanSettings().isScanEnabled());
        AvScanResultActivity result = Robolectric.buildActivity(AvScanResultActivity.class).setup().get();
        assertEquals(bad.getPath() + ": Trojan.Stand-in.Marker",
                ((TextView) result.findViewById(R.id.scan_result_threats)).getText().toString().trim());
    }

    /**
     * A deep scan that asks finds the installed app carrying the pattern; delete on its threat
     * screen hands the app to the system's uninstall, and once it is gone the scan ends with no
     * threat left.
     */
    @Test
    public void deleteOnAnAppThreatUninstallsTheApp() throws Exception {
        KMSApplication app = KMSApplication.getInstance();
        PackageInfo bad = install("com.example.freegame", MARKER);
        // the deep scan (scan setting 1) takes in the installed apps
        SettingsRegistry.getPrimarySettings().setValue(1, true).saveAll();
        Thread scan = startScanWithAction(ASK, new ArrayList<>());

        ThreatActionActivity screen = Robolectric.buildActivity(ThreatActionActivity.class,
                nextStartedScreen(ThreatActionActivity.class)).setup().get();
        clickButton(screen, screen.getString(R.string.str_array_virus_in_application_detected_actions_delete));
        Activity lookup = Robolectric.buildActivity(ContactLookupActivity.class,
                nextStartedScreen(ContactLookupActivity.class)).setup().get();
        Intent uninstall = shadowOf(lookup).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals(bad.packageName, uninstall.getData().getSchemeSpecificPart());
        // the scan waits for the uninstall (it listens to the uninstall guard), which the user confirms
        List<?> waiting = ReflectionHelpers.getField(AppContext.getEventHandler().getSettingsProvider(), "listeners");
        for (int i = 0; i < 500 && (waiting.isEmpty() || scan.getState() != Thread.State.WAITING); i++) {
            Thread.sleep(10);
        }
        shadowOf(app.getPackageManager()).deletePackage(bad.packageName);
        shadowOf(lookup).receiveResult(uninstall, Activity.RESULT_OK, null);
        scan.join(10000);

        assertFalse(scan.isAlive());
        assertEquals(1, ScanService.getFoundCount());
        assertEquals(0, ScanService.getProgress());
    }

    /** The next screen of the class that the app starts, waited for while the main looper runs. */
    private static Intent nextStartedScreen(Class<?> screen) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
            if (intent == null) {
                Thread.sleep(10);
            }
        }
        throw new AssertionError("no " + screen.getSimpleName());
    }
}
