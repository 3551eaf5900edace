package com.norsavia.antivirus.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.Signature;

import com.norsavia.antivirus.Scanner;
import com.norsavia.antivirus.ScannerEventListener;
import com.norsavia.antivirus.ScannerSuspiciousEventListener;
import com.norsavia.antivirus.SuspiciousThreatType;
import com.norsavia.antivirus.ThreatType;
import com.norsavia.antivirus.UrlScanParams;

import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.core.ChannelFactory;
import app.core.StringDecoder;
import app.core.PackageThreat;
import app.core.ScannerHttpParams;
import app.core.ThreatClassifier;
import app.core.ThreatRecord;

/**
 * Scans files, folders, installed applications, streams and URLs with the engine, one object at
 * a time on the calling thread, and reports each object to the listener:
 * event 5 when its scan starts, 1 for a threat and then, in the cure mode (5, as
 * FolderWatcher.setCureInfectedFiles sets it; 2 only detects), 3 to ask for its action, 2 with
 * the result code (0 clean, 1 infected, 2 not scanned) and 0 when it is done. A listener
 * answering 2 stops the scan. Files and folders are given their flags first and the cure mode
 * second (as every caller passes them), applications their cure mode first.
 */
public class ScannerImpl implements Scanner {
    private static final int NETWORK_TIMEOUT_MS = 30000;
    private static final int FLAG_ARCHIVES = 2;
    private static final int FLAG_UDS = 512 | 1024;
    private static final int FLAG_SKIP_RISKWARE = 2048;
    private static final int CURE_MODE_CURE = 5;
    private static final int CURE_MODE_DETECT = 2;

    private final AvObjectScanner mObjectScanner = new AvObjectScanner();
    private final Object mPauseLock = new Object();
    private volatile boolean mStopped;
    private volatile boolean mPaused;
    private volatile boolean mInProgress;
    private volatile String mLastError;

    public ScannerImpl(Context context, ChannelFactory channelFactory, String licenseKey, String basesPath, StringDecoder config, Signature[] signatures, AvObjectScanner.ScannerType type) {
    }

    public static int getNetworkTimeout() {
        return NETWORK_TIMEOUT_MS;
    }

    /**
     * @return text of the last error the scan met, or null; reading it clears it
     */
    public String 難經本義() {
        String error = mLastError;
        mLastError = null;
        return error;
    }

    @Override
    public void resumeScan() {
        synchronized (mPauseLock) {
            mPaused = false;
            mPauseLock.notifyAll();
        }
    }

    @Override
    public void pauseScan() {
        mPaused = true;
    }

    @Override
    public void stopScan() {
        mStopped = true;
        resumeScan();
    }

    @Override
    public boolean isPaused() {
        return mPaused;
    }

    @Override
    public boolean isScanInProgress() {
        return mInProgress;
    }

    @Override
    public boolean isDirectory(String fileName) {
        return new File(fileName).isDirectory();
    }

    @Override
    public void scanFile(String filePath, int scanType, int urlScanFlags, ScannerEventListener listener, ScannerSuspiciousEventListener suspiciousListener, boolean flag) {
        begin();
        try {
            scanPath(new File(filePath), scanType, urlScanFlags, listener, suspiciousListener);
        } finally {
            mInProgress = false;
        }
    }

    @Override
    public void scanFile(String filePath, int scanType, int flags, ScannerEventListener listener, boolean flag) {
        scanFile(filePath, scanType, flags, listener, null, flag);
    }

    @Override
    public void scanFolder(String folderPath, int scanType, int urlScanFlags, ScannerEventListener listener, ScannerSuspiciousEventListener suspiciousListener, String[] excludeManager, boolean recursive) {
        begin();
        try {
            scanTree(new File(folderPath), scanType, urlScanFlags, listener, suspiciousListener, excludeManager, recursive);
        } finally {
            mInProgress = false;
        }
    }

    @Override
    public void scanFolder(String folderPath, int scanType, int urlScanFlags, ScannerEventListener listener, String[] excludeManager, boolean recursive) {
        scanFolder(folderPath, scanType, urlScanFlags, listener, null, excludeManager, recursive);
    }

    @Override
    public void scanInstalledApplication(ApplicationInfo app, int scanType, ScannerEventListener listener, ScannerSuspiciousEventListener suspiciousListener, boolean flag) {
        scanInstalledApplication(app, scanType, listener, suspiciousListener, flag, 0);
    }

    @Override
    public void scanInstalledApplication(ApplicationInfo app, int scanType, ScannerEventListener listener, ScannerSuspiciousEventListener suspiciousListener, boolean flag, int flags) {
        begin();
        try {
            scanObject(app.sourceDir, app.packageName, flags, scanType, listener, suspiciousListener, null);
        } finally {
            mInProgress = false;
        }
    }

    @Override
    public void scanInstalledApplication(ApplicationInfo app, int scanType, ScannerEventListener listener, ScannerSuspiciousEventListener suspiciousListener, boolean flag, boolean deepScan) {
        scanInstalledApplication(app, scanType, listener, suspiciousListener, flag, deepScan ? FLAG_ARCHIVES : 0);
    }

    @Override
    public void scanInstalledApplication(ApplicationInfo app, int scanType, ScannerEventListener listener, boolean flag) {
        scanInstalledApplication(app, scanType, listener, null, flag, 0);
    }

    @Override
    public void scanMemory(InputStream inputStreamToScan, int scanType, ScannerEventListener listener, ScannerSuspiciousEventListener suspiciousListener, boolean flag) {
        begin();
        try {
            scanObject(null, null, 0, scanType, listener, suspiciousListener, inputStreamToScan);
        } finally {
            mInProgress = false;
        }
    }

    @Override
    public void scanMemory(InputStream inputStreamToScan, int scanType, ScannerEventListener listener, boolean flag) {
        scanMemory(inputStreamToScan, scanType, listener, null, flag);
    }

    @Override
    public void scanUrl(URL aUrl, int urlScanFlags, ScannerEventListener scannerEventListener, boolean disableQuarantine) {
        scanUrl(aUrl, new ScannerHttpParams(this), urlScanFlags, scannerEventListener, disableQuarantine);
    }

    @Override
    public void scanUrl(URL aUrl, UrlScanParams when, int urlScanFlags, ScannerEventListener scannerEventListener, boolean disableQuarantine) {
        begin();
        try {
            HttpParams params = when.getHttpParams();
            URLConnection connection = aUrl.openConnection();
            connection.setConnectTimeout(HttpConnectionParams.getConnectionTimeout(params));
            connection.setReadTimeout(HttpConnectionParams.getSoTimeout(params));
            try (InputStream in = connection.getInputStream()) {
                scanObject(aUrl.toString(), null, urlScanFlags, CURE_MODE_DETECT, scannerEventListener, null, in);
            }
        } catch (IOException e) {
            mLastError = e.toString();
            notify(scannerEventListener, 2, 2, new ThreatRecord(null, aUrl.toString(), aUrl.toString(), VerdictType.UndefinedH, VerdictDanger.High, 0), ThreatType.None);
        } finally {
            mInProgress = false;
        }
    }

    @Override
    public int getFilesCount(String folderPath, String[] excludeManager) {
        File folder = new File(folderPath);
        if (isExcluded(folder, excludeManager)) {
            return 0;
        }
        File[] children = folder.listFiles();
        if (children == null) {
            return folder.isFile() ? 1 : 0;
        }
        int count = 0;
        for (File child : children) {
            count += getFilesCount(child.getPath(), excludeManager);
        }
        return count;
    }

    private void begin() {
        mStopped = false;
        mInProgress = true;
    }

    private static boolean isExcluded(File file, String[] excludeManager) {
        if (excludeManager != null) {
            String path = file.getAbsolutePath();
            for (String excluded : excludeManager) {
                if (excluded != null && (path.equals(excluded) || path.startsWith(excluded + File.separator))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Scans the files of the folder in name order, and those of its subfolders when recursive.
     * An empty folder reports nothing.
     */
    private void scanTree(File folder, int flags, int cureMode, ScannerEventListener listener, ScannerSuspiciousEventListener suspiciousListener, String[] excludeManager, boolean recursive) {
        File[] children = folder.listFiles();
        if (children == null) {
            scanPath(folder, flags, cureMode, listener, suspiciousListener);
            return;
        }
        java.util.Arrays.sort(children);
        for (File child : children) {
            if (mStopped) {
                return;
            }
            if (isExcluded(child, excludeManager)) {
                continue;
            }
            if (child.isDirectory()) {
                if (recursive) {
                    scanTree(child, flags, cureMode, listener, suspiciousListener, excludeManager, true);
                }
            } else {
                scanPath(child, flags, cureMode, listener, suspiciousListener);
            }
        }
    }

    private void scanPath(File file, int flags, int cureMode, ScannerEventListener listener, ScannerSuspiciousEventListener suspiciousListener) {
        scanObject(file.getAbsolutePath(), null, flags, cureMode, listener, suspiciousListener, null);
    }

    /**
     * Scans one object: the file at path, or the stream when one is given. A file that cannot be
     * read is reported as not scanned (result code 2).
     */
    private void scanObject(String path, String packageName, int flags, int cureMode, ScannerEventListener listener, ScannerSuspiciousEventListener suspiciousListener, InputStream stream) {
        waitWhilePaused();
        if (mStopped) {
            return;
        }
        // A file's object is the file itself, named by its full path as the scan's listeners compare
        // it with the file's path (ScanTask, ThreatScanListener); an archive's entry by its name.
        String objectName = path;
        if (notify(listener, 5, 0, record(null, objectName, path, packageName), ThreatType.None)) {
            return;
        }
        String virusName = null;
        String entryName = objectName;
        int result = 0;
        try {
            if (stream != null) {
                virusName = mObjectScanner.scanStream(stream);
            } else {
                try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
                    virusName = mObjectScanner.scan(in);
                }
                if (virusName == null && (flags & FLAG_ARCHIVES) != 0) {
                    try (ZipInputStream zip = new ZipInputStream(new FileInputStream(path))) {
                        for (ZipEntry entry; virusName == null && (entry = zip.getNextEntry()) != null; ) {
                            virusName = mObjectScanner.scan(zip);
                            entryName = entry.getName();
                        }
                    }
                }
            }
        } catch (IOException e) {
            mLastError = e.toString();
            result = 2;
        }
        ThreatType threatType = virusName == null ? ThreatType.None : ThreatClassifier.classifyThreat(virusName);
        if ((flags & FLAG_SKIP_RISKWARE) != 0 && (threatType == ThreatType.Riskware || threatType == ThreatType.Adware)) {
            virusName = null;
            threatType = ThreatType.None;
        }
        ThreatRecord threat = record(virusName, virusName == null ? objectName : entryName, path, packageName);
        if (virusName != null) {
            result = 1;
            if ((flags & FLAG_UDS) == 0) {
                threat.markCloudCheckFailed();
            }
            SuspiciousThreatType suspicious = ThreatClassifier.classifySuspicious(virusName);
            if (suspicious != null && suspiciousListener != null) {
                suspiciousListener.onScanEvent(threat, suspicious);
            } else if (notify(listener, 1, 0, threat, threatType)
                    || cureMode == CURE_MODE_CURE && notify(listener, 3, 0, threat, threatType)) {
                return;
            }
        }
        if (!notify(listener, 2, result, threat, threatType)) {
            notify(listener, 0, 0, threat, threatType);
        }
    }

    private static ThreatRecord record(String virusName, String objectName, String path, String packageName) {
        if (packageName != null) {
            return new PackageThreat(virusName, objectName, path, packageName, VerdictType.UndefinedH, VerdictDanger.High, 0);
        }
        return new ThreatRecord(virusName, objectName, path, VerdictType.UndefinedH, VerdictDanger.High, 0);
    }

    /**
     * @return true when the listener asks to stop the scan
     */
    private boolean notify(ScannerEventListener listener, int event, int result, ThreatRecord threat, ThreatType threatType) {
        if (listener != null && listener.onScanEvent(event, result, threat, threatType) == 2) {
            mStopped = true;
        }
        return mStopped;
    }

    private void waitWhilePaused() {
        synchronized (mPauseLock) {
            while (mPaused && !mStopped) {
                try {
                    mPauseLock.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
