/*
 * Resolves two paths for native engine start-up, both fixed in the constructor: a native-library
 * directory and an SDK directory under the app's files dir. The directory comes from
 * NativeLibrary's loader and falls back to the package's nativeLibraryDir when that is empty. It
 * is replaced by a decoded fixed path when WatchDog.fileName is absent from it. File names and
 * suffixes come from decodeText over the static table, and getLibraryPathForSdk picks a different
 * suffix below API level 16.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.dorrarex.components.watchdog.WatchDog;

import java.io.File;

/**
 * Provides native engine initialisation parameters, depending on the
 * platform version.
 */
public class EngineConfig implements StringDecoder {

    /**
     * Native-library directory at index 0 and SDK directory at index 1, set once in the
     * constructor.
     */
    private final String[] paths;

    /**
     * Creates configuration object using given context.
     *
     * @param context context used to resolve the paths
     */
    public EngineConfig(Context context) {
        paths = new String[2];
        String sdkPath = context.getFilesDir().getAbsolutePath() + File.separator +
                decodeText(encodedBytes[26] - 1, encodedBytes[39], encodedBytes[22]);
        String nativeLibraryDir = NativeLibrary.getLoader().getLibraryName();
        if (TextUtils.isEmpty(nativeLibraryDir)) {
            nativeLibraryDir = getNativeLibraryDir(context);
        }
        // Checks for WatchDog.fileName inside the chosen directory; if it is missing, the
        // directory is replaced by a decoded fixed path.
        if (!new File(nativeLibraryDir, WatchDog.fileName).exists()) {
            nativeLibraryDir = decodeText(encodedBytes[9], 42, encodedBytes[26] - 1);
        }
        paths[0] = nativeLibraryDir;
        paths[1] = sdkPath;
    }

    /**
     * Static, so it is initialised when the class loads, before any constructor runs; the
     * constructor can therefore read it even though it is declared later.
     */
    private static final byte[] encodedBytes = {28, 24, -5, 61, -3, -7, 2, 17, -8, 3, -17, 24,
            -5, -9, 11, -15, 13, -19, 17, -7, -4, -55, 69, -4, -15, 14, 1, -4, -1, 3, 2, -22, 19,
            -17, 5, -4, 11, -8, -8, 20, 1, -19, 17, 2, -15, -1, 68, 6, -6, 1, -15, 8, -62, 61,
            -3, -7, -3, -7, 2, 17, -8, 3, -17, 24, -5, -9, 11, -15, 13, -68, 69, -4, 12, -2, -63,
            51, 21, -3, -15, 7, -61, 30, -11, 20, -7, -11, 5};
    private static int seedValue = 55;

    /**
     * Produces lengthArg + 8 bytes. The first byte is startArg + 47, and each later one adds the
     * table entry at the next position, starting at offsetArg + 4. The result is interned.
     */
    private static String decodeText(int lengthArg, int offsetArg, int startArg) {
        int size = lengthArg + 8;
        int sum = startArg + 47;
        int pos = offsetArg + 4;
        byte[] table = encodedBytes;
        int index = 0;
        byte[] out = new byte[size];
        int last = size - 1;
        if (table == null) {
            pos++;
            sum += last;
        }
        while (true) {
            out[index] = (byte) sum;
            if (index != last) {
                index++;
                byte b = table[pos];
                pos++;
                sum += b;
            } else {
                return new String(out, 0).intern();
            }
        }
    }

    /**
     * Wraps NameNotFoundException in a RuntimeException, so missing package info aborts
     * construction.
     */
    private String getNativeLibraryDir(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).nativeLibraryDir;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public String getLibraryName() {
        return decodeText(encodedBytes[51], encodedBytes[46], seedValue - 3);
    }

    public String getLibraryPathForSdk() {
        // The platform level chooses which decoded suffix is appended to the native-library
        // directory.
        if (Build.VERSION.SDK_INT < 16) {
            return paths[0] + decodeText(-encodedBytes[13], seedValue - 3, encodedBytes[3]);
        } else {
            return paths[0] + decodeText(encodedBytes[16], encodedBytes[26] - 1, encodedBytes[3]);
        }
    }

    public String getNativeLibPath() {
        return paths[0];
    }

    /**
     * Ignores index and returns the SDK directory path for every call.
     */
    @Override
    public String decodeString(int index) {
        return paths[1];
    }

    public String getDataDirName() {
        byte b = encodedBytes[51];
        // The same table entry serves as the length argument and, with bits 0x13 set, as the
        // offset argument.
        return decodeText(b, b | 0x13, 72);
    }

}
