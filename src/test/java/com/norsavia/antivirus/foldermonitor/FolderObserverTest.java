package com.norsavia.antivirus.foldermonitor;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A watched folder, through the SDK's shared observer thread: a file written into it reaches the
 * folder's listener with its full path, and the folder going away ends the watch.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderObserverTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();

    @Test
    public void aWrittenFileIsReportedAndTheFolderGoingAwayEndsTheWatch() throws Exception {
        File folder = tmp.newFolder("Download");
        FolderObserver observer = new FolderObserver(new FolderObserver.Listener() {
            @Override
            public void onFolderEvent(String path, FolderObserver.FileSystemEventType type) {
                events.add(type + " " + path);
            }
        }, folder.getPath());
        observer.start();

        File file = new File(folder, "invoice.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("some content".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("FILE_UPDATED " + file.getPath(), events.poll(10, TimeUnit.SECONDS));

        file.delete();
        folder.delete();
        // The platform's watch may show the file's creation and its writing as two changes.
        String next;
        do {
            next = events.poll(10, TimeUnit.SECONDS);
        } while (("FILE_UPDATED " + file.getPath()).equals(next));
        assertEquals("DIRECTORY_STOP_MONITORING " + folder.getPath(), next);
        observer.stop();
    }
}
