/*
 * Draws one circle per ViewPager page in a centred horizontal row, and paints the circle of the
 * selected page again with the fill colour. Radius, spacing and both colours come from XML
 * attributes, with resource values as fallbacks. setViewPager reads the page count and the current
 * item, then registers this view as the pager's listener; onPageSelected then moves currentPage
 * and redraws. Measuring and drawing both rely on getIndicatorWidth, and neither produces anything
 * while pageCount is zero.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.dorrarex.kit.R;

public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    /**
     * Set only in setViewPager, from the adapter's count at that moment.
     */
    private int pageCount;
    private float spacing;
    private int radius;
    /**
     * Index of the highlighted circle, compared with the loop index in onDraw.
     */
    private int currentPage;

    private final Paint normalPaint = new Paint();
    private final Paint fillPaint = new Paint();

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Values set in XML or a style take precedence over the dimension and colour resources
        // passed below as defaults.
        TypedArray defaultValues = context.obtainStyledAttributes(attrs,
                R.styleable.CircleViewPagerIndicator, defStyle, 0);
        Resources resources = getResources();
        radius = defaultValues.getDimensionPixelSize(
                R.styleable.CircleViewPagerIndicator_klIndicatorRadius,
                resources.getDimensionPixelSize(R.dimen.kl_indicator_radius));
        spacing = defaultValues.getDimensionPixelSize(
                R.styleable.CircleViewPagerIndicator_klIndicatorSpan,
                resources.getDimensionPixelSize(R.dimen.kl_indicator_span));

        int indicatorColor = defaultValues.getColor(
                R.styleable.CircleViewPagerIndicator_klIndicatorColor,
                resources.getColor(R.color.kl_indicator_color));
        int fillColor = defaultValues.getColor(
                R.styleable.CircleViewPagerIndicator_klIndicatorFillColor,
                resources.getColor(R.color.kl_indicator_fill_color));

        // All values have been copied out, so the TypedArray is handed back for reuse.
        defaultValues.recycle();

        normalPaint.setAntiAlias(true);
        normalPaint.setColor(indicatorColor);
        normalPaint.setStyle(Paint.Style.FILL);

        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        int page = position;
        currentPage = page;
        // Redraws so that the filled circle moves to the new page.
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before a pager is attached, or when its adapter is empty.
        if (pageCount == 0) {
            return;
        }

        int indicatorWidth = getIndicatorWidth();

        // The row is centred, and adding the radius gives the first circle's centre. Example:
        // width 100, radius 5, spacing 10 and 3 pages give an indicator width of 30+20+1=51, so
        // the first centre is (100-51)/2+5 = 29.
        int xCenterPosition = (getWidth() - indicatorWidth) / 2 + radius;
        int yCenterPosition = getHeight() / 2;

        for (int iLoop = 0; iLoop < pageCount; iLoop++) {
            // Each centre moves one diameter plus spacing to the right; with the numbers above the
            // centres are 29, 49 and 69.
            int xPosition = (int) (xCenterPosition + iLoop * (radius * 2 + spacing));

            canvas.drawCircle(xPosition, yCenterPosition, radius, normalPaint);
            if (iLoop == currentPage) {
                // Drawn over the normal circle at the same size, so only the selected page shows
                // the fill colour.
                canvas.drawCircle(xPosition, yCenterPosition, radius, fillPaint);
            }
        }
    }

    public void setViewPager(ViewPager viewPager) {
        // Attaching the same pager again does nothing.
        if (this.viewPager == viewPager) {
            return;
        }

        // The page count comes from the adapter, so one must be set before attaching.
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException(decodeString(encodedText[10], encodedText[25], encodedText[25]).intern());
        }

        pageCount = viewPager.getAdapter().getCount();
        currentPage = viewPager.getCurrentItem();
        this.viewPager = viewPager;
        // This replaces any single page-change listener set earlier on the pager.
        this.viewPager.setOnPageChangeListener(this);
        invalidate();
    }

    private int measureWidth(int measureSpec) {
        if (pageCount == 0) {
            return 0;
        }

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int result;
        // EXACTLY takes the spec size. Otherwise the width is the row width plus horizontal
        // padding, capped at the spec size under AT_MOST.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = getPaddingLeft() + getPaddingRight() +
                    getIndicatorWidth();

            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }


        return result;
    }

    private int measureHeight(int measureSpec) {
        if (pageCount == 0) {
            return 0;
        }

        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        int result;
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            // One diameter plus one pixel, matching the extra pixel in getIndicatorWidth.
            result = getPaddingTop() + getPaddingBottom() +
                    radius * 2 + 1;

            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }

    private int getIndicatorWidth() {
        // n diameters, n-1 gaps and one pixel, truncated to int; 3 pages with radius 5 and spacing
        // 10 give 51.
        return (int) ((radius * 2 * pageCount) + ((pageCount - 1) * spacing) + 1);
    }

    private static final byte[] encodedText = {40, 110, -93, -21, -22, 1, -21, 36, -20, -9, -1, -16, 79, -80, -11, -1, -4, 81, -75, 4, -24, 14, 66, -68, -6, 0, -18, -7, 12, -16};
    private static int magic = 169;

    // Rebuilds an obfuscated string from the deltas stored in encodedText.
    private static String decodeString(int offsetKey, int lengthKey, int seed) {
        int value = seed * 4 + 86;
        int position = offsetKey + 4;
        int written = 0;
        byte[] encoded = encodedText;
        // Each step removes three from the output length. Table reads begin at index offsetKey +
        // 5, because position is incremented before its first use.
        int length = 27 - lengthKey * 3;
        byte[] decoded = new byte[length];
        if (encoded == null) {
            value = value + -length - 3;
        }

        while (true) {
            position++;
            decoded[written++] = (byte) value;
            if (written == length) {
                // The String(byte[], hibyte) constructor turns each byte into a char in 0–255 with
                // a zero high byte.
                return new String(decoded, 0);
            }

            // Each later byte is the previous value minus the next table entry minus 3.
            value = value + -encoded[position] - 3;
        }
    }
}
