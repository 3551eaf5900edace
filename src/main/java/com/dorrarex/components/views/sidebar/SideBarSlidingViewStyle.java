package com.dorrarex.components.views.sidebar;

/**
 * How the content reacts when the sliding view opens: Push moves it aside, Overlay leaves it.
 */
public enum SideBarSlidingViewStyle {
    Push(0),
    Overlay(1);

    private final int id;

    SideBarSlidingViewStyle(int id) {
        this.id = id;
    }

    public static SideBarSlidingViewStyle getById(int id) {
        for (SideBarSlidingViewStyle style : values()) {
            if (style.id == id) {
                return style;
            }
        }
        throw new IllegalArgumentException(String.valueOf(id));
    }
}
