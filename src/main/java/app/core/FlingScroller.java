/*
 * Runs a one-dimensional fling under constant acceleration between two bounds and reports each
 * frame's position to a ScrollCallback through a Handler. startFling or startFlingWithDecel sets
 * the state, cancels queued frames of an earlier fling and posts the first frame 16 ms ahead. The
 * fling goes on only while the callback calls advanceFrame for each frame. advanceFrame steps the
 * motion over the real elapsed time and posts the next frame, or the bound message once a bound is
 * hit while moving toward it.
 */
package app.core;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Util class that scrolls based on acceleration/velocity/time.
 */
public class FlingScroller {
	/**
	 * Callback that is notified of fling events.
	 */
	public interface ScrollCallback {
		/**
		 * Called for each frame with the current position.
		 */
		void onFlingPosition(int position);

		/**
		 * Called after a bound is reached and fling stops. Position is either the min or the max position.
		 */
		void onBoundReached(int position, boolean isMax);
	}

	/**
	 * Message 100 is a position frame and 101 a reached bound, with arg1 the position and arg2 the
	 * bound flag; built without a Looper, it delivers on the Looper of the thread that constructs
	 * the scroller.
	 */
	static class ScrollHandler extends Handler {
		private ScrollCallback callback;

		public ScrollHandler(ScrollCallback callback) {
			this.callback = callback;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 100:
					callback.onFlingPosition(msg.arg1);
					break;
				case 101:
					callback.onBoundReached(msg.arg1, msg.arg2 != 0);
					break;
			}
		}
	}

	private long lastUpdateTime;
	private long nextFrameTime;
	private float currentPosition;

	private float velocity;
	private float deceleration;

	private final ScrollHandler handler;
	private int maxPosition;
	private int minPosition;

	private boolean isReversed;

	public FlingScroller(ScrollCallback callback) {
		if (callback == null) {
			throw new IllegalArgumentException();
		}

		handler = new ScrollHandler(callback);
	}

	public void startFling(int initialPosition, int position1, int position2, float velocity, boolean allowBounce) {
		startFlingWithDecel(initialPosition, position1, position2, velocity, DisplayUtils.getInstance().getLargeSizePx(), allowBounce);
	}

	public void startFlingWithDecel(int initialPosition, int position1, int position2, float velocity, float deceleration, boolean allowBounce) {
		currentPosition = initialPosition;
		minPosition = Math.min(position1, position2);
		maxPosition = Math.max(position1, position2);
		this.velocity = velocity;

		DisplayUtils dp = DisplayUtils.getInstance();
		// Acceleration is signed to push toward position2; with allowBounce, a start still on
		// position1's side of half the span and a slow enough velocity instead get acceleration
		// back toward position1, and any velocity heading away from position1 is zeroed.
		if (position1 < position2) {
			isReversed = true;
			if (allowBounce && initialPosition < (position2 - position1) / 2 && velocity < dp.getMediumSizePx()) {
				// bounce back when less than half way
				if (this.velocity > 0) {
					this.velocity = 0;
				}
				this.deceleration = -deceleration;
			}
			else {
				this.velocity = velocity;
				this.deceleration = deceleration;
			}
		}
		else {
			isReversed = false;
			if (allowBounce && initialPosition > (position1 - position2) / 2 && velocity > -dp.getMediumSizePx()) {
				// bounce back when more than half way
				if (this.velocity < 0) {
					this.velocity = 0;
				}
				this.deceleration = deceleration;
			}
			else {
				this.velocity = velocity;
				this.deceleration = -deceleration;
			}
		}

		long updateTime = SystemClock.uptimeMillis();
		lastUpdateTime = updateTime;
		nextFrameTime = 16 + updateTime;
		handler.removeMessages(100);
		handler.sendMessageAtTime(handler.obtainMessage(100, (int) currentPosition, 0), nextFrameTime);
	}

	/**
	 * Advances the fling by one frame and schedules the next callback.
	 */
	public void advanceFrame() {
		long time = SystemClock.uptimeMillis();
		boolean outOfBounds = false;
		boolean outOfBoundsReversed = false;

		float deltaTime = (time - lastUpdateTime) / 1000f;

		// Example: velocity 100, acceleration 1000 and 20 ms elapsed move the position by (100 +
		// 10) * 0.02 = 2.2, and the velocity becomes 120.
		currentPosition += (velocity + (deceleration * deltaTime / 2f)) * deltaTime;
		velocity += deceleration * deltaTime;
		lastUpdateTime = time;

		// Frame times step by 16 ms from the first scheduled frame, not from now, so a late frame
		// does not push back the ones after it.
		nextFrameTime += 16;

		// A bound counts only while moving toward it; for distinct bounds, arg2 is 1 exactly when
		// the bound reached is the position1 given at start.
		if (currentPosition <= minPosition && velocity < 0) {
			currentPosition = minPosition;
			outOfBounds = true;
			outOfBoundsReversed = isReversed;
			handler.removeMessages(100);
		}
		else if (currentPosition >= maxPosition && velocity > 0) {
			currentPosition = maxPosition;
			outOfBounds = true;
			outOfBoundsReversed = !isReversed;
			handler.removeMessages(100);
		}
		handler.sendMessageAtTime(handler.obtainMessage(
				outOfBounds ? 101 : 100, (int) currentPosition, outOfBoundsReversed ? 1 : 0),
				nextFrameTime);
	}
}
