package com.norsavia.antivirus.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;

import com.norsavia.antivirus.ScannerEventListener;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * What the scanner counts as a threat and which objects it reports, with the engine stand-in's
 * own patterns.
 */
@RunWith(RobolectricTestRunner.class)
public class ScannerImplTest {
    private static final String MARKER = "STAND-IN-ENGINE-TEST-THREAT";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ScannerImpl scanner;
    private final List<String> events = new ArrayList<>();
    private final List<ThreatInfo> threats = new ArrayList<>();
    private int answer;

    private final ScannerEventListener listener = new ScannerEventListener() {
        @Override
        public int onScanEvent(int eventId, int resultCode, ThreatInfo threatInfo, ThreatType threatType) {
            events.add(eventId + ":" + resultCode + ":" + String.valueOf(threatInfo.getObjectName()).replace(tmp.getRoot().getPath() + "/", ""));
            if (eventId == 1) {
                threats.add(threatInfo);
            }
            return answer;
        }
    };

    @Before
    public void setUp() {
        scanner = new ScannerImpl(null, null, null, null, null, null, AvObjectScanner.ScannerType.OnDemand);
    }

    private File file(String name, String content) throws IOException {
        File f = new File(tmp.getRoot(), name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
        return f;
    }

    @Test
    public void folderScanReportsTheFileWithAPatternAndNoOtherAndAsksForItsActionOnlyInCureMode() throws IOException {
        File bad = file("a.bin", "head " + MARKER + " tail");
        file("b.txt", "nothing to see");
        file("sub/c.bin", MARKER);

        scanner.scanFolder(tmp.getRoot().getPath(), 0, 5, listener, null, false);

        assertEquals(1, threats.size());
        assertEquals("Trojan.Stand-in.Marker", threats.get(0).getVirusName());
        assertEquals(bad.getAbsolutePath(), threats.get(0).getFileFullPath());
        assertEquals(bad.getAbsolutePath(), threats.get(0).getObjectName());
        assertTrue(threats.get(0).isCloudCheckFailed());
        assertEquals("[5:0:a.bin, 1:0:a.bin, 3:0:a.bin, 2:1:a.bin, 0:0:a.bin, 5:0:b.txt, 2:0:b.txt, 0:0:b.txt]", events.toString());

        events.clear();
        scanner.scanFolder(tmp.getRoot().getPath(), 0, 2, listener, null, false);
        assertEquals("[5:0:a.bin, 1:0:a.bin, 2:1:a.bin, 0:0:a.bin, 5:0:b.txt, 2:0:b.txt, 0:0:b.txt]", events.toString());
    }

    @Test
    public void recursiveScanSkipsTheExcludedFolderAndCountsTheRest() throws IOException {
        file("keep/one", MARKER);
        File skipped = file("skip/two", MARKER);
        String[] exclude = {skipped.getParent()};

        assertEquals(1, scanner.getFilesCount(tmp.getRoot().getPath(), exclude));
        scanner.scanFolder(tmp.getRoot().getPath(), 0, 2, listener, exclude, true);

        assertEquals(1, threats.size());
        assertTrue(threats.get(0).getFileFullPath().endsWith("keep/one"));
    }

    @Test
    public void emptyFolderGivesNoEventAndMissingFileIsNotScanned() {
        scanner.scanFolder(tmp.getRoot().getPath(), 0, 2, listener, null, true);
        assertTrue(events.isEmpty());

        scanner.scanFile(new File(tmp.getRoot(), "gone").getPath(), 0, 2, listener, true);
        assertEquals("[5:0:gone, 2:2:gone, 0:0:gone]", events.toString());
        assertTrue(scanner.難經本義() != null);
    }

    @Test
    public void archiveEntriesAreScannedOnlyWithTheArchiveFlag() throws IOException {
        File zip = new File(tmp.getRoot(), "app.apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write(("padding padding padding " + MARKER + " padding padding padding").getBytes(StandardCharsets.ISO_8859_1));
        }

        scanner.scanFile(zip.getPath(), 0, 2, listener, true);
        assertTrue(threats.isEmpty());

        scanner.scanFile(zip.getPath(), 2, 2, listener, true);
        assertEquals(1, threats.size());
        assertEquals("classes.dex", threats.get(0).getObjectName());
    }

    @Test
    public void listenerAnsweringTwoStopsTheScan() throws IOException {
        file("a", MARKER);
        file("b", MARKER);
        answer = 2;

        scanner.scanFolder(tmp.getRoot().getPath(), 0, 2, listener, null, true);

        assertEquals("[5:0:a]", events.toString());
    }

    @Test
    public void installedApplicationIsReportedWithItsPackage() throws IOException {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = "com.example.bad";
        app.sourceDir = file("base.apk", MARKER).getPath();

        scanner.scanInstalledApplication(app, 2, listener, null, true, 0);

        assertEquals(1, threats.size());
        assertTrue(threats.get(0).isApplication());
        assertEquals("com.example.bad", threats.get(0).getPackageName());
    }

    @Test
    public void memoryScanReadsTheStreamThroughThePipe() {
        scanner.scanMemory(new ByteArrayInputStream(("x" + MARKER).getBytes(StandardCharsets.ISO_8859_1)), 2, listener, true);

        assertEquals(1, threats.size());
    }
}
