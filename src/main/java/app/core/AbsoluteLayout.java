package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewGroup that places every child at a fixed offset from the top-left corner inside the padding.
 * It does no wrapping, and children are free to overlap.
 */
public class AbsoluteLayout extends ViewGroup {

    /**
     * Per-child layout information associated with AbsoluteLayout.
     */
    public static class AbsoluteLayoutParams extends ViewGroup.LayoutParams {
        /**
         * The horizontal, or X, location of the child within the view group.
         */
        public int offsetX;
        
        /**
         * The vertical, or Y, location of the child within the view group.
         */
        public int offsetY;

        /**
         * Creates a new set of layout parameters with the specified width,
         * height and location.
         * 
         * @param width
         *            the width, either {@link #FILL_PARENT},
         *            {@link #WRAP_CONTENT} or a fixed size in pixels
         * @param height
         *            the height, either {@link #FILL_PARENT},
         *            {@link #WRAP_CONTENT} or a fixed size in pixels
         * @param offsetX
         *            the X location of the child
         * @param offsetY
         *            the Y location of the child
         */
        public AbsoluteLayoutParams(int width, int height, int offsetX, int offsetY) {
            super(width, height);
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }

        /**
         * Creates a new set of layout parameters from the specified attributes
         * set.
         * 
         * @param context
         *            the application environment
         * @param attributeSet
         *            the set of attributes from which to extract the layout
         *            parameters values
         */
        public AbsoluteLayoutParams(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
            // The offsets come from attribute indices 0 and 1 of the styleable and default to 0
            // pixels when absent.
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                    com.evvania.hero.R.styleable.KMSAbsoluteLayout_Layout);
            offsetX = typedArray.getDimensionPixelOffset(
                    0, 0);
            offsetY = typedArray.getDimensionPixelOffset(
                    1, 0);
            typedArray.recycle();
        }
        
        /**
         * Creates a new set of layout parameters with the specified values from
         * an existing layout parameters object.
         * 
         * @param source
         *            the existing layout parameters
         */
        public AbsoluteLayoutParams(ViewGroup.LayoutParams source) {
            // Only width and height are copied from the source, so offsetX and offsetY start at 0.
            super(source);
        }
    }
    
    /**
     * Creates a new empty AbsoluteLayout.
     * 
     * @param context
     *            the application environment
     */
    public AbsoluteLayout(Context context) {
        super(context);
    }
    
    /**
     * Creates a new AbsoluteLayout from the specified context and attributes.
     * 
     * @param context
     *            the application environment
     * @param attributeSet
     *            the set of attributes from which to extract the layout
     *            parameters values
     */
    public AbsoluteLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AbsoluteLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        int paddingLeft = 0;
        int paddingTop = 0;
        // Children are measured against the unchanged parent specs, so their offsets do not shrink
        // the space they are offered.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            // GONE children add nothing to the measured size and are skipped by onLayout as well.
            if (child.getVisibility() == GONE) {
			} else {
                // The cast relies on checkLayoutParams and the generate methods giving every child
                // an AbsoluteLayoutParams.
                AbsoluteLayoutParams absoluteLayoutParams = (AbsoluteLayoutParams) child
                        .getLayoutParams();
                // These variables hold the farthest child edge, not padding. A child 100 px wide
                // at offsetX 30 needs 130 px.
                paddingLeft = Math.max(paddingLeft, child.getMeasuredWidth() + absoluteLayoutParams.offsetX);
                paddingTop = Math.max(paddingTop, child.getMeasuredHeight() + absoluteLayoutParams.offsetY);
			}
		}
        // Padding is added, the suggested minimum is enforced, then resolveSize applies the spec.
        // For example, 130 + 8 + 8 = 146 under AT_MOST 120 resolves to 120.
        setMeasuredDimension(resolveSize(Math.max(paddingLeft
                + (getPaddingLeft() + getPaddingRight()), getSuggestedMinimumWidth()),
                widthMeasureSpec), resolveSize(Math.max(paddingTop
                + (getPaddingTop() + getPaddingBottom()), getSuggestedMinimumHeight()),
                heightMeasureSpec));
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params wrap their content and sit at offset 0,0.
        return new AbsoluteLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == GONE) {
			} else {
                AbsoluteLayoutParams absoluteLayoutParams = (AbsoluteLayoutParams) child
                        .getLayoutParams();
                // The position is padding plus offset, matching onMeasure, which adds the padding
                // to the extent.
                int paddingLeft = getPaddingLeft() + absoluteLayoutParams.offsetX ;
                int paddingTop = getPaddingTop() + absoluteLayoutParams.offsetY;
                child.layout(paddingLeft, paddingTop, paddingLeft + child.getMeasuredWidth(),
                        paddingTop + child.getMeasuredHeight());
                 
			}
		}

    }
    
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new AbsoluteLayoutParams(getContext(), attrs);
    }
    
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Any other type fails this check, so ViewGroup converts it through
        // generateLayoutParams(LayoutParams) and the offsets are lost.
        return p instanceof AbsoluteLayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams layoutParams) {
        return new AbsoluteLayoutParams(layoutParams);
    }

}
