/*
 * Builds the parcelable description of one or more ad sizes, turning dp specs into device pixels
 * and a display label using the screen's DisplayMetrics. The Context/AdSize[] constructor resolves
 * the first size, using the -1 width and -2 height wildcards to size against the screen, and
 * builds one child parcel per size when several are given. The static helpers screenWidth,
 * bucketToPixels and heightBucket are also called by AdSize when it resolves wildcard pixel sizes.
 * Writing to a Parcel and CREATOR both go through SessionResultCreator.
 */
package app.core;

import android.content.Context;
import android.os.Parcel;
import android.support.annotation.Keep;
import android.util.DisplayMetrics;

/**
 * Parcel description of an {@link AdSize}: kind, display label, dp dimensions,
 * and an optional array of child sizes.
 */
@Keep
public class AdSizeParcel implements ContentParcelable {
    private static final byte[] name = new byte[]{16, 51, 82, -98, -3, -4, 17, -11, 1, 1, 13, -9, 13, 10, -9, 15, -12, 13, 3, 4, -70, 69, 7, -45, -12, 13, 0, -16};
    private static int id = 249;

	public static final SessionResultCreator CREATOR;

    public final int kind;
    public final String label;
    public final int heightSpec;
    public final int pixelHeight;
    public final AdSizeParcel[] children;
    public final boolean selected;
    public final boolean autoSize;
    public final boolean fixed;
    public final int widthSpec;
    public final int pixelWidth;

    public AdSizeParcel() {
        // Default parcel: kind 4, fixed set, zero dp and pixel dimensions, no children, not
        // selected.
        this(4, decode(54, -name[8], name[26]).intern(), 0, 0, true, 0, 0, null, false, false);
    }

    /**
     * Explicit-field constructor.
     */
    AdSizeParcel(int kind, String label, int heightSpec, int pixelHeight, boolean fixed, int widthSpec, int pixelWidth, AdSizeParcel[] children, boolean selected, boolean autoSize) {
        this.kind = kind;
        this.label = label;
        this.heightSpec = heightSpec;
        this.pixelHeight = pixelHeight;
        this.fixed = fixed;
        this.widthSpec = widthSpec;
        this.pixelWidth = pixelWidth;
        this.children = children;
        this.selected = selected;
        this.autoSize = autoSize;
    }

    public AdSizeParcel(Context context, AdSize adSize) {
        this(context, new AdSize[]{adSize});
    }

    public AdSizeParcel(Context context, AdSize[] adSizes) {
        AdSize first = adSizes[0];
        this.kind = 4;
        this.fixed = false;
        // An auto-height first size takes BANNER's dp width and height as its specs, so the pixel
        // math below runs on those fixed numbers.
        this.autoSize = first.isAutoHeight();
        if (this.autoSize) {
            this.widthSpec = AdSize.BANNER.getWidth();
            this.heightSpec = AdSize.BANNER.getHeight();
        } else {
            this.widthSpec = first.getWidth();
            this.heightSpec = first.getHeight();
        }
        boolean wildcardWidth;
        int widthDp;

        boolean wildcardHeight = false;
        if (this.widthSpec == -1) {
            wildcardWidth = true;
        } else {
            wildcardWidth = false;
        }
        if (this.heightSpec == -2) {
            wildcardHeight = true;
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        if (wildcardWidth) {
            // The navigation bar height is subtracted from the screen width only when both the
            // navigation bar and the status bar are reported.
            if (AdServices.getInstance().hasNavigationBar(context) && AdServices.getInstance().hasStatusBar(context)) {
                this.pixelWidth = screenWidth(displayMetrics) - AdServices.getInstance().getNavigationBarHeight(context);
            } else {
                this.pixelWidth = screenWidth(displayMetrics);
            }
            // The int-by-float division gives fractional dp; for example, 1080 px at density 2.625
            // gives 411.43, which rounds up to 412 dp.
            double widthDpExact = this.pixelWidth / displayMetrics.density;
            widthDp = (int) widthDpExact;
            // round up unless the fraction is negligible
            if (widthDpExact - ((double) widthDp) >= 0.01d) {
                widthDp++;
            }
        } else {
            widthDp = this.widthSpec;
            this.pixelWidth = AdServices.getInstance().toPixels(displayMetrics, this.widthSpec);
        }
        // Holds the dp height: the screen-height bucket for the -2 wildcard, otherwise heightSpec.
        int pixelsPerDp = wildcardHeight ? heightBucket(displayMetrics) : this.heightSpec;
        this.pixelHeight = AdServices.getInstance().toPixels(displayMetrics, pixelsPerDp);
        if (wildcardWidth || wildcardHeight) {
            // Wildcard labels are rebuilt from the resolved dp numbers rather than taken from the
            // AdSize.
            this.label = widthDp + decode(name[21], name[10], name[22]).intern() + pixelsPerDp + decode(44, 21, name[22] - 1).intern();
        } else if (this.autoSize) {
            this.label = decode(name[26], name[10], name[18]).intern();
        } else {
            this.label = first.toString();
        }
        // Children are built only for two or more sizes, each through the single-size constructor,
        // so a child never has children of its own.
        if (adSizes.length > 1) {
            this.children = new AdSizeParcel[adSizes.length];
            for (int i = 0; i < adSizes.length; i++) {
                this.children[i] = new AdSizeParcel(context, adSizes[i]);
            }
        } else {
            this.children = null;
        }
        this.selected = false;
    }

    public AdSizeParcel(AdSizeParcel adSizeParcel, AdSizeParcel[] children) {
        this(4, adSizeParcel.label, adSizeParcel.heightSpec, adSizeParcel.pixelHeight, adSizeParcel.fixed, adSizeParcel.widthSpec, adSizeParcel.pixelWidth, children, adSizeParcel.selected, adSizeParcel.autoSize);
    }

    public static int bucketToPixels(DisplayMetrics metrics) {
        return (int) (metrics.density * ((float) heightBucket(metrics)));
    }

    public static int screenWidth(DisplayMetrics metrics) {
        return metrics.widthPixels;
    }

    public int describeContents() {
        return 0;
    }

    // Decodes an embedded string from the encoded table.
    private static String decode(int start, int offset, int lengthParam) {
        int out = 0;
        // The output length shrinks by two for each step of lengthParam, and each byte after the
        // first is the previous byte minus the next table entry plus 2.
        int length = 15 - lengthParam * 2;
        byte[] table = AdSizeParcel.name;
        int value = start + 51;
        int index = offset + 4;
        byte[] result = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = index + -last + 2;
        }
        while (true) {
            result[out] = (byte) value;
            index++;
            if (out == last) {
                // This String constructor sets each char's high byte to 0, so every char is the
                // low 8 bits of one byte.
                return new String(result, 0);
            }
            byte delta = table[index];
            out++;
            value = value + -delta + 2;
        }
    }

    public static AdSizeParcel ofAuto(Context context) {
        // Same auto label as the autoSize case, but with zero dimensions, fixed cleared and
        // selected set.
        return new AdSizeParcel(4, decode(name[26], name[10], name[18]).intern(), 0, 0, false, 0, 0, null, true, false);
    }

    private static int heightBucket(DisplayMetrics metrics) {
        // The dp height is truncated; for example, 1920 px at density 3.0 gives 640 dp, which
        // falls in the 50 bucket, and bucketToPixels then returns 150.
        int heightDp = (int) (((float) metrics.heightPixels) / metrics.density);
        if (heightDp <= 400) {
            return 32;
        }
        if (heightDp <= 720) {
            return 50;
        }
        return 90;
    }

    public void writeToParcel(Parcel out, int flags) {
        // Serialization lives in SessionResultCreator, the same type as CREATOR, so writing and
        // reading keep one field order.
        SessionResultCreator.writeToParcel(this, out, flags);
    }

    public AdSize toAdSize() {
        // Only the dp specs and the label carry over; the pixel sizes, children and flags are
        // dropped.
        return ComponentFactory.create(widthSpec, heightSpec, label);
    }

	static {
        CREATOR = new SessionResultCreator();
    }
}
