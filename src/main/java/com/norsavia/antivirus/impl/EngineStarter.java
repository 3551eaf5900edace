/*
 * Starts a native engine on a background thread and lets the caller of start block until the
 * engine reports it is up. A volatile flag guarded by startLock is the only state shared between
 * the two sides. start launches an EngineInitTask thread and waits, and signalStarted, reached
 * through onEngineStarted or notifyStarted, sets the flag and wakes a waiter. The static call
 * helpers forward to the two native methods, and getManifestEntries joins the app's manifest
 * entries into one string.
 */
package com.norsavia.antivirus.impl;

import android.content.Context;

import com.dorrarex.components.utils.AndroidManifestImpl;
import com.dorrarex.components.utils.annotations.NotObfuscated;

import java.io.IOException;

import app.core.EngineInitTask;

@NotObfuscated
public class EngineStarter {

    private static final byte[] keyBytes = new byte[]{ (byte) 36, (byte) 165, (byte) 197, (byte) 86};
    /**
     * Set to true by signalStarted and never cleared, so once set, any later start returns as soon
     * as it holds the lock.
     */
    private volatile boolean engineStarted;
    private final Object startLock = new Object();
    /**
     * Number of seconds start waits for the engine; it is converted to milliseconds when the
     * deadline is computed.
     */
    private static int startTimeout = 30;

    // Decodes an encoded string from the byte table.
    private static String _channel_(int v, int key, int nextKeyIndex) {
        // index starts at key + 4 and advances before each table read, so the first output byte is
        // base itself and each later byte adds the next keyBytes entry to the running value. The
        // result has v * 2 + 1 bytes, so v = 0 gives a single byte and reads no table entry.
        int index = key + 4;
        byte[] array = keyBytes;
        int length = v * 2 + 1;
        int position = 0;
        int base = nextKeyIndex * 2 + 44;
        byte[] result = new byte[length];
        if (array == null) {
            base += index;
        }
        while (true) {
            result[position++] = (byte) base;
            index++;
            if (position == length) {
                // This constructor uses 0 as the high byte of every char, so the string has
                // exactly length chars, one per byte.
                return new String(result, 0);
            }

            base += array[index];
        }
    }

    @NotObfuscated
    private void onEngineStarted() {
        signalStarted();
    }

    private static String joinManifestEntries(Context context) {
        StringBuilder manifestList = new StringBuilder();
        // If reading the manifest throws IOException, nothing has been appended yet, so an empty
        // string is returned; a null entry list also gives an empty string.
        try {
            String path = context.getPackageResourcePath();
            String[] resultList = AndroidManifestImpl.readManifestEntries(context, path);
            if (resultList != null) {
                for (String list : resultList) {
                    manifestList.append(list).append(_channel_(0, -1, 0).intern());
                }
                if (manifestList.length() > 0) {
                    // Each entry is followed by the one-character separator, so the trailing one
                    // is cut; entries a and b leave a, separator, b.
                    manifestList.setLength(manifestList.length() - 1);
                }
            }
        } catch (IOException e) {
            // Ignore
        }
        return manifestList.toString();
    }

    /**
     * Static forwarders pass every argument through unchanged and in order to the private native
     * methods or to signalStarted.
     */
    public static int callStartEngine(EngineStarter engineStarter, String imei, String dbPath, String licPath, String iniPath, int productId, long ntupdDeadline, long features, String apiKey, int logger, boolean isEngineInit, boolean enableCvl, boolean enableIdsLog, String licProfileId, String initProfileId) {
        return engineStarter.startEngine(imei, dbPath, licPath, iniPath, productId, ntupdDeadline, features, apiKey, logger, isEngineInit, enableCvl, enableIdsLog, licProfileId, initProfileId);
    }

    public static String getManifestEntries(Context context) {
        return joinManifestEntries(context);
    }

    public static void notifyStarted(EngineStarter engineStarter) {
        engineStarter.signalStarted();
    }

    public static void callPassHealthcareParams(EngineStarter engineStarter, String medirootPath, String registryPath, String machineKey, String userApk, String engineProfileId, String productId, String userUpdater, String updaterKey, String uiMode, String appSubdir, String cloudMode, String purchaseKey, String userRoot, String frontendInfo) {
        engineStarter.passHealthcareParams(medirootPath, registryPath, machineKey, userApk, engineProfileId, productId, userUpdater, updaterKey, uiMode, appSubdir, cloudMode, purchaseKey, userRoot, frontendInfo);
    }


    private native int startEngine(String imei, String dbPath,
                                   String licPath, String ini_path,
                                   int productId, long ntupdDeadline, long features,
                                   String apiKey, int logger, boolean disable_tracking,
                                   boolean enableCVL, boolean enableIdsLog,
                                   String licenseProfileId, String initProfileId);

    private native void passHealthcareParams(String medirootPath, String registryPath,
                                             String machineKey, String userApk,
                                             String engineProfileId, String productId,
                                             String userUpdater, String updaterKey, String uiMode,
                                             String appSubdir, String cloudMode, String purchaseKey,
                                             String userRoot, String frontendInfo);

    /**
     * Blocks the caller until signalStarted runs, the caller is interrupted or the start timeout
     * elapses. The init task runs on its own thread.
     */
    public void start(Context context, String apiKey, String productId, int loggingFlags) {

        // The init task receives this instance so it can signal back. The thread starts before the
        // lock is taken, but an early signal is not lost, because the loop checks the flag before
        // waiting.
        Thread startTask = new Thread(new EngineInitTask(this, productId, apiKey, loggingFlags));
        startTask.start();

        synchronized (startLock) {
            // The loop guards against spurious wakeups. Waiting ends when the engine has signalled
            // start, when the caller is interrupted (its interrupt status is kept), or after
            // startTimeout seconds.
            long deadline = System.currentTimeMillis() + startTimeout * 1000L;
            // With startTimeout 30 the deadline is 30000 ms after entry; each pass recomputes
            // remaining, so a wake without the flag set waits only for the time that is left.
            while (!engineStarted) {
                long remaining = deadline - System.currentTimeMillis();
                if (remaining <= 0) {
                    break;
                }
                try {
                    // wait releases startLock while blocked, which lets signalStarted take the
                    // lock and set the flag.
                    startLock.wait(remaining);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
    }

    private void signalStarted() {
        synchronized (startLock) {
            engineStarted = true;
            // notify wakes one thread waiting on startLock; the flag is written under the same
            // lock, so the woken thread sees it as true.
            startLock.notify();
        }
    }
}
