/*
 * Animates a band of list items by drawing bitmaps in place of the live children. snapshotBitmap
 * holds the items of a range the subclass reports, and overlayBitmap holds everything from the
 * range's top downward. Overscroll checks capture these, and the next layout starts a
 * FlingScroller that grows or shrinks the shown snapshot height while layout requests are blocked.
 * Each frame, dispatchDraw paints the clipped snapshot, the children above it and the overlay
 * beneath it; at the bound, a ResetRunnable run after that draw returns the list to normal
 * drawing.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView that can draw a bitmap snapshot of a range of its items while a {@link FlingScroller} animates it.
 */
public abstract class SnapshotListView extends ListView implements FlingScroller.ScrollCallback {
	private final FlingScroller scroller = new FlingScroller(this);
	private final Rect snapshotRect = new Rect();
	/**
	 * Filled by fillVisibleRange; the loops walk from lastPosition up to firstPosition, so
	 * lastPosition is the lower adapter position of the range.
	 */
	private final PositionInfo2 visibleRange = new PositionInfo2();
	private final Rect tempRect = new Rect();

	Bitmap snapshotBitmap;
	Bitmap overlayBitmap;
	boolean snapshotActive; // blocks layout requests while set
	boolean useSnapshot; // if snapshot should actually be drawn
	private int snapshotHeight; // current height of snapshot
	private Runnable pendingAction;
	/**
	 * Distance from the snapshot top to the bottom of the item just before the range, set only
	 * when the range is not fully visible; when nonzero, drawSnapshot may shift the items above.
	 */
	private int stickyOffset;

	public SnapshotListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void requestLayout() {
		// Requests are dropped, not deferred, so the children stay where the bitmaps were captured
		// until ResetRunnable clears the flag.
		if (snapshotActive) {
			// ignore layout requests while a snapshot is shown
			return;
		}
		super.requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!isInEditMode()) {
			beginSnapshot();
		}
	}

	protected abstract boolean hasItemAt(int position);

	public boolean isSnapshotUsed() {
		return useSnapshot;
	}

	protected abstract void fillVisibleRange(PositionInfo2 info);

	protected abstract void onPositionChanged(int pos);

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (useSnapshot && snapshotBitmap != null) {
			drawSnapshot(canvas, getDrawingTime(), -1);
			onDraw(canvas);
			// Runs only after the frame at the bound is painted, so that last snapshot frame shows
			// before the bitmaps are freed.
			if (pendingAction != null) {
				pendingAction.run();
				pendingAction = null;
			}
		}
		else {
			super.dispatchDraw(canvas);
		}
	}

	// draws the children the normal ListView way
	protected void drawChildrenDirect(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	private int computeSnapshotOffset(View v, boolean useBottom) {
		if (snapshotRect.top != -1 || v == null) {
			return 0; // top is already computed (otherwise, v is null)
		}
		// Example: list visible from global y 100 to 900 and the view's top at 400 give
		// snapshotRect.top 300 and a return of 500, the space left below that point.
		v.getGlobalVisibleRect(tempRect);
		int snapshotPos = useBottom ? tempRect.bottom : tempRect.top;

		getGlobalVisibleRect(tempRect);
		snapshotRect.top = snapshotPos - tempRect.top;
		snapshotRect.left = 0;
		snapshotRect.right = v.getMeasuredWidth();
		return tempRect.bottom - snapshotPos;
	}

	private boolean updateSnapshotRect(boolean useBottom) {
		snapshotRect.set(-1, -1, -1, -1);

		int offset = 0;
		int height = 0;
		int pos = visibleRange.lastPosition;
		final int lastToCheck = visibleRange.firstPosition;

		// With useBottom only the top, left and right are needed, for the full-height overlay
		// capture, so the method returns before the bottom is set.
		if (useBottom && computeSnapshotOffset(getChildAt(pos - getFirstVisiblePosition() - 1), true) != 0) return (snapshotRect.width() > 0 && snapshotRect.height() > 0);

		// compute a snapshot rect covering the items of the visible range
		for (; pos <= lastToCheck; pos++) {
			View v = getChildAt(pos - getFirstVisiblePosition());
			if (v != null) {
				if (snapshotRect.top == -1) {
					offset = computeSnapshotOffset(v, false);
					if (useBottom) return (snapshotRect.width() > 0 && snapshotRect.height() > 0);
				}
				height += v.getMeasuredHeight();
			}
		}
		// The band stops at the list's visible bottom; an offset of 500 with items of 120 and 80
		// gives a height of 200.
		snapshotRect.bottom = snapshotRect.top + Math.min(offset, height);

		return (snapshotRect.width() > 0 && snapshotRect.height() > 0);
	}

	private void updateStickyOffset() {
		int firstVisible = getFirstVisiblePosition();
		int stickyItemIndex = visibleRange.lastPosition - 1 - firstVisible;
		if (stickyItemIndex < 0) return;

		View stickyView = getChildAt(stickyItemIndex);
		if (stickyView == null) return;

		getGlobalVisibleRect(tempRect);
		int listViewTop = tempRect.top;
		stickyView.getGlobalVisibleRect(tempRect);

		stickyOffset = tempRect.bottom - listViewTop - snapshotRect.top;
	}

	private Bitmap captureSnapshot(boolean fullHeight) {
		int width = fullHeight ? getMeasuredWidth() : snapshotRect.width();

		// Full height captures from the rect top to the list bottom, for children down to the last
		// visible one; otherwise only the rect, for lastPosition through firstPosition.
		int snHeight = fullHeight ? (getMeasuredHeight() - snapshotRect.top) : snapshotRect.height();
		int lastToCheck = fullHeight ? getLastVisiblePosition() : visibleRange.firstPosition;

		if (snHeight > 0 && width > 0) {
			Bitmap b = DisplayUtils.createBitmap(width, snHeight, Bitmap.Config.ARGB_8888);
			if (b == null) return null;
			Canvas canvas = new Canvas(b);
			// Children draw at list coordinates, so shifting up by the rect top puts the rect's
			// top edge at bitmap row 0.
			canvas.translate(0, -snapshotRect.top);
			for (int pos = visibleRange.lastPosition; pos <= lastToCheck; ++pos) {
				View v = getChildAt(pos - getFirstVisiblePosition());
				if (v != null) {
					drawChild(canvas, v, getDrawingTime());
				}
			}
			return b;
		}
		else {
			return null;
		}
	}

	private void clearSnapshot() {
		useSnapshot = false;
		if (snapshotBitmap != null) {
			snapshotBitmap.recycle();
			snapshotBitmap = null;
		}
		if (overlayBitmap != null) {
			overlayBitmap.recycle();
			overlayBitmap = null;
		}
		snapshotActive = false;
	}

	private void beginSnapshot() {
		// Runs only when the subclass reports an item for 2, and tells it about position 2 before
		// anything is captured.
		if (!hasItemAt(2)) {
			return;
		}

		onPositionChanged(2);

		snapshotActive = true;
		DisplayUtils dp = DisplayUtils.getInstance();
		useSnapshot = true;  // turn on snapshot mechanism
		stickyOffset = 0; // reset sticky offset
		if (visibleRange.fullyVisible) {
			// snapshot the range and fling it from 0 up to its height
			snapshotRect.top = -1;
			if (!updateSnapshotRect(false)) {
				clearSnapshot();
				return;
			}
			snapshotBitmap = captureSnapshot(false);
			if (snapshotBitmap == null) {
				clearSnapshot();
				return;
			}
			// snapshotHeight is reset to 0 inside the call; position1 0 lies below the height, so
			// acceleration pushes toward the full height, with no bounce.
			scroller.startFling(snapshotHeight = 0, 0, snapshotRect.height(), dp.getHugeSizePx(), false);
		}
		else {
			// capture everything below the range as an overlay and fling the snapshot height down to 0
			if (snapshotRect.height() <= 0) {
				clearSnapshot();
				return;
			}
			// This branch captures no range bitmap; it draws with the snapshotRect and
			// snapshotBitmap left by the last updateSnapshotOnScroll.
			updateStickyOffset();
			overlayBitmap = captureSnapshot(true);
			snapshotHeight = snapshotRect.height();
			scroller.startFling(snapshotHeight, snapshotHeight, 0, -dp.getHugeSizePx(), false);
		}
	}

	private void updateSnapshotOnScroll() {
		if (!hasItemAt(1) || useSnapshot) {
			return;
		}

		fillVisibleRange(visibleRange);
		if (visibleRange.lastPosition == -1 || visibleRange.firstPosition - visibleRange.lastPosition < 0) {
			return;
		}

		// A fully visible range keeps only an overlay, taken from the bottom of the item just
		// before the range; otherwise the range itself is captured, and a failed capture clears
		// everything.
		if (visibleRange.fullyVisible) {
			updateSnapshotRect(true);
			overlayBitmap = captureSnapshot(true);
		}
		else {
			if (!updateSnapshotRect(false)) {
				clearSnapshot();
				return;
			}
			Bitmap bitmap = captureSnapshot(false);
			if (bitmap == null) {
				clearSnapshot();
			}
			else {
				snapshotBitmap = bitmap;
			}
		}

	}

	private void drawSnapshot(Canvas canvas, long drawingTime, int flags) {
		final int originalLastPosition = visibleRange.lastPosition;

		int save = canvas.save(Canvas.CLIP_SAVE_FLAG);
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()), (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()), Region.Op.REPLACE);

		// compute sticky snapshot bottom offset
		int snapshotBottomOffset = 0;
		if (stickyOffset != 0) {
			// Example with rect height 200 and stickyOffset 50: at snapshotHeight 100 this gives
			// -(50 - 200 + 100) = 50, capped to 0; at 180 it gives -30, lifting the items above by
			// 30.
			snapshotBottomOffset = -(stickyOffset - snapshotRect.height() + snapshotHeight);
			if (snapshotBottomOffset >= 0) snapshotBottomOffset = 0;
		}

		canvas.save(Canvas.CLIP_SAVE_FLAG);

		// With no shift, the clip runs from stickyOffset to snapshotHeight plus stickyOffset below
		// the rect top; once shifted, it shows the bottom snapshotHeight pixels of the rect
		// instead.
		int snapshotAlignBottom = snapshotBottomOffset == 0 ? (snapshotHeight + stickyOffset) : 0;
		if (stickyOffset == 0 || snapshotAlignBottom != 0) {
			// non-sticky or top (simple)
			canvas.clipRect(snapshotRect.left, snapshotRect.top + stickyOffset, snapshotRect.right, snapshotRect.top + snapshotAlignBottom, Region.Op.INTERSECT);
		}
		else {
			// sticky and bottom
			canvas.clipRect(snapshotRect.left, snapshotRect.top + snapshotRect.height() - snapshotHeight, snapshotRect.right, snapshotRect.bottom, Region.Op.INTERSECT);
		}
		// draw the snapshot at the top of the snapshot rect
		canvas.drawBitmap(snapshotBitmap, 0, snapshotRect.top, null);
		canvas.restore();

		// draw the children above the snapshot range
		canvas.translate(0, snapshotBottomOffset);
		for (int pos = getFirstVisiblePosition(); pos < originalLastPosition; ++pos) {
			View v = getChildAt(pos - getFirstVisiblePosition());
			if (v != null) {
				drawChild(canvas, v, drawingTime);
			}
		}

		// move back
		canvas.translate(0, -snapshotBottomOffset);

		// overlay fake bottom (if requested)
		int translateY = (snapshotRect.top + snapshotHeight);
		if (overlayBitmap != null && translateY <= getMeasuredHeight()) {
			canvas.drawBitmap(overlayBitmap, 0, translateY, null);
		}
		canvas.restoreToCount(save);
	}

	@Override
	public void onFlingPosition(int position) {
		snapshotHeight = position;
		invalidate();
		// The scroller posts no further frame unless this is called for each one.
		scroller.advanceFrame();
	}

	@Override
	public void onBoundReached(int position, boolean max) {
		snapshotHeight = position;
		// Queued rather than run now, so dispatchDraw paints the bound position once before the
		// reset.
		pendingAction = new ResetRunnable(this);
		invalidate();
	}

	public boolean allowOverscrollTop() {
		// Each overscroll check refreshes the captured bitmaps and allows the overscroll.
		updateSnapshotOnScroll();
		return true;
	}

	public boolean allowOverscrollBottom() {
		updateSnapshotOnScroll();
		return true;
	}

	public static class PositionInfo2 {
		public int firstPosition;
		public int lastPosition;
		public boolean fullyVisible;
	}
}
