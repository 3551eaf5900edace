package app.core;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.dorrarex.components.views.ScreenOrientation;

public final class ViewUtils {
    private static final boolean isApi5Plus = Build.VERSION.SDK_INT >= 5;

    /**
     * @see #visitViews(View, Class, ViewVisitor)
     */
    private static <T> void visitViewsRecursive(View view, Class<T> desired, ViewVisitor<T> visitor) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            if (desired == null || desired.isAssignableFrom(ViewGroup.class)) {
                @SuppressWarnings("unchecked")
                T viewGroupAsT = (T) viewGroup;
                visitor.accept(viewGroupAsT);
            }
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                visitViewsRecursive(child, desired, visitor);
            }
        } else if (desired == null || desired.isAssignableFrom(view.getClass())) {
            @SuppressWarnings("unchecked")
            T viewAsT = (T) view;
            visitor.accept(viewAsT);
        }
    }

    /**
     * Walks through the whole view hierarchy and calls back to {@code visitor}. A view group is
     * passed to {@code visitor} before its children are traversed.
     *
     * @param desired the subset of views to visit, may be null for all subviews
     * @param visitor This will be invoked for every view, depending on {@code desired}
     * @param <T> the type of views to visit
     */
    public static <T> void visitViews(View root, Class<T> desired, ViewVisitor<T> visitor) {
        visitViewsRecursive(root, desired, visitor);
    }

    /**
     * @see #visitViews(View root, Class<T> desired, ViewVisitor<T> visitor)
     */
    public interface ViewVisitor<V> {
        void accept(V view);
    }

    /**
     * Returns the screen orientation.
     *
     * @param activity an activity.
     * @return The screen orientation, never {@code null}.
     */
    public static ScreenOrientation getScreenOrientation(Activity activity) {
        final Rect visibleFrame = getVisibleFrame(activity);
        ScreenOrientation orientation;
        if (visibleFrame.width() < visibleFrame.height()) {
            orientation = ScreenOrientation.Portrait;
        } else if (visibleFrame.width() > visibleFrame.height()) {
            orientation = ScreenOrientation.Landscape;
        } else {
            orientation = ScreenOrientation.Square;
        }
        return orientation;
    }

    /*
     * Returns the frame of area that is visible on screen, i.e. not behind the notification bar
     * nor the hardware menu buttons (if present).
     *
     * @param activity an activity, must be active and on screen.
     * @return The visible screen area in portrait or landscape coordinates.
     */
    private static Rect getVisibleFrame(Activity activity) {
        final Rect visibleFrame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);

        if (Build.VERSION.SDK_INT < 10) {
            visibleFrame.top = 0;
        }
        return visibleFrame;
    }

    /**
     * @param sizeXXX Configuration.SCREENLAYOUT_SIZE_{DEFAULT,SMALL,NORMAL,LARGE,XLARGE}
     * @param config {@link Resources#getConfiguration()}
     * @return true if this screen's layout size is at least as big as the specified size.
     */
    public static boolean isScreenSizeAtLeast(int sizeXXX, Configuration config) {
        int size = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (size == Configuration.SCREENLAYOUT_SIZE_UNDEFINED) {
            return false;
        }
        return size >= sizeXXX;
    }

    /**
     * Convenience method to compute a fraction of the height of the screen for reserving a top and
     * bottom area (see partner method {@link #getFractionOfMaxSide(Activity, float)}).
     *
     * @param activity an activity on screen.
     * @param fraction in {@code [0..1]}, inclusively.
     * @return The vertical size in pixels, or zero if negative.
     *
     * @throws IllegalArgumentException if fraction &gt; 1 or &lt; 0
     */
    public static int getRemainingHeight(Activity activity, float fraction) {
        checkFraction(fraction);

        final Rect visibleFrame = getVisibleFrame(activity);
        final int fractionOfMax = getFractionOfMaxSide(activity, fraction);
        return Math.max((int) ((float) visibleFrame.height() - fractionOfMax), 0);
    }

    /**
     * Returns the pixels along the larger size (width or height) of the main window area.
     * For a portrait orientation, the main window area is the same as the visible area above the
     * notification bar and below the hardware buttons. For landscape mode, it may be wise to use
     * {@code visibleFrame.width()} instead of {@code max(width, height) * fraction} depending on the
     * layout needed.
     *
     * @param activity an activity on screen.
     * @param fraction in {@code [0..1]}, inclusively.
     * @return fraction * larger side of the main window or zero if the fraction is zero
     *
     * @throws IllegalArgumentException if fraction &gt; 1 or &lt; 0
     */
    public static int getFractionOfMaxSide(Activity activity, float fraction) {
        checkFraction(fraction);

        final Rect visibleFrame = getVisibleFrame(activity);
        int height = visibleFrame.height();
        int width = visibleFrame.width();
        return (int) (fraction * Math.max(height, width));
    }

    /**
     * @return fraction of the width of the main window or zero if the fraction is zero
     */
    public static int getFractionOfWidth(Activity activity, float fraction) {
        checkFraction(fraction);

        final Rect visibleFrame = getVisibleFrame(activity);
        int width = visibleFrame.width();
        return (int) (fraction * width);
    }

    private static void checkFraction(float fraction) {
        if (fraction > 1 || fraction < 0) {
            throw new IllegalArgumentException(
                    decodeString(ENCODED_BYTES[7], ENCODED_BYTES[7] - 1, ENCODED_BYTES[7] - 1).intern() + fraction
                    + decodeString(ENCODED_BYTES[7] - 1, ENCODED_BYTES[7], ENCODED_BYTES[7]).intern());
        }
    }

    private static int guard = 190;

private static final byte[] ENCODED_BYTES = new byte[] {101, -111, -2, 124, 20, 12, -16, 1, 8, 5, -20, 5, -3, -70, 85, -22, 10, 8, -17, -70, 72, 9, -84, 72, 4, -12, 11, 2, -1, -14, -3, 16, -59, -27, -13, 82, -12, 6, 5, -10, -9, -69, 65, 2, -70, 69, 11, -4, -3, -78, 15, -17, 83, -6, -80, 16, -4};

    // Decodes a string stored in ENCODED_BYTES.
    private static  String decodeString(int seed, int lengthKey, int offsetKey) {
  int index = 4 + offsetKey * 30;
  byte[] source = ENCODED_BYTES;
  int length = 31 - lengthKey * 7;
  int value = seed * 36 + 44;
  byte[] result = new byte[length];

  int position = 0;
  if (source == null) {
    value = value + length;
    ++index;
  }

  while (true) {
    result[position++] = (byte) value;
    if (position == length) return new String(result, 0);

    value = value + source[index] + 1;
    ++index;
  }
}
}
