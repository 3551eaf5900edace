package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dorrarex.standin.engine.EngineProcessStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The quarantine as the antivirus drives it: requests over the engine IPC to the engine process
 * (its stand-in), entries listed back through a handler the engine calls.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanEngineTest {
    private Context context;
    private EngineConfig config;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // as the SDK's start does before the engine is reached
        NativeLibrary.init(null);
        config = new EngineConfig(context);
    }

    @After
    public void tearDown() {
        EngineProcessStandIn.stop(config.decodeString(0));
    }

    @Test
    public void aFileGoesIntoQuarantineIsListedAndComesBack() throws Exception {
        EngineProcessStandIn.start(config.decodeString(0), "");
        File folder = new File(context.getCacheDir(), "downloads");
        folder.mkdirs();
        File bad = new File(folder, "game.apk");
        Files.write(bad.toPath(), "STAND-IN-ENGINE-TEST-THREAT".getBytes(StandardCharsets.UTF_8));
        ScanEngine quarantine = ScanEngine.open(new LocalSocketTransportFactory(), context.getDir("q", 0).getPath(), config);

        assertTrue(quarantine.isInitialized());
        assertEquals(0, quarantine.restoreFile(bad.getPath(), "Trojan.Stand-in.Marker"));
        assertTrue(bad.delete());
        assertEquals(1, quarantine.getDbVersion());

        final List<String> entries = new ArrayList<>();
        quarantine.scanAll(new ResultHandler2() {
            @Override
            public void onResult(ScanResult2 entry, Visitor report) {
                entries.add(entry.getName() + "|" + entry.getName() + "|" + entry.getName());
                entries.add(entry.getName());
            }
        }, 0, 1);
        assertEquals("game.apk|" + folder.getPath() + "|Trojan.Stand-in.Marker", entries.get(0));

        assertEquals(0, quarantine.copyFile(entries.get(1), folder.getPath()));
        assertTrue(bad.exists());
        assertEquals(0, quarantine.getDbVersion());
        assertEquals(2, quarantine.scanPath(entries.get(1)));
    }

    @Test
    public void withoutTheEngineTheQuarantineDoesNotOpen() {
        assertNull(ScanEngine.open(new LocalSocketTransportFactory(), context.getDir("q", 0).getPath(), config));
        assertFalse(new File(context.getDir("q", 0), "index").exists());
    }
}
