package com.dorrarex.components.views;

/**
 * Shape of the visible screen area. A square screen is laid out like a portrait one.
 */
public enum ScreenOrientation {
    Portrait,
    Landscape,
    Square;

    public boolean isVertical() {
        return this != Landscape;
    }
}
