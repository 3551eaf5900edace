package com.dorrarex.components.views.sidebar;

import android.view.View;

/**
 * The edge the sliding view of a SideBarLayout opens from. The slider position counts pixels
 * opened; these turn it into screen offsets and screen moves into slider moves.
 */
public enum SideBarSlidingViewPosition {
    Left(0),
    Right(1),
    Top(2),
    Bottom(3);

    private final int id;

    SideBarSlidingViewPosition(int id) {
        this.id = id;
    }

    public static SideBarSlidingViewPosition getById(int id) {
        for (SideBarSlidingViewPosition position : values()) {
            if (position.id == id) {
                return position;
            }
        }
        throw new IllegalArgumentException(String.valueOf(id));
    }

    /** The screen coordinate of the sliding view's inner edge for the slider position. */
    public int toScreenOffset(View parent, int position) {
        switch (this) {
            case Right:
                return parent.getWidth() - position;
            case Bottom:
                return parent.getHeight() - position;
            default:
                return position;
        }
    }

    /** How far a move on screen opens the slider; moving towards the edge closes it. */
    public int toSliderDelta(int screenDelta) {
        return this == Right || this == Bottom ? -screenDelta : screenDelta;
    }
}
