package app.core;

import android.content.Context;

/**
 * A size of ad banner, expressed in density-independent pixels.
 *
 * <p>An {@code AdSize} carries the dp width/height plus a short display label.
 * A width of {@code -1} or {@code -3} and a height of {@code -2} or {@code -4}
 * are wildcard specs rather than real numbers; {@link #FLUID} and
 * {@link #AUTO_HEIGHT} use them.
 */
public final class AdSize {
    private static final byte[] encoded = new byte[]{93, -27, -54, -23, 5, 8, -13, -6, 36, 7, -22, 10, -4, -6, -69, 86, -15, -6, 15, -13, -73, 69, 8, 2, -83, 32, 34, -18, 21, 16, -22, -44, -27, 19, -2, -6, -2, -3, 71, -72, -2, -1, 46, 1, 17, 1, 1, 63, -67, -7, 46, 1, 17, -6, 5, 63, -64, -10, 46, 1, 17, 36, 7, -22, 10, -4, -6, -69, 71, -4, 3, -3, 0, 11, -85, 69, 8, 2, -83, 32, 34, -18, 21, 16, -22, -44, -27, -2, -3, 71, -68, -6, 46, 13, -12, 14, -10, -1, 1, 17, 4, -7, 71, -67, -7, -1, 46, 1, 17, -4, -1, 71, -71, 2, -6, 46, 1, 17, -7, -13, 16, 1, -22, 2, -2, 12, -1, -10, 12};
    private static int id = 52;
	/** Banner: 320x50 dp. */
	public final static AdSize BANNER = new AdSize(320, 50, decode(encoded[23], encoded[23] | 29, encoded[5]));
	/** Full banner: 468x60 dp. */
	public final static AdSize FULL_BANNER = new AdSize(468, 60, decode(encoded[70], -encoded[20], encoded[5]));
	/** Large banner: 320x100 dp. */
	public final static AdSize LARGE_BANNER = new AdSize(320, 100, decode(encoded[23], encoded[23] | 80, encoded[11] - 1));
	/** Leaderboard: 728x90 dp. */
	public final static AdSize LEADERBOARD = new AdSize(728, 90, decode(-encoded[7], 65, encoded[5]));
	/** Medium rectangle: 300x250 dp. */
	public final static AdSize MEDIUM_RECTANGLE = new AdSize(300, 250, decode(encoded[23], encoded[11] - 1, encoded[11] - 1));
	/** Wide skyscraper: 160x600 dp. */
	public final static AdSize WIDE_SKYSCRAPER = new AdSize(160, 600, decode(encoded[72], -encoded[27], (-encoded[27]) >>> 1));
	/** Screen width, with a height chosen from the screen height. */
	public final static AdSize FLUID = new AdSize(-1, -2, decode(66, encoded[72], encoded[73]));
	/** Wildcard size without pixel dimensions; see {@link #isAutoHeight()}. */
	public final static AdSize AUTO_HEIGHT = new AdSize(-3, -4, decode(id + 1, 114, encoded[100]));
	private final int width;
	private final int height;
	private final String sizeString;

	/**
	 * Creates an {@code AdSize} of {@code widthInDp} x {@code heightInDp}.
	 *
	 * <p>A width of {@code -1} fills the screen width; a height of {@code -2} is chosen
	 * from the screen height. Any other negative value throws.
	 */
	public AdSize(int widthInDp, int heightInDp) {
		// The label is width, separator, height, then suffix. -1 and -2 get fixed words instead of
		// digits. The label is built before the delegated constructor validates, so invalid values
		// still build a label and then throw.
		this(widthInDp, heightInDp, new StringBuilder()
		.append(widthInDp == -1 ? decode(encoded[28], -encoded[3], encoded[70]) : String.valueOf(widthInDp))
		.append(decode(encoded[38], -encoded[74], encoded[72]))
		.append(heightInDp == -2 ? decode(encoded[29], -encoded[74], encoded[70]) : String.valueOf(heightInDp))
		.append(decode(encoded[42], id & 95, encoded[23]))
		.toString());
	}

	/** Package-internal constructor for the static size constants. */
	AdSize(int width, int height, String label) {
		// Zero passes both checks. A wildcard may be paired with a real number, for example -3
		// wide and 50 high.
		if (width < 0 && width != -1 && width != -3) {
			throw new IllegalArgumentException(decode(24, 110, 25) + width);
		}
		if (height < 0 && height != -2 && height != -4) {
			throw new IllegalArgumentException(decode(24, 57, id >>> 1) + height);
		}
		this.width = width;
		this.height = height;
		this.sizeString = label;
	}

	// Decodes an embedded string from the encoded table.
	private static String decode(int start, int offset, int lengthMinusOne) {
		// The first byte is start+49, and reading starts at encoded[118-offset]. Each later byte
		// is the previous one plus encoded[index] plus 1. Interning means equal labels share one
		// instance.
		int length = lengthMinusOne + 1;
		int value = start + 49;
		int out = 0;
		int index = 117 - offset;
		byte[] table = AdSize.encoded;
		byte[] result = new byte[length];
		int last = length - 1;
		if(table == null) {
			value = index + last + 1;
		}

		while(true) {
			index++;
			result[out] = ((byte) value);
			if(out == last) {
				return new String(result, 0).intern();
			}

			out++;
			value = value + table[index] + 1;
		}
	}

	public boolean equals(Object obj) {
		boolean equal = true;
		if(obj == this) {
			return equal;
		}

		if(!(obj instanceof AdSize)) {
			equal = false;
		}
		else {
			// All three fields must match. hashCode uses only the label, which stays consistent
			// because equal objects have equal labels.
			if(this.width == ((AdSize)obj).width && this.height == ((AdSize)obj).height && this.sizeString.equals(((AdSize)obj).sizeString)) {
				return equal;
			}

			equal = false;
		}

		return equal;
	}

	public int hashCode() {
		return this.sizeString.hashCode();
	}

	public String toString() {
		return this.sizeString;
	}

	public int getWidth() {
		return this.width;
	}

	/**
	 * Width of this size in device pixels; the screen width for {@code -1},
	 * and {@code -1} for the {@code -3}/{@code -4} wildcards.
	 */
	public int getWidthInPixels(Context ctx) {
		int pixels = -1;
		switch(this.width) {
			default: {
				// Zero and positive widths are converted from dp by density.
				pixels = AdServices.getInstance().toPixels(ctx, this.width);
				break;
			}
			case -1: {
				pixels = AdSizeParcel.screenWidth(ctx.getResources().getDisplayMetrics());
				break;
			}
			case -4: 
			case -3: {
				break;
			}
		}

		return pixels;
	}

	public int getHeight() {
		return this.height;
	}

	/**
	 * Height of this size in device pixels, and {@code -1} for the
	 * {@code -3}/{@code -4} wildcards.
	 */
	public int getHeightInPixels(Context ctx) {
		int pixels = -1;
		switch(this.height) {
			default: {
				pixels = AdServices.getInstance().toPixels(ctx, this.height);
				break;
			}
			case -2: {
				// A -2 height becomes the screen-height bucket scaled by density, not a value from
				// a spec.
				pixels = AdSizeParcel.bucketToPixels(ctx.getResources().getDisplayMetrics());
				break;
			}
			case -4: 
			case -3: {
				break;
			}
		}

		return pixels;
	}

	public boolean isAutoHeight() {
		boolean autoHeight = false;
		// Both wildcards are required; a single -3 or -4 does not count.
		if(this.width == -3 && this.height == -4) {
			autoHeight = true;
		}

		return autoHeight;
	}
}
