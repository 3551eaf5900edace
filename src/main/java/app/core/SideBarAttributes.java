package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.dorrarex.components.views.sidebar.SideBarSlidingViewPosition;
import com.dorrarex.components.views.sidebar.SideBarSlidingViewStyle;
import com.evvania.hero.R;

/**
 * Sidebar settings read from layout attributes. The content and title resources are required.
 */
public final class SideBarAttributes
{
    private SideBarSlidingViewPosition position;
    private int contentResId;
    private int titleResId;
    private SideBarSlidingViewStyle style;
    private int padding;

    /**
     * -1 marks a missing resource. Defaults are Left position, Push style and no padding.
     */
    private SideBarAttributes() {
        padding = 0;
        contentResId = -1;
        titleResId = -1;
        position = SideBarSlidingViewPosition.Left;
        style = SideBarSlidingViewStyle.Push;
    }

    public int getContentResId() {
        return contentResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public static SideBarAttributes obtain(Context context, AttributeSet attributeSet) {
        SideBarAttributes result = new SideBarAttributes();

        // The array is recycled in the finally block, so it is released even when reading an
        // attribute throws.
        TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.SideBarLayout);
        try {
            // Only attributes actually set in the layout are visited, so unset ones keep their
            // defaults.
            for(int ix = 0; ix < array.getIndexCount(); ++ix) {
                // Each case number is an index into the SideBarLayout styleable array, so the
                // cases must follow its attribute order.
                switch(array.getIndex(ix)) {
                    case 0:
                        result.titleResId = array.getResourceId(ix, -1);
                        break;

                    case 1:
                        result.contentResId = array.getResourceId(ix, -1);
                        break;

                    case 3:
                        result.padding = array.getDimensionPixelSize(ix, 0);
                        break;

                    case 4:
                        result.position = SideBarSlidingViewPosition.getById(array.getInt(ix, 0));
                        break;

                    case 2:
                        result.style = SideBarSlidingViewStyle.getById(array.getInt(ix, 0));
                        break;

                    default:
                }
            }
        } finally {
            array.recycle();
        }

        // Runs after recycling. It throws IllegalArgumentException when the content or title
        // resource is missing.
        validate(result);

        return result;
    }

    private static void validate(SideBarAttributes sideBarAttributes) {
        // Content is checked first, so a layout missing both reports the content error.
        if(sideBarAttributes.contentResId == -1) {
            throw new IllegalArgumentException(
                    decodeString(encodedTable[4] + 1, encodedTable[22] - 1, encodedTable[22]).intern());
        }

        if(sideBarAttributes.titleResId == -1) {
            throw new IllegalArgumentException(
                    decodeString(-encodedTable[22], encodedTable[22], encodedTable[22] - 1).intern());
        }
    }

    public SideBarSlidingViewPosition getPosition() {
        return position;
    }

    /**
     * Validation runs again, but the padding value itself is not checked. hasPadding treats zero
     * or negative as no padding.
     */
    public void setPadding(int padding) {
        this.padding = padding;

        validate(this);
    }

    public boolean hasPadding() {
        return padding > 0;
    }

    public int getPadding() {
        return padding;
    }

    public SideBarSlidingViewStyle getStyle() {
        return style;
    }

    private static final byte[] encodedTable = {
        (byte) 86, (byte) -22, (byte) 103, (byte) -74, (byte) 25, (byte) -3, (byte) -5, (byte) 5,
        (byte) 5, (byte) -7, (byte) -71, (byte) 86, (byte) -13, (byte) -4,(byte) 18, (byte) -87,
        (byte) 73, (byte) -5,(byte) -68, (byte) 77, (byte) 8, (byte) -2,(byte) 1, (byte) -84,
        (byte) 66, (byte) 3, (byte) -69, (byte) 83, (byte) -14, (byte) 15, (byte) -83, (byte) 20,
        (byte) 8, (byte) 5,(byte) -78, (byte) 86, (byte) -13, (byte) -4, (byte) 18, (byte) -87,
        (byte) 73, (byte) -5, (byte) -68, (byte) 77, (byte) 8, (byte) -2, (byte) 1, (byte) -84,
        (byte) 66, (byte) 3, (byte) -69, (byte) 83, (byte) -14,(byte) 15, (byte) -83
    };

    private static int marker = 168;

    // Decodes a string from the encoded table.
    private static String decodeString(int offset, int seed, int lengthKey) {
        byte[] bytes = encodedTable;
        int index = offset + 4;
        int value = seed * 6 + 77;
        int position = 0;
        int length = 28 - lengthKey * 3;
        byte[] result = new byte[length];
        int last = length - 1;
        if (bytes == null) {
            value = index + value;
        }
        while (true) {
            index++;
            result[position] = (byte) value;
            if (position == last) {
                return new String(result, 0);
            }
            position++;
            value += bytes[index];
        }
    }
}
