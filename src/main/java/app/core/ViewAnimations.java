/*
 * Static animation helpers: crossFade fades one view in and another out over 400 ms, hiding the
 * faded view when done. animateColor runs a 400 ms ObjectAnimator with ArgbEvaluator between two
 * colours, on a property whose name decodeString builds from encodedBytes.
 */
package app.core;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.view.View;

public final class ViewAnimations {

	private static final byte[] encodedBytes = {81, -90, 69, 127, 6, 3, -3, 9, -6, 8, -1, 12, 15, 38, -39, 8, 2, 2};

	private static int defaultDuration = 150;

	public static void crossFade(View to, View from) {
		to.setAlpha(0f);
		to.setVisibility(View.VISIBLE);
		// A ViewPropertyAnimator keeps its listener across animations, so clearing it stops a
		// HideOnEndListener left from an earlier fade-out from hiding this view again.
		to.animate().alpha(1f).setDuration(400L).setListener(null);

		from.animate().alpha(0f).setDuration(400L).setListener(new HideOnEndListener(from));
	}

	@TargetApi(11)
	public static void animateColor(View box, int from, int to) {
		int index = encodedBytes[10] + 1;
		ObjectAnimator anim = ObjectAnimator.ofObject(box, decodeString(encodedBytes[10], index, index).intern(), new ArgbEvaluator(), from, to);
		anim.setDuration(400L);
		anim.start();
	}

	/**
	 * Builds 15 - 4 * length bytes: the first is 98 - 3 * bytesOffset, and each next one is the
	 * previous minus the next encodedBytes entry plus 5; new String(byte[], int) makes each byte a
	 * char whose high byte is 0.
	 */
	private static String decodeString(int cumulative, int bytesOffset, int length) {
		int value = 98 - bytesOffset * 3;
		int i = 0;
		int size = 15 - length * 4;
		int index = cumulative + 4;
		byte[] source = encodedBytes;
		byte[] buf = new byte[size];
		int last = size - 1;
		if (source == null) {
			value = value + -last + 5;
		}
		while (true) {
			buf[i] = (byte) value;
			index++;
			if (i++ == last) {
				return new String(buf, 0);
			}
			value = value + -source[index] + 5;
		}
	}
}
