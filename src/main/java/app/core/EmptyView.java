/*
 * A view that reserves layout space but never draws anything. It starts INVISIBLE when created
 * visible, its draw is empty, and its measurement fits the suggested minimum size to the parent's
 * constraints.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public final class EmptyView extends View {
    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Only VISIBLE is changed here, so a GONE or INVISIBLE set through XML attributes is kept.
        if (getVisibility() == VISIBLE)
            setVisibility(INVISIBLE);
    }

    @Override
    public void draw(Canvas canvas) {
    }

    private static int measureDimension(int suggestedSize, int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        // With a suggested size of 0, AT_MOST 300 gives 0, EXACTLY 300 gives 300, and UNSPECIFIED
        // gives 0.
        switch (mode) {
            case MeasureSpec.AT_MOST:
                return Math.min(suggestedSize, size);
            case MeasureSpec.EXACTLY:
                return size;
            case MeasureSpec.UNSPECIFIED:
                return suggestedSize;
        }

        return suggestedSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(
                measureDimension(getSuggestedMinimumWidth(), widthMeasureSpec),
                measureDimension(getSuggestedMinimumHeight(), heightMeasureSpec)
        );
    }
}
