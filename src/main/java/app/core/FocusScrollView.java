/*
 * A HintTextView that, when asked for focus, smoothly scrolls its nearest ScrollView ancestor so
 * that its top sits 50 dp below the visible top, then takes focus as usual.
 */
package app.core;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

/**
 * A view that, on focus, scrolls its enclosing ScrollView so that it shows 50dp below the top.
 */
public class FocusScrollView extends HintTextView {
	private final int topOffsetPx;

	public FocusScrollView(Context context) {
		this(context, null);
	}

	public FocusScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		topOffsetPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
	}

	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		ViewParent p = getParent();
		int top = getTop();

		// Adds each parent's top to get this view's top in the scroll content; a top of 30 in a
		// row at 400 gives 430, and with a 100 px offset the scroll goes to 330.
		while (!(p instanceof ScrollView)) {
			if (p == null) {
				break;
			}
			top += ((View) p).getTop();
			p = p.getParent();
		}
		if (p != null) {
			((ScrollView) p).smoothScrollTo(0, top - topOffsetPx);
		}
		return super.requestFocus(direction, previouslyFocusedRect);
	}
}
