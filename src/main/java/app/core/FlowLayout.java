/*
 * Lays children left to right in rows that all share the tallest child's height, wrapping a child
 * to a new row when it would pass the available width. onMeasure measures each non-GONE child,
 * counts rows to size the layout and, in align mode 1, stores one centring offset per row in row
 * order. onLayout then wraps the children again against the view width, steps down by maxRowHeight
 * per row and starts each row at its stored offset.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evvania.hero.R;

import java.util.ArrayList;

/**
 * Layout that places children in rows, wrapping to a new row when a row is full.
 */
public class FlowLayout extends ViewGroup {
	/**
	 * Height of the tallest child, used as the height of every row
	 */
	protected int maxRowHeight;
	protected int alignMode;
	private ArrayList<Integer> rowOffsets;

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
		// Read from index 3 of the FlowLayout styleable, default 0; unless it is 1, rowOffsets
		// stays null and rows start at the left padding.
		alignMode = arr.getInt(3, 0);
		arr.recycle();

		// align mode 1 centers each row
		if (alignMode == 1) {
			rowOffsets = new ArrayList<Integer>();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();

		final int paddingLeft = getPaddingLeft(), paddingTop = getPaddingTop();
		int x = paddingLeft;
		int y = paddingTop;
		int width = r - l;
		int rowIndex = 0;
		if (rowOffsets != null) {
			x += rowOffsets.get(0);
		}
		for (int i = 0; i < count; ++i) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// With offsets, rowIndex walks the list onMeasure stored, so each wrap here must match
			// a row counted there.
			if (x + child.getMeasuredWidth() > width) {
				x = paddingLeft;
				if (rowOffsets != null) {
					x += rowOffsets.get(++rowIndex);
				}
				y += maxRowHeight;
			}
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	protected void onMeasure(int mwidth, int mheight) {
		int width = MeasureSpec.getSize(mwidth);
		int height = MeasureSpec.getSize(mheight);
		int mode = MeasureSpec.getMode(mheight);
		int count = getChildCount();
		int defaultHeight = 0;
		// 0 is a spec of UNSPECIFIED mode and zero size, kept unless the height mode is AT_MOST.
		int childMode = 0;
		int currentWidth;
		int widthMode;

		final int paddingLeft = getPaddingLeft();
		final int paddingRight = getPaddingRight();
		final int paddingTop = getPaddingTop();
		final int paddingBottom = getPaddingBottom();

		width = width - paddingLeft - paddingRight;
		height = height - paddingTop - paddingBottom;

		widthMode = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
		currentWidth = paddingLeft;
		int currentTop = paddingTop;

		switch (mode) {
			case MeasureSpec.AT_MOST:
				childMode = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
				break;
		}

		if (rowOffsets != null) {
			rowOffsets.clear();
		}
		int currentRowWidth = 0;
		for (int i = 0; i < count; ++i) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			child.measure(widthMode, childMode);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			currentWidth += childWidth;
			if (defaultHeight <= childHeight) {
				defaultHeight = childHeight;
			}
			// Example with zero padding, width 300 and children 100, 120, 90: running widths are
			// 100, 220, 310, so the third wraps; offsets become (300 - 220) / 2 = 40 and, after
			// the loop, (300 - 90) / 2 = 105.
			if (currentWidth > width) {
				if (rowOffsets != null) {
					rowOffsets.add((width - currentRowWidth) / 2);
					currentRowWidth = 0;
				}
				// the wrapped child starts the new row
				currentWidth = paddingLeft + childWidth;
				currentTop += defaultHeight;
			}
			currentRowWidth += childWidth;
		}
		if (rowOffsets != null) {
			rowOffsets.add((width - currentRowWidth) / 2);
		}
		// Under AT_MOST the used rows cap the height, under UNSPECIFIED they set it, and under
		// EXACTLY the given height less padding is kept.
		switch (mode) {
			case MeasureSpec.AT_MOST: {
				int usedHeight = currentTop + defaultHeight;
				if (usedHeight < height) {
					height = usedHeight;
				}
				break;
			}
			case MeasureSpec.UNSPECIFIED:
				height = currentTop + defaultHeight;
				break;
		}
		maxRowHeight = defaultHeight;
		setMeasuredDimension(width, height);
	}
}
