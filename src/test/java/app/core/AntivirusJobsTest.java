package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Environment;

import com.evvania.kmsshared.KMSApplication;
import com.norsavia.NorsaVia;
import com.norsavia.antivirus.QuarantineItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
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
    /** The scan settings' action for a found file (av_scan_action): quarantine, skip. */
    private static final int QUARANTINE = 0;
    private static final int SKIP = 3;
    private final File downloads = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);

    /**
     * The app as the system installs it: the permissions its manifest asks for are granted. The
     * SDK and the antivirus start anew for each test, as in a new process.
     */
    public static class InstalledApplication extends KMSApplication {
        @Override
        public void onCreate() {
            ReflectionHelpers.setStaticField(NorsaVia.class, "sInitialized", false);
            ReflectionHelpers.setStaticField(SdkCore.class, "instance", null);
            ReflectionHelpers.setStaticField(SdkCore.class, "engineStarted", false);
            ReflectionHelpers.setStaticField(SdkEnvironment.class, "instance", null);
            ReflectionHelpers.setStaticField(AntivirusImpl.class, "instance", null);
            try {
                shadowOf(this).grantPermissions(getPackageManager()
                        .getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            } catch (PackageManager.NameNotFoundException e) {
                throw new AssertionError(e);
            }
            super.onCreate();
        }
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
        // the set-up wizard's background step initializes the app (BackgroundInitTask)
        KMSApplication.getInstance().initialize();
        SettingsRegistry.getPrimarySettings().setValue(2, action).saveAll();
        List<String> detected = new ArrayList<>();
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
        List<Thread> scans = new ArrayList<>();
        KMSApplication.getInstance().startScan(scans::add, false);
        scans.get(0).join(10000);
        assertFalse(scans.get(0).isAlive());
        return detected;
    }

    @Test
    public void theScheduledScanReportsTheFileWithThePatternAndNotTheCleanOne() throws Exception {
        File bad = write(downloads, "invoice.pdf", "head " + MARKER + " tail");
        File clean = write(downloads, "notes.txt", "nothing here");

        List<String> detected = scanWithAction(SKIP);

        assertEquals(List.of(bad.getPath()), detected);
        assertEquals(1, ScanService.getFoundCount());
        assertTrue(bad.exists() && clean.exists());
    }

    @Test
    public void aScanWithTheQuarantineActionMovesTheThreatIntoTheQuarantineList() throws Exception {
        File bad = write(downloads, "game.apk", MARKER);

        scanWithAction(QUARANTINE);

        assertFalse(bad.exists());
        assertEquals(1, KMSApplication.getAntivirus().getQuarantineObjectsCount());
        QuarantineItemInfo item = KMSApplication.getAntivirus().getQuarantineItems(0, 0).get(0);
        assertEquals(bad.getPath(), new File(item.mFilePath, item.mFileName).getPath());
    }
}
