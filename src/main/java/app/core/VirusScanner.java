/*
 * Runs a folder scan with the antivirus library and reports whether any detection's virus name
 * starts with a particular prefix. isInfected lazily creates one Scanner, once the engine is
 * initialized, and then scans a fixed folder with a fresh ScanListener on each call. The listener
 * stops the scan at the first matching detection, and from then on onScanEvent returns 2. Three
 * engine error codes are logged and treated as not infected; other scanner errors propagate.
 * isInfected is synchronized, so calls share the one scanner without running concurrently.
 */
package app.core;

import android.util.Log;

import com.norsavia.antivirus.Antivirus;
import com.norsavia.antivirus.AntivirusInstance;
import com.norsavia.antivirus.Scanner;
import com.norsavia.antivirus.ScannerEventListener;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;
import com.norsavia.antivirus.impl.ScannerRuntimeException;

public class VirusScanner
{
    private static final byte[] encodedData = new byte[] {
            3, 120, 103, 73, 68, 6, -6, 1, -15, 8, -62, 50, 15, 0, 45, 6, -11, 13, -13, 9,
            3, -2, -83, 73, 10, -83, 78, 1, 5, -84, 73, 5, -5, 11, -11, -8, 11, -3, 17, -21, -1, -54, -14, 73, 5, -5,
            11, -51, 45, 6, -11, 13, -13, 9, 3, -2, -83, 77, 8, -2, 1, -84, 66, 3, -69, 67, -2, 11, 0, -7, -1, -68, 70,
            3, 9, 1, 1, 29, 0, 5, -48, 33, 15, -15, -2, 17, -5, 3, -56, -26, 85, -7, -3, 3, 1, 8, -9, -78, 83, -16, -2,
            13, -78, 69, 13, 0, -3, 3, -82, 8, 5, 4, 8, -16, 68, 6, -6, 1, -15, 8
    };
    private static int mask = 228;
    private static final String TAG = VirusScanner.class.getSimpleName();
    /**
     * A one-element array, built once when the class loads, that is passed to every scanFolder
     * call.
     */
    private static final String[] prefixes;

    static
    {
        byte start = encodedData[13];
        prefixes = new String[] {
            decodeString(53, start, start | 0x6e).intern()
        };
    }

    // Decodes an obfuscated string from the byte table
    private static String decodeString(int seed1, int seed2, int seed3) {
        byte[] data = encodedData;
        int bufferLength = 64 - seed1;
        int index = 113 - seed3;
        int cursor = 0;
        int value = seed2 + 47;
        byte[] buffer = new byte[bufferLength];
        int lastindex = bufferLength - 1;

        if (data == null) {
            value = index + lastindex;
        }

        while (true) {
            buffer[cursor] = (byte) value;
            if (cursor++ == lastindex) {
                return new String(buffer, 0);
            }
            index++;
            value += data[index];
        }
    }

    /**
     * Not static, so it can reach the enclosing instance's scanner to stop it.
     */
    class ScanListener implements ScannerEventListener
    {
        /**
         * Once set it stays true for the rest of the scan.
         */
        private boolean found = false;

        private ScanListener() {}

        // Decodes an obfuscated string from the byte table
        private static String decodeString(int seed1, int seed2, int seed3) {
            int bufferLength = seed3 * 4 + 32;
            byte[] data = encodedData;
            int value = 72 - seed1 * 2;
            int index = seed2 + 4;
            int cursor = 0;
            byte[] buffer = new byte[bufferLength];
            int lastindex = bufferLength - 1;

            if (data == null) {
                value = index - lastindex - 11;
            }

            while (true) {
                index++;
                buffer[cursor] = (byte) value;
                if (cursor == lastindex) {
                    return new String(buffer, 0);
                }
                byte current = data[index];
                cursor++;
                value = value - current - 11;
            }
        }

        @Override
        public int onScanEvent(int eventType, int objectId, ThreatInfo threatInfo, ThreatType threatType) {
            // Only event type 1 is examined; other events leave the current result unchanged.
            if (eventType == 1) {
                if (threatInfo.getVirusName().startsWith(decodeString(
                        encodedData[28],
                        encodedData[17],
                        encodedData[28]).intern())) {
                    // Stopping the shared scanner ends the current scan early, once a match is
                    // found.
                    VirusScanner.this.scanner.stopScan();
                    this.found = true;
                }
            }
            // Returns 0 until a match and 2 afterwards, including for any later events.
            int result = 0;
            if (found)
                result = 2;
            return result;
        }

        private static int salt = 104;
        private static final byte[] encodedData = new byte[] {
                82, 110, -19, 5, -8, -27, -8, 13, -37, -41, -8, -6, -2, -24,
                53, -30, -56, -1, -25, -8, -5, -6, 10, -15, 26, -48, -45, -6, 0, -24, -14, -9, 3, -24, 57
        };

        public boolean isFound() { return this.found; }
    }

    public synchronized boolean isInfected()
    {
        // The scanner is built on the first call only. If the engine is not initialized, this
        // throws and leaves the field null, so a later call tries again.
        if (this.scanner == null)
        {
            Antivirus antivirus = AntivirusInstance.getInstance();
            if (!antivirus.isInitialized())
            {
                byte start = encodedData[13];
                throw new IllegalStateException(decodeString(start, start | 0x12, mask & 0x17f)
                        .intern());
            }
            this.scanner = antivirus.createScanner();
        }

        final ScanListener listener = new ScanListener();
        try
        {
            byte start = encodedData[13];
            // The 98304 limit is 96 KB, and the other arguments are passed unchanged. isFound is
            // read right after this returns, so only events delivered before the return count.
            this.scanner.scanFolder(
                    decodeString(mask >>> 2,
                            start,
                            start)
                            .intern(),
                    98304 /* 96 KB */, 2,
                    listener, prefixes, false);
            return listener.isFound();
        }
        catch (ScannerRuntimeException e)
        {
            // Error codes -19, -4 and -47 are logged and reported as not infected; every other
            // code is rethrown.
            if ((e.getErrorCode() != -19) && (e.getErrorCode() != -4) && (e.getErrorCode() != -47))
            {
                throw e;
            }
            Log.e(TAG, decodeString(-encodedData[89],
                    35,
                    37)
                    .intern());
            return false;
        }
    }

    private Scanner scanner;
}
