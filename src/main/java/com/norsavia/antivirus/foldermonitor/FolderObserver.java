package com.norsavia.antivirus.foldermonitor;

import app.core.FileWatcher;

/**
 * Watches one folder and tells its listener of each file written into it, and of the folder
 * itself going away.
 */
public class FolderObserver extends FileWatcher {
    // inotify masks: CLOSE_WRITE, MOVED_TO, DELETE_SELF, MOVE_SELF
    private static final int FILE_WRITTEN = 0x8 | 0x80;
    private static final int FOLDER_GONE = 0x400 | 0x800;

    public enum FileSystemEventType {
        FILE_UPDATED,
        DIRECTORY_STOP_MONITORING
    }

    public interface Listener {
        void onFolderEvent(String path, FileSystemEventType type);
    }

    private final Listener listener;

    public FolderObserver(Listener listener, String path) {
        super(path, FILE_WRITTEN | FOLDER_GONE);
        this.listener = listener;
    }

    /** Starts watching. */
    public void start() {
        startWatching();
    }

    /** Stops watching. */
    public void stop() {
        stopWatching();
    }

    /**
     * @param fileName full path of the file the event is about
     */
    @Override
    public void onEvent(int event, String fileName) {
        if ((event & FOLDER_GONE) != 0) {
            listener.onFolderEvent(getPath(), FileSystemEventType.DIRECTORY_STOP_MONITORING);
        } else if ((event & FILE_WRITTEN) != 0) {
            listener.onFolderEvent(fileName, FileSystemEventType.FILE_UPDATED);
        }
    }
}
