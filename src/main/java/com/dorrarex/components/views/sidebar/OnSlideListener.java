package com.dorrarex.components.views.sidebar;

/**
 * Callbacks for slide offset, state and enabled changes; offsets are in pixels.
 */
public interface OnSlideListener {
	void onSlideOffsetChanged(int offsetPx, boolean overSlide);
	void onSlideStateChanged(boolean disabled);
	void onSlideEnabledChanged(boolean enable);
}
