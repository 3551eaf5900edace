/*
 * Counts the files a scan of callback.outer will cover, stores the count in totalAppCount and
 * passes it to notifyTotal.
 */
package app.core;

import android.content.pm.ApplicationInfo;
import android.os.Environment;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

class FilesCountTask implements Runnable {

    final ScanTask.ScanRunnable callback;

    FilesCountTask(ScanTask.ScanRunnable callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Vector<String> libraryPatterns = new Vector<>();

        // For scanType 2 the extra patterns come from ScanTask.singleton on the parent directory
        // of the current app's sourceDir; for a full scan the pattern is the external storage
        // root; otherwise none is passed.
        if (callback.outer.scanType == 2) {
            ApplicationInfo app = callback.outer.getCurrentAppInfo();
            File appDir = new File(app.sourceDir);
            libraryPatterns.addAll(Arrays.asList(ScanTask.singleton(appDir.getParent())));
        } else if (callback.outer.fullScan) {
            libraryPatterns.add(Environment.getExternalStorageDirectory().toString());
        }

        // A target that ScanTask.isFile accepts counts as 1 without calling getFilesCount.
        callback.outer.totalAppCount = ScanTask.isFile(callback.outer.scanTarget)
                ? 1
                : callback.outer.scanner.getFilesCount(callback.outer.scanTarget,
                        libraryPatterns.toArray(new String[libraryPatterns.size()]));
        callback.outer.notifyTotal(callback.outer.totalAppCount);
    }
}
