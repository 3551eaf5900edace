package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dorrarex.standin.engine.EngineProcessStandIn;
import com.norsavia.antivirus.ThreatInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The antivirus's real-time monitor as AntivirusImpl sets it up: the engine's monitoring service
 * watches the folders and a file written there that carries a threat reaches the antivirus at once.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineMonitorTest {
    private Context context;
    private EngineConfig config;
    private ProtectionMonitor monitor;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        NativeLibrary.init(null);
        config = new EngineConfig(context);
        EngineProcessStandIn.start(config.decodeString(0), "");
    }

    @After
    public void tearDown() {
        monitor.stop();
        EngineProcessStandIn.stop(config.decodeString(0));
    }

    @Test
    public void aFileWrittenInAWatchedFolderWithAThreatIsReportedAndACleanOneIsNot() throws Exception {
        File downloads = new File(context.getCacheDir(), "Download");
        downloads.mkdirs();
        final List<ThreatInfo> found = new CopyOnWriteArrayList<>();
        ThreatForwarder forwarder = new ThreatForwarder();
        forwarder.setListener(new ThreatReceiver() {
            @Override
            public boolean reportThreat(ThreatInfo threat) {
                return found.add(threat);
            }
        });
        monitor = new ProtectionMonitor(0x13, 1, new File(context.getFilesDir(), "monitor").getPath(),
                context.getFilesDir().getPath(), context, config, forwarder);
        monitor.addDirectory(downloads.getPath(), 0x13);
        monitor.start();
        // the engine's monitoring is set up on the monitor's executor
        monitor.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();

        File bad = new File(downloads, "invoice.pdf.apk");
        Files.write(new File(downloads, "notes.txt").toPath(), "nothing here".getBytes(StandardCharsets.UTF_8));
        Files.write(bad.toPath(), "head STAND-IN-ENGINE-TEST-THREAT tail".getBytes(StandardCharsets.UTF_8));
        for (int i = 0; i < 100 && found.isEmpty(); i++) {
            Thread.sleep(50);
        }

        assertEquals(1, found.size());
        assertEquals(bad.getPath(), found.get(0).getFileFullPath());
        assertEquals("Trojan.Stand-in.Marker", found.get(0).getVirusName());
        assertTrue(found.get(0).getObjectName().endsWith("invoice.pdf.apk"));
    }

    @Test
    public void anExclusionWhosePathHasASpaceIsKeptAtTheNextStart() throws Exception {
        String settings = new File(context.getFilesDir(), "monitor").getPath();
        String excluded = new File(context.getCacheDir(), "My Files").getPath();
        monitor = new ProtectionMonitor(0x13, 1, settings, context.getFilesDir().getPath(), context, config,
                new ThreatForwarder());
        monitor.addExclusion(excluded);
        monitor.sync();
        monitor.stop();
        // the settings are saved once more on the monitor's executor; the next start comes after
        monitor.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();

        monitor = new ProtectionMonitor(0x13, 1, settings, context.getFilesDir().getPath(), context, config,
                new ThreatForwarder());
        assertEquals(Collections.singletonList(excluded), monitor.getExclusions());
    }
}
