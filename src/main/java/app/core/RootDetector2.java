/*
 * Loads a detector class from a jar in the bases directory through a DexClassLoader and calls one
 * of its static boolean methods to report whether the device is rooted. The constructor requires
 * SdkCore to be initialized, creates a work directory for the loader's optimized output and runs
 * loadDex. loadDex first looks up a method taking a Context and falls back to a no-argument method
 * of the same name. reset deletes a file in the work directory and loads again. isRooted throws
 * when loading failed, and wraps failures of the invoked method in RuntimeException.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import com.dorrarex.components.utils.annotations.NotObfuscated;
import com.norsavia.NorsaVia;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;

public final class RootDetector2
{
    /**
     * isRooted reads this without the lock, and volatile makes the writes done inside the
     * synchronized loadDex visible there.
     */
    private volatile boolean loaded;
    /**
     * Set only when the detector class is missing, and cleared by the next successful load.
     */
    private Exception loadError;
    private final File workDir;
    private final File basesDir;
    /**
     * At most one of the two methods is used, and the Context variant wins when present.
     */
    private Method checkWithContext = null;
    private Method checkNoArg = null;

    @NotObfuscated
    private static final String LIBRARY_NAME = "rootdetector.jar";

    // Decodes an obfuscated string from the byte table
    private static String decodeString(int seed1, int seed2, int seed3) {
        int value = seed2 + 70;
        int bufferLength = 86 - seed3;
        byte[] data = encodedData;
        int cursor = 0;
        int index = 230 - seed1;
        byte[] buffer = new byte[bufferLength];
        int lastindex = bufferLength - 1;

        if (data == null) {
            value = value + lastindex + 1;
        }

        while (true) {
            buffer[cursor] = (byte) value;
            int current = cursor;
            index++;
            cursor++;
            if (current == lastindex) {
                return new String(buffer, 0).intern();
            }
            value = value + data[index] + 1;
        }
    }

    /**
     * Constructor. Prepares all resources.
     * @throws java.lang.IllegalStateException if {@link SdkCore} wasn't initialized
     */
    public RootDetector2() {
        // SdkCore must be initialized first. Otherwise this throws before touching any file.
        if (!SdkCore.getInstance().isInitDone())
            throw new IllegalStateException(decodeString(seed | 0x21, encodedData[36], -encodedData[27]));

        this.basesDir = NorsaVia.getPathToBases();
        this.workDir = new File(this.basesDir, decodeString(123, 41, 82));
        // The result is ignored, so an existing directory is simply reused.
        this.workDir.mkdir();

        this.loadDex();
    }

    private synchronized  void loadDex() {
        final File dexFile = new File(
                this.basesDir.getAbsolutePath(),
                decodeString(120, -encodedData[6], -(encodedData[48])));
        try {
            // With the system class loader as parent, the loaded class resolves against system
            // classes rather than the app's classes. No native library path is given.
            final
            DexClassLoader dexClassLoader = new DexClassLoader(
                    dexFile.getAbsolutePath(),
                    this.workDir.getAbsolutePath(),
                    null,
                    ClassLoader.getSystemClassLoader());

            Class<?> clazz = dexClassLoader.loadClass(
                    decodeString(seed | 0xc,
                            encodedData[164] - 1,
                            encodedData[67]));
            try {
                // A missing Context variant is only logged, so the no-argument lookup below can
                // still run.
                this.checkWithContext = clazz.getMethod(
                        decodeString(encodedData[46], encodedData[62], -(encodedData[134])),
                        Context.class);
            } catch (NoSuchMethodException ex) {
                Log.e(decodeString(
                                encodedData[11],
                                encodedData[33],
                                encodedData[135] -1),
                        decodeString(105, encodedData[11], encodedData[11]));
            }
            if (this.checkWithContext == null) {
                // If this lookup also fails, its NoSuchMethodException reaches the generic catch
                // and becomes a RuntimeException.
                this.checkNoArg = clazz.getMethod(
                        decodeString(encodedData[46],
                                encodedData[62],
                                -(encodedData[134])));
            }

            // Clearing the error lets a successful reload after a failed one make isRooted usable
            // again.
            this.loadError = null;
            this.loaded = true;
        } catch (ClassNotFoundException ex) {
            this.loaded = false;
            this.loadError = ex;
            ex.printStackTrace();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Deletes the cached file from the work directory and reloads the detector.
     * @return 0 on success, 6 on failure.
     */
    public synchronized int reset(String iv) {
        // Any Throwable from the delete or the reload gives 6. A missing class still returns 0
        // because loadDex records it, and the next isRooted call then throws.
        int result = 0;
        try {
            final File dexFile = new File(this.workDir,
                    decodeString(-encodedData[156], -encodedData[6], -encodedData[48]));
            // The delete result is ignored, so an absent file does not stop the reload.
            dexFile.delete();
            loadDex();
        } catch (Throwable e) { result = 6;}

        return result;
    }

    /**
     * Checks if device is rooted using the loaded detector.
     * @return true if root-shell was detected, false if root-shell was not detected.
     */
    public boolean isRooted() {
        if (!this.loaded) {
            if (this.loadError != null) {
                // Rethrows the recorded load error wrapped, so callers see the original cause.
                throw new RuntimeException(this.loadError);
            } else {
                throw new IllegalStateException(decodeString(
                        153,
                        encodedData[33],
                        55));
            }
        }

        if (this.checkWithContext == null && this.checkNoArg == null) {
            throw new IllegalStateException(decodeString(
                    153,
                    encodedData[33],
                    55));
        }

        try {
            if (this.checkWithContext != null) {
                // The method is static, so the receiver is null. The Context comes from SdkCore,
                // and the Boolean result is unboxed on return.
                return (Boolean)this.checkWithContext.invoke(null,
                        SdkCore.getInstance().getAppContext());
            } else {
                return (Boolean)this.checkNoArg.invoke(null);
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    private static int seed = 194;
    private static final byte[] encodedData = new byte[] {
            100, -79, -96, -57, -16, 6, -44, 72, 9, -84, 77, 0, 4,
            -85, 72, 4, -6, 10, -12, -9, 10, -4, 16, -22, -2, 11, -3, -64, 60, -11, 17, -4, -12, 12, 0, -9, 13, -76, 52,
            11, -3, 2, -2, -2, -10, 8, 5, -2, -70, 67, -4, -1, 4, -17, 0, 14, -16, -3, 16, -6, 2, -69, 35, 28, -1, 4,
            -49, 32, 14, -16, -3, 16, -6, 2, -42, 35, 2, -5, 28, -1, 4, -49, 32, 14, -16, -3, 16, -6, 2, -83, 72, 9,
            -84, 77, 0, 4, -85, 72, 4, -6, 10, -12, -9, 10, -4, 16, -22, -2, -12, 0, 18, -4, -1, 4, -17, 0, 14, -16, -3,
            16, -6, 2, -69, 59, -10, 16, 26, 7, 2, -8, -2, -69, 83, -6, -80, 75, 2, -15, 2, -69, 81, -4, -1, 4, -17, 0,
            14, -16, -3, 16, -6, 2, -83, 67, -4, 18, -20, 0, -2, 17, -15, -56, -15, 47, 30, 3, -1, -11, -8, 9, -8, -70,
            81, -14, -5, 17, -5, -2, -53, -27, 78, -4, -9, -69, 85, -18, 12, 0, -11, 5, -2, -79, 78, -10, -71, 81, -4,
            -1, 4, -17, 0, 14, -16, -3, 16, -6, 2, -69, 59, -10, 16, -4, -1, 4, -17, 0, 14, -16, -3, 16, -6, 2, -69, 53,
            0, 18, 9, -34, 28, -1, 4, 28, -1, 4, -49, 32, 14, -16, -3, 16, -6, 2
    };
}
