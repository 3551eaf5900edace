package com.evvania.antivirus;

import static org.junit.Assert.assertEquals;

import android.os.FileObserver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The downloads folder's monitor passes on a file once it is written and closed, but not an empty
 * one, nor an event on the folder itself. The system's file events are delivered as the kernel reports them
 * (Robolectric's file observer has no close-write event).
 */
@RunWith(RobolectricTestRunner.class)
public class AvDownloadsFolderMonitorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void write(File file, String content) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A monitor of the folder that adds each file it passes on to downloaded. */
    private static AvDownloadsFolderMonitor monitorOf(File folder, final List<String> downloaded) {
        return new AvDownloadsFolderMonitor(new AvDownloadsFolderMonitor.DownloadListener() {
            @Override
            public void onFileDownloaded(String filePath) {
                downloaded.add(filePath);
            }
        }, folder.getPath());
    }

    @Test
    public void aWrittenFileIsPassedOnButNotAnEmptyOneNorTheFolder() throws Exception {
        File folder = tmp.newFolder("Download");
        List<String> downloaded = new ArrayList<>();
        AvDownloadsFolderMonitor monitor = monitorOf(folder, downloaded);
        write(new File(folder, "empty.bin"), "");
        write(new File(folder, "invoice.pdf"), "some content");

        monitor.onEvent(FileObserver.CLOSE_WRITE, "empty.bin");
        monitor.onEvent(FileObserver.CLOSE_WRITE, "invoice.pdf");
        monitor.onEvent(FileObserver.CLOSE_WRITE, null);

        assertEquals(Arrays.asList(new File(folder, "invoice.pdf").getAbsolutePath()), downloaded);
    }

    @Test
    public void aFileMovedInIsPassedOn() throws Exception {
        File folder = tmp.newFolder("Download");
        List<String> downloaded = new ArrayList<>();
        AvDownloadsFolderMonitor monitor = monitorOf(folder, downloaded);
        // the download is written aside, then renamed into the folder
        File part = tmp.newFile("invoice.pdf.part");
        write(part, "some content");
        part.renameTo(new File(folder, "invoice.pdf"));

        monitor.onEvent(FileObserver.MOVED_TO, "invoice.pdf");

        assertEquals(Arrays.asList(new File(folder, "invoice.pdf").getAbsolutePath()), downloaded);
    }
}
