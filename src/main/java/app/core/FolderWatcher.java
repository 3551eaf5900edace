/*
 * Watches one folder through a FolderObserver and sends each updated file to the shared
 * FolderScanner. The scan flags, cure mode and listeners it holds are read back by the scanner
 * during each scan. A watcher is created stopped: start begins observing and registers with the
 * scanner, stop ends observing and drops queued files, and finalize also unregisters. Observer
 * events arrive in onFolderEvent, which queues only FILE_UPDATED paths while the watcher runs.
 */
package app.core;

import com.norsavia.antivirus.foldermonitor.FolderMonitor;
import com.norsavia.antivirus.foldermonitor.FolderMonitorListener;
import com.norsavia.antivirus.foldermonitor.FolderMonitorSuspiciousListener;
import com.norsavia.antivirus.foldermonitor.FolderObserver;

import java.io.File;

public final class FolderWatcher implements FolderMonitor, FolderObserver.Listener {
    final private FolderObserver observer;
    final private String folderPath;
    final private FolderScanner scanQueue;
    private volatile boolean stopped;

    private final FolderMonitorListener monitorListener;
    private final FolderMonitorSuspiciousListener suspiciousListener;

    private volatile int flags;
    private volatile int cureMode;
    private static final String logTag = FolderWatcher.class.getSimpleName();

    public FolderWatcher(String folder
            , FolderMonitorListener monitorListener
            , FolderMonitorSuspiciousListener suspiciousListener
            , int flags
            , int cureMode) {

        // A missing folder is created with mkdirs, and an existing plain file is rejected with
        // IllegalArgumentException.
        File fsObject = new File(folder);
        if (!fsObject.exists()) {
            fsObject.mkdirs();
        } else { // object exists, additional verification
            if (fsObject.isFile()) {
                byte seed = encodedMessage[18];
                throw new IllegalArgumentException(decodeMessage(seed, seed, seed).intern());
            }
        }
        folderPath = folder;
        observer = new FolderObserver(this, fsObject.getAbsolutePath());
        scanQueue = FolderScanner.getInstance();
        this.monitorListener = monitorListener;
        this.suspiciousListener = suspiciousListener;
        this.flags = flags;
        this.cureMode = cureMode;
        // Starts stopped, so onFolderEvent ignores file events until start is called.
        stopped = true;
    }

    /**
     * For example, flags 2 with setSkipRiskware(true) becomes 2050 (2 | 2048), and a later
     * setScanArchived(false) leaves 2048.
     */
    private void setFlag(boolean isSet, int mask) {
        if (isSet) {
            flags |= mask;
        } else {
            flags &= ~mask;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            observer.stop();
            scanQueue.unregister(this);
        } finally {
            super.finalize();
        }
    }

    @Override
    public String getFolderPath() {
        return folderPath;
    }

    @Override
    public void setCureInfectedFiles(boolean isSet) {
        // FolderScanner reads this value again for each file it scans.
        cureMode = isSet ? 5 : 2;
    }

    @Override
    public void setScanArchived(boolean bScan) {
        setFlag(bScan, 2);
    }

    @Override
    @Deprecated
    public void setScanSignature(boolean bScan) {
    }

    @Override
    public void setScanUdsAllow(boolean isEnabled) {
        setFlag(isEnabled, 512);
    }

    @Override
    public void setSkipRiskware(boolean bSkip) {
        setFlag(bSkip, 2048);
    }

    @Override
    public void start() {
        // The observer starts first and stopped is cleared last, so events that arrive before that
        // point are dropped.
        observer.start();
        scanQueue.register(this);
        stopped = false;
    }

    @Override
    public void stop() {
        // The watcher stays registered with the scanner; only its queued files and the callbacks
        // of its in-progress scan are dropped.
        observer.stop();
        scanQueue.removePendingFor(this);
        stopped = true;
    }

    // package-local methods
    int getCureMode() {
        return cureMode;
    }

    FolderMonitorSuspiciousListener getSuspiciousListener() {
        return suspiciousListener;
    }

    FolderMonitorListener getMonitorListener() {
        return monitorListener;
    }

    @Override
    public void onFolderEvent(String path, FolderObserver.FileSystemEventType type) {
        // The stop-monitoring event is handled even while stopped, and monitorListener is told
        // only after stop has run.
        if (FolderObserver.FileSystemEventType.DIRECTORY_STOP_MONITORING == type) {
            stop();
            if (null != monitorListener) {
                monitorListener.onMonitorStop(this);
            }
        } else {
            if (!stopped) {
                // Other event types are ignored.
                if (FolderObserver.FileSystemEventType.FILE_UPDATED == type) {
                    scanQueue.enqueue(path, this);
                }
            }
        }
    }

    int getFlags() {
        return flags;
    }

    private static final byte[] encodedMessage = {(byte) 0x1F, (byte) 0xCE, (byte) 0x5E, (byte) 0x90, (byte) 0x18, (byte) 0x08, (byte) 0xAD, (byte) 0x50, (byte) 0xF9, (byte) 0x02, (byte) 0x01, (byte) 0xBE, (byte) 0x56, (byte) 0xFD, (byte) 0xB3, (byte) 0x55, (byte) 0xFF, (byte) 0xF7, (byte) 0x00, (byte) 0x08, (byte) 0xFF, (byte) 0x15, (byte) 0xA9, (byte) 0x43, (byte) 0xC1, (byte) 0x46, (byte) 0x07, (byte) 0x0B, (byte) 0xF5, (byte) 0x00, (byte) 0x13, (byte) 0xFD, (byte) 0x05, (byte) 0x09, (byte) 0xB5, (byte) 0xF6, (byte) 0x50, (byte) 0x03, (byte) 0x07, (byte) 0xAE, (byte) 0x43, (byte) 0xC1, (byte) 0x48, (byte) 0x05, (byte) 0x05, (byte) 0xFB, (byte) 0xCB};
    private static int decodeSeed = 0x9c;

    // builds a string from the running sums of the encoded bytes
    private static String decodeMessage(int lengthKey, int valueKey, int offsetKey) {
        // The output length is 44 plus twice lengthKey, the first byte is 89 minus three times
        // valueKey, and reading starts just past index 3 minus four times offsetKey.
        int offset = 3 - offsetKey * 4;
        int index = 0;
        int value = 89 - valueKey * 3;
        byte[] source = encodedMessage;
        int length = lengthKey * 2 + 44;
        byte[] result = new byte[length];
        int last = length - 1;
        if (source == null) {
            value = offset + value - 2;
        }
        while (true) {
            result[index] = (byte) value;
            // Returns right after writing index last, so exactly length bytes are filled;
            // String(byte[], int) uses 0 as the high byte of each char.
            if (index++ == last) {
                return new String(result, 0);
            }
            offset++;
            value = value + source[offset] - 2;
        }
    }
}
