/*
 * Watches one folder and passes a listener the absolute path of each non-empty file that finishes
 * writing there or is moved in.
 */
package com.evvania.antivirus;

import android.os.FileObserver;

import java.io.File;

import app.core.StringUtils;

public class AvDownloadsFolderMonitor extends FileObserver {

    private final String folderPath;
    private final DownloadListener listener;

    public interface DownloadListener {
        void onFileDownloaded(String filePath);
    }

    public AvDownloadsFolderMonitor(DownloadListener listener, String folderPath) {
        // Watches both CLOSE_WRITE and MOVED_TO, and onEvent reports both, so files
        // moved in are passed on.
        super(folderPath, (CLOSE_WRITE | MOVED_TO));
        this.folderPath = folderPath;
        this.listener = listener;
    }

    @Override
    public void onEvent(int event, String path) {
        // FileObserver reports a path relative to the watched folder. The event is dropped if the
        // path is blank or there is no listener.
        if (listener != null && !StringUtils.isBlank(path)) {
            switch (event) {
                case CLOSE_WRITE:
                case MOVED_TO: {
                    File f = new File(folderPath, path);
                    // Skips zero-length files. File.length also returns 0 for a file that is
                    // already gone, so those are skipped too.
                    if (f.length() > 0) {
                        listener.onFileDownloaded(f.getAbsolutePath());
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
