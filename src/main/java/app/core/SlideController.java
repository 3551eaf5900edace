package app.core;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.dorrarex.components.views.sidebar.OnSlideListener;

public final class SlideController {
	private static final byte[] stringTable = { 8, -75, -68, -79, 12, -77, 42, -41, -3,
			-4, 14, 1, 21, -23, 0, -13, 14, -15, 55, 12, -77, 30, -33, 11, -9,
			9, 1, 21, -23, 0, -13, 14, -15, 55, -22, 5, -1, 35, -31, -17, 28,
			-19, 4, -18, 40, -23, 0, -13, 14, -15, 1, -8, 14, 30, -23, 0, -13,
			14, -15, 55, -22, 5, -1, 35, -31, -17, 31, -25, 3, 5, -1, -13,
			-41, -3, -4, 14, 1, 68, -79, 9, 0, -13, 14, -15, 84, -83, 11, -7,
			-6, 9, 8, 68, -66, -3, 69, -76, 7, -14, 0, 83, -84, 12, 7, -13, 78,
			-79, -3, 82, -69, -12, -4, 20, -11, 76, -84, 5, 79, -79, -1, 11,
			-9, 9, 1, 68, -79, 9, 0, -13, 14, -15, 83, 12, -77, 30, -33, 11,
			-9, 5, -5, 7, 42 };
	private static int margin = 31;

	private final SideBarAttributes sliderHost;
	private final OnSlideListener slideListener;

	private View view;
	private int position;
	private int maxPosition;
	private int minPosition;
	private int range;

	private boolean opened;

	private final Animation.AnimationListener openedListener = new OpenedAnimationListener();
	private final Animation.AnimationListener closedListener = new ClosedAnimationListener();

	public SlideController(View view, SideBarAttributes sliderHost,
			OnSlideListener slideListener) {
		this.view = view;
		this.position = sliderHost.getPadding();
		this.minPosition = sliderHost.getPadding();
		this.maxPosition = sliderHost.getPadding();
		this.range = maxPosition - minPosition;
		this.opened = true;

		this.sliderHost = sliderHost;
		this.slideListener = slideListener;
	}

	public void setRange(int minPosition, int maxPosition, boolean opened) {
		if (minPosition > maxPosition) {
			byte b = stringTable[14];
			String tag = decodeString(47, b, b | 0x47);
			byte b1 = stringTable[14];
			int seed = b1 | 0x10;
			Log.e(tag, decodeString(b1, seed, seed | 0x2b));
		}
		if (opened)
			this.position = minPosition;
		else
			this.position = maxPosition;
		this.minPosition = minPosition;
		this.maxPosition = maxPosition;
		this.range = this.maxPosition - this.minPosition;
		this.opened = opened;
	}

	public int getScreenPosition() {
		return sliderHost.getPosition().toScreenOffset(view, this.position);
	}

	public void jumpToMax() {
		this.position = this.maxPosition;
	}

	public void jumpToMin() {
		this.position = this.minPosition;
	}

	public int getPosition() {
		return position;
	}

	public boolean isOpened() {
		return opened;
	}

	public Animation createCloseAnimation() {
		this.position = Math.max(position, minPosition);

		Animation anim = new SlideAnimation(position, minPosition);
		anim.setAnimationListener(closedListener);
		return anim;
	}

	public Animation createOpenAnimation() {
		this.position = Math.min(position, maxPosition);

		Animation anim = new SlideAnimation(position, maxPosition);
		anim.setAnimationListener(openedListener);
		return anim;
	}

	public void slideBy(int delta) {
		position += sliderHost.getPosition().toSliderDelta(delta);

		boolean needSettling = !(position > minPosition && position < maxPosition);

		position = Math.min(position, maxPosition);
		position = Math.max(position, minPosition);

		notifySlide(isOpened());

		if (needSettling) {
			this.settle();
		}
	}

	public void settle() {
        // Computing 3 equal ranges along the [minPosition,maxPosition] interval.
		boolean moveToOpenedView = false;
		if (isOpened()) {
			int passThreshold = Math.abs(maxPosition + 2 * minPosition) / 3;
			moveToOpenedView = position > passThreshold;
		} else {
			int passThreshold = Math.abs(2 * maxPosition + minPosition) / 3;
			moveToOpenedView = position > passThreshold;
		}
		Animation anim = moveToOpenedView ? createOpenAnimation()
				: createCloseAnimation();
		view.startAnimation(anim);
	}

	@Override
	public String toString() {
		int start = -stringTable[22];
		byte b = stringTable[14];
		return decodeString(start, b, b | 0x61) + position
				+ decodeString(44, 39, 127) + minPosition
				+ decodeString(44, 39, 112) + maxPosition
				+ decodeString(49, stringTable[44] - 1, stringTable[14])
				+ opened + "}";
	}

	public boolean isPastThreshold(float screenCoordinate) {
		switch (sliderHost.getPosition()) {
		case Left:
			return screenCoordinate < 150 + getScreenPosition();
		case Right:
			return screenCoordinate > getScreenPosition() - 150;
		case Bottom:
			return screenCoordinate > getScreenPosition() - 150;
		case Top:
			return screenCoordinate < 150 + getScreenPosition();
		default:
			throw new UnsupportedOperationException();
		}
	}

	private void notifySlide(boolean opened) {
		if (slideListener != null) {
			if (range != 0) {
				int percent = (int) ((position - minPosition) * 100.0F / range);
				if (opened) {
					slideListener.onSlideOffsetChanged(percent, opened);
				} else {
					slideListener.onSlideOffsetChanged(100 - percent, opened);
				}
			} else {
				slideListener.onSlideOffsetChanged(100, opened);
			}
		}
	}

	// Decodes a string from stringTable.
	private static String decodeString(int lengthSeed, int valueSeed, int offsetSeed) {
		int value = 83 - valueSeed;
		byte[] table = stringTable;
		int length = 60 - lengthSeed;
		int index = 0;
		int offset = 131 - offsetSeed;
		byte[] result = new byte[length];
		int last = length - 1;
		if (table == null) {
			int previous = offset;
			offset++;
			value = previous + -last;
		}
		while (true) {
			result[index] = (byte) value;
			if (index++ == last)
				return new String(result, 0).intern();
			byte b = table[offset];
			offset++;
			value += -b;
		}
	}

	class OpenedAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {
			SlideController.this.jumpToMax();
			slideListener.onSlideEnabledChanged(true);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		private OpenedAnimationListener() {
		}
	}

	class ClosedAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {
			SlideController.this.jumpToMin();
			slideListener.onSlideEnabledChanged(false);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		private ClosedAnimationListener() {
		}
	}

	class SlideAnimation extends Animation {
		private float from;
		private float to;

		public SlideAnimation(float from, float to) {
			this.from = from;
			this.to = to;
			setInterpolator(new DecelerateInterpolator());
			// Duration in ms for a velocity of 1px/ms.
			setDuration((long) (Math.abs(this.to - this.from) / (1 / 1.0f)));
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			float dp = from + (to - from) * interpolatedTime;
			SlideController.this.position = (int) dp;
			notifySlide(SlideController.this.isOpened());
			view.postInvalidate();
		}
	}
}
