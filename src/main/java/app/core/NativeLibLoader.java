/*
 * Loads a fixed list of five native libraries. By default it uses the system loader on the app's
 * installed native library directory; as a fallback it extracts them from the APK into a private
 * files subdirectory and loads them by absolute path. The chosen mode is kept in a persisted
 * settings flag that is read into useNativeDir at construction and written back after a mode
 * change, and a separate compressed flag triggers wiping the extracted copy. Static initialization
 * decodes the library names and the APK entry prefix, which joins a decoded folder name with the
 * current ABI. Call loadLibraries before any code that needs the libraries.
 */
package app.core;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.evvania.hero.R;
import com.evvania.kmsshared.utils.Architecture;
import com.evvania.kmsshared.utils.KisUserException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class NativeLibLoader {
    /**
     * Decoded base names, loaded in array order in both modes.
     */
    private static final String[] libraryNames;
    private static final byte[] encodedBytes = {49, -91, 81, 34, 38, -11, 6, -19, 22, 22, -8, 16, -14, 17, -40, 32, 10, 7, -8, 16, -10, 22, -8, 16, -14, 10, 10, 1, 4, -5, -10, 23, -8, -4, 20, -10, 2, 19, -10, -1, 13, 8, -12, 6, -2, 7, 12, 0, -1, 12, 9, 18, 3, -14, 23, -11, 16, 7, -10, -3, 5, 17, 4, -10, 25, 3, -9, -2, 72, -1, 48, 3, 0, 6, -65, -11, 38, 33, 16, 3, 4, 8, -81, 79, 6, -11, 6, -65, 79, 0, -4, 20, -80, 73, 15, 0, 1, -74, 71, 4, 4, -2, 23, -6, 11, -81, 79, 6, -9, 1, 22, -8, 9, 2, 8, -66, -11, 33, 16, 3, 4, 8, -81, 71, 4, 10, -4, 18, -12, -66, 33, 16, -75, 81, 4, 8, -81, 70, 18, -10, -1, 22, -12, -66, 71, 8, 12, -79, 1, 13, -15, 1, 18, -10, 22, -8, 16, -14, 0, -4};
    private static int seed = 60;
    private final Context context;

    private final String extractDir;
    /**
     * True when libraries come from the installed native directory and false when they come from
     * the extracted copy; getLibraryDir and loadLibraries branch on it.
     */
    private boolean useNativeDir;

    static {
        String[] strArr = new String[5];
        strArr[0] = decodeString(encodedBytes[8] - 1, (int) encodedBytes[17], (int) encodedBytes[16]);
        byte b = encodedBytes[46];
        strArr[1] = decodeString((int) encodedBytes[77], (int) b, (int) b);
        strArr[2] = decodeString(seed - 2, (int) encodedBytes[52], (int) encodedBytes[28]);
        strArr[3] = decodeString(encodedBytes[70] - 1, (int) encodedBytes[40], (int) encodedBytes[50]);
        strArr[4] = decodeString(144, (int) encodedBytes[52], (int) encodedBytes[41]);
        libraryNames = strArr;
    }

    /**
     * ABI of the running device, used both to pick APK entries and to build the extracted library
     * path.
     */
    private static final String archName = Architecture.getCurrentAbi().getStringValue();
    /**
     * Prefix of the APK entries to extract; extraction keeps entry names, so the files land under
     * extractDir at this same relative path.
     */
    private static final String libPrefix = decodeString(154, (int) encodedBytes[36], (int) encodedBytes[47]) + File.separatorChar + archName;


    public NativeLibLoader(Context ctx) {
        // Without a files directory there is no extraction path, so construction fails with a
        // user-facing message giving the free space on the data partition.
        if (ctx.getFilesDir() == null) {
            File internalDir = Environment.getDataDirectory();
            String internalPath = internalDir.getAbsolutePath();
            long sizeLeft = DeviceIdentity.getAvailableSpace(internalPath);
            throw new KisUserException(ctx.getResources().getString(R.string.error_no_enought_space, Long.valueOf(sizeLeft)));
        }
        // Root folder that extraction writes into and clearExtractDir deletes.
        this.extractDir = (ctx.getFilesDir().getAbsolutePath() + File.separatorChar) + decodeString((int) encodedBytes[11], (int) encodedBytes[47], (int) encodedBytes[52]);
        this.useNativeDir = SettingsManager.getSettings().isTrackingEnabled();
        this.context = ctx;
    }

    /**
     * With reset set, the extracted copy is discarded. In native mode this happens only when the
     * compressed flag is set, and the flag is then cleared; otherwise native mode is switched on
     * and persisted first. Native mode then calls System.loadLibrary for each name, and the first
     * link error triggers extraction, a switch to directory mode, loading by path and persisting
     * the flag. Outside native mode the libraries load straight from the extracted copy.
     */
    public void loadLibraries(boolean reset) {
        if (reset) {
            SettingsStore2 settings = SettingsManager.getSettings();
            if (useNativeDir) {
                if (settings.isCompressed()) {
                    clearExtractDir();
                    // Settings writes lock on the SettingsStore2 class so that a change and its
                    // save are not interleaved with another saver's.
                    synchronized (SettingsStore2.class) {
                        settings.setCompressed(false);
                        settings.saveAll();
                    }
                }
            } else {
                this.useNativeDir = true;
                synchronized (SettingsStore2.class) {
                    settings.setTrackingEnabled(this.useNativeDir);
                    settings.saveAll();
                }
                clearExtractDir();
            }
        }
        if (this.useNativeDir) {
            try {
                // If one library fails part way through, the fallback still calls System.load for
                // every library, including those already loaded.
                for (String libraryName : libraryNames) {
                    System.loadLibrary(libraryName);
                }
                return;
            } catch (UnsatisfiedLinkError e) {
                Log.e(decodeString((int) encodedBytes[47], (int) encodedBytes[3], -((int) encodedBytes[12])), decodeString(-encodedBytes[115], 41, 45) + e.getMessage());
                try {
                    extractLibraries();
                    // The flag must flip before loadLibrariesFromDir, which builds its path from
                    // getLibraryDir, and getLibraryDir reads this flag.
                    this.useNativeDir = false;
                    loadLibrariesFromDir();
                    SettingsStore2 settings2 = SettingsManager.getSettings();
                    synchronized (SettingsStore2.class) {
                        settings2.setTrackingEnabled(this.useNativeDir);
                        settings2.saveAll();
                    }
                    return;
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                    // Extraction I/O errors surface as a user-facing exception; a link error while
                    // loading from the directory is not caught here and propagates.
                    throw new KisUserException(ioException.getMessage());
                }
            }
        }
        loadLibrariesFromDir();
    }

    private void loadLibrariesFromDir() {
        // Each file path joins getLibraryDir, a separator and a decoded segment, then appends the
        // library name and a decoded suffix with no further separators.
        String libraryPath = getLibraryDir() + File.separatorChar + decodeString(154, (int) encodedBytes[36], (int) encodedBytes[47]);
        for (String libraryName : libraryNames) {
            File libFile = new File(libraryPath + libraryName + decodeString(seed + 4, seed + 4, (int) encodedBytes[47]));
            System.load(libFile.getAbsolutePath());
        }
    }

    private void clearExtractDir() {
        File dir = new File(this.extractDir);
        if (dir.exists()) {
            deleteRecursive(dir);
        }
    }

    /**
     * Deletes depth-first, children before their parent, because File.delete removes only empty
     * directories; failures are logged and skipped rather than thrown, so the files that could not
     * be deleted stay in place.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            for (File child : fileOrDirectory.listFiles()) {
                if (child.isDirectory()) {
                    deleteRecursive(child);
                } else if (!child.delete()) {
                    Log.e(decodeString((int) encodedBytes[47], (int) encodedBytes[3], -((int) encodedBytes[12])), decodeString(113, 43, (int) encodedBytes[104]) + child.getAbsolutePath());
                }
            }
            if (!fileOrDirectory.delete()) {
                Log.e(decodeString((int) encodedBytes[47], (int) encodedBytes[3], -((int) encodedBytes[12])), decodeString(113, 43, (int) encodedBytes[104]) + fileOrDirectory.getAbsolutePath());
            }
        }
    }

    /**
     * Makes two passes over the APK. The first sums the uncompressed sizes of matching entries,
     * skipping unknown sizes (-1), to check free space; the second writes the entries out.
     * Example: entries of 400 and 600 bytes with 700 bytes free throw a user exception that
     * reports a 300-byte shortfall. A blank APK path extracts nothing and raises no error.
     */
    private void extractLibraries() throws IOException {
        String apkPath = this.context.getApplicationInfo().publicSourceDir;
        if (!StringUtils.isBlank(apkPath)) {
            ZipFile zip = new ZipFile(apkPath);
            try {
                long size = 0;
                for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                    ZipEntry zipEntry = entries.nextElement();
                    if (zipEntry.getName().startsWith(libPrefix)) {
                        long entrySize = zipEntry.getSize();
                        if (entrySize != -1) {
                            size += entrySize;
                        }
                    }
                }
                long availSpace = DeviceIdentity.getAvailableSpace(this.context.getFilesDir().getAbsolutePath());
                if (availSpace < size) {
                    throw new KisUserException(this.context.getResources().getString(R.string.error_no_enought_space, Long.valueOf(size - availSpace)));
                }
                for (Enumeration<? extends ZipEntry> entries2 = zip.entries(); entries2.hasMoreElements(); ) {
                    ZipEntry zipEntry2 = entries2.nextElement();
                    if (zipEntry2.getName().startsWith(libPrefix)) {
                        extractEntry(zip, zipEntry2, this.extractDir);
                    }
                }
            } finally {
                // Closing in finally releases the APK handle even when the space check throws.
                zip.close();
            }
        }
    }

    /**
     * Outside native mode the path repeats the decode call used for libPrefix, so it equals
     * extractDir joined with libPrefix, which is where extraction placed the files.
     */
    public String getLibraryDir() {
        return this.useNativeDir ? this.context.getApplicationInfo().nativeLibraryDir : new StringBuilder(this.extractDir).append(File.separatorChar).append(decodeString(154, (int) encodedBytes[36], (int) encodedBytes[47])).append(File.separatorChar).append(archName).toString();
    }

    /**
     * Writes the entry under outDirPath with its full relative name and creates parent folders
     * first; the streams close in finally, output before input.
     */
    private static void extractEntry(ZipFile jarFile, ZipEntry entry, String outDirPath) throws IOException {
        File out = new File(outDirPath, entry.getName());
        File parent = out.getParentFile();
        if (!parent.exists()) {
            mkdirsOrThrow(parent);
        }
        BufferedInputStream inputStream = new BufferedInputStream(jarFile.getInputStream(entry));
        BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(out));
        try {
            IoUtils2.copy(inputStream, outputStream);
        } finally {
            outputStream.close();
            inputStream.close();
        }
    }

    /**
     * mkdirs also returns false when the directory already exists, so callers check exists first,
     * as extractEntry does.
     */
    private static void mkdirsOrThrow(File dir) throws IOException {
        if (!dir.mkdirs()) {
            throw new IOException(decodeString(seed | 66, 43, (int) encodedBytes[11]) + dir);
        }
    }

    // Decodes a string from the byte table
    private static String decodeString(int seed2, int seed3, int length) {
        // Produces length plus 3 bytes: the first is 110 minus seed3, and each later byte adds the
        // table byte at key minus three, starting at index seed2 plus 4. The result is interned,
        // so equal decoded strings share one instance.
        int length2 = length + 3;
        int key = seed2 + 4;
        int k = 110 - seed3;
        int j = 0;
        byte[] out = new byte[length2];
        int iterationCount = length2 - 1;
        if (encodedBytes == null) { k += key++ - 3; }
        while (true) {
            out[j] = (byte) k;
            if (j == iterationCount) {
                return new String(out, 0).intern();
            }
            k += encodedBytes[key] - 3;
            key++;
            j++;
        }
    }
}
