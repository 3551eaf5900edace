/*
 * Holds dp sizes converted once to pixels for the application's display density, in a lazily
 * created singleton. It also offers static helpers for bitmaps, display size, view visibility and
 * a reflective ViewConfiguration change. Two helpers get a name at run time from decodeString and
 * lookupBytes: the system service name in getDisplaySize and the field name in
 * clearViewConfigurationFlag.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.evvania.kmsshared.KMSApplication;

import java.lang.reflect.Field;

public final class DisplayUtils {
    private static DisplayUtils instance;

    private final int wideSizePx;

    private final int mediumSizePx;

    private final int compactSizePx;

    private final int hugeSizePx;

    private final int largeSizePx;

    private final int smallSizePx;

    private static final String TAG = DisplayUtils.class.getSimpleName();

    private final int tinySizePx;

    /**
     * Double-checked creation: the second null test, made while holding the class lock, stops two
     * threads from both building an instance.
     */
    public static DisplayUtils getInstance() {
        if (instance == null) {
            synchronized (DisplayUtils.class) {
                if (instance == null) {
                    instance = new DisplayUtils();
                }
            }
        }
        return instance;
    }



    private DisplayUtils() {
        // Density comes from the application's resources, so the sizes are fixed at first use.
        // Each size rounds dp * density to the nearest pixel. At density 1.5, 7 dp gives 10.5 +
        // 0.5 = 11 px and 220 dp gives 330 px.
        float density = KMSApplication.instance.getResources().getDisplayMetrics().density;
        wideSizePx = (int) ((1000.0f * density) + 0.5f);
        mediumSizePx = (int) ((220.0f * density) + 0.5f);
        largeSizePx = (int) ((1200.0f * density) + 0.5f);
        smallSizePx = (int) ((160.0f * density) + 0.5f);
        tinySizePx = (int) ((7.0f * density) + 0.5f);
        compactSizePx = (int) ((90.0f * density) + 0.5f);
        hugeSizePx = (int) ((400.0f * density) + 0.5f);
    }

    /**
     * Creates a bitmap and resets its density.
     *
     * A width or height that is not positive is replaced by 1.
     *
     * @param width The width of the bitmap
     * @param height The height of the bitmap
     * @param config The bitmap config to create.
     *
     * @return Created Bitmap. NULL is returned if Bitmap.createBitmap returns null.
     */
    public static Bitmap createBitmap(final int width, final int height, final Bitmap.Config config) {
        Bitmap bitmap = Bitmap.createBitmap(width > 0 ? width : 1, height > 0 ? height : 1, config);
        if (bitmap == null) {
            return null;
        }
        // Density 0 is Bitmap.DENSITY_NONE, so the bitmap is drawn without density scaling.
        bitmap.setDensity(0);
        return bitmap;
    }

    public static void getDisplaySize(Display d, Point size) {
        d.getSize(size);
    }

    public static void getDisplaySize(Context context, Point size) {
        // The arguments to decodeString are derived from lookupBytes itself. The decoded name is
        // interned and passed to getSystemService, and the result is cast to WindowManager to
        // reach the default display.
        int offset = -lookupBytes[13];
        int factor = offset - 1;
        Display d = ((WindowManager) context.getSystemService(decodeString(offset, factor, factor).intern())).getDefaultDisplay();
        getDisplaySize(d, size);
    }

    public int getMediumSizePx() { return mediumSizePx; }

    public int getLargeSizePx() { return largeSizePx; }

    public int getHugeSizePx() {
        return hugeSizePx;
    }

    public static void hideViews(View... controls) {
        for (View control : controls) {
            // GONE also removes each view from layout, unlike INVISIBLE. Every argument must be
            // non-null.
            control.setVisibility(View.GONE);
        }
    }

    public static void showViews(View... controls) {
        for (View control : controls) {
            control.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets a private boolean field of the context's ViewConfiguration to false through reflection.
     */
    public static void clearViewConfigurationFlag(Context context) {
        try {
            ViewConfiguration config = ViewConfiguration.get(context);
            Class<ViewConfiguration> clazz = ViewConfiguration.class;
            int offset = lookupBytes[13] + 1;
            int factor = -lookupBytes[13];
            // getDeclaredField only finds fields declared by ViewConfiguration itself, including
            // private ones. setAccessible lets the following write pass access checks.
            Field field = clazz.getDeclaredField(decodeString(offset, factor, factor).intern());
            if (field != null) {
                field.setAccessible(true);
                field.setBoolean(config, false);
            }
        } catch (Exception ex) {
            // Any failure, such as the field not existing, is only logged, and the configuration
            // is left as it was.
            Log.e(TAG, Log.getStackTraceString(ex));
        }
    }

    // Decodes an obfuscated string from lookupBytes.
    private static String decodeString(int offset, int lengthFactor, int startFactor) {
        // Output has lengthFactor * 14 + 6 characters. The first is the starting val, and each
        // later one adds key[index] - 8 with index moving on by one, beginning at key[offset * 19
        // + 4]. Bytes map one-to-one to chars from 0 to 255 through String(byte[], int) with high
        // byte 0.
        int index = offset * 19 + 4;
        int pos = 0;
        int val = 119 - startFactor * 4;
        int length = lengthFactor * 14 + 6;
        byte[] key = lookupBytes;
        byte[] output = new byte[length];
        int last = length - 1;
        if (key == null) {
            index++;
            val = last + val - 8;
        }
        while (true) {
            output[pos] = (byte) val;
            if (pos++ == last) {
                return new String(output, 0);
            }
            byte b = key[index];
            index++;
            val = val + b - 8;
        }
    }

    /**
     * It is declared after the methods but initialised during class initialisation, before any
     * static method can read it.
     */
    private static final byte[] lookupBytes = { 44, 47, -126, -90, -35, 33, 26, -27, 29, 21, 3, -4, 21, -1, 17, 14, -31, 32, 17, 15, -34, 34, 28, -6, 13, -2, 19, 16 };

    private static int seed = 138;
}
