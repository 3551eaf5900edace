package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Creates a view from a parent view, a string, a context and layout attributes.
 */
public interface InflaterFactory {

	/**
	 * Argument order is parent view, string, context, then attributes. Callers must keep this
	 * order.
	 */
	public View createView(View target, String id, Context ctx, AttributeSet attrs);
}
