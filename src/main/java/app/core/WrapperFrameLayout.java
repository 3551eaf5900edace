/*
 * Wraps a view in a frame that takes over the view's layout params and saves and restores only its
 * own state, not its children's.
 */
package app.core;

import android.content.Context;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

class WrapperFrameLayout extends FrameLayout
{

	/**
	 * The child gets its parent's old params moved onto the frame; addView throws if the child
	 * already has a parent.
	 */
	static ViewGroup wrap(View child)
	{
		WrapperFrameLayout frame = new WrapperFrameLayout(child.getContext());
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp != null) frame.setLayoutParams(lp);
		// -1 is MATCH_PARENT, so the child fills the frame both ways.
		child.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
		frame.addView(child);
		return frame;
	}
	
	public WrapperFrameLayout(Context context)
	{
		super(context);
	}

	/**
	 * @see android.view.ViewGroup#dispatchSaveInstanceState(android.util.SparseArray)
	 */
	@Override
	protected void dispatchSaveInstanceState(SparseArray<Parcelable> container)
	{
		dispatchFreezeSelfOnly(container);
	}

	/**
	 * @see android.view.ViewGroup#dispatchRestoreInstanceState(android.util.SparseArray)
	 */
	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container)
	{
		dispatchThawSelfOnly(container);
	}
	
}
