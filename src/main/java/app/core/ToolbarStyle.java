package app.core;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Immutable toolbar style. Null constructor arguments fall back to package defaults. The corner
 * radius and icon list are stored exactly as given.
 */
public class ToolbarStyle {
    private final String label;
    private final List<Drawable> icons;
    private final int normalColor;
    private final int selectedColor;
    private final int cornerRadius;
    private final int iconSize;

    private static final int tealColor = Color.rgb(12,174,206);
    private static final int grayColor = Color.rgb(204,204,204);

    static final int defaultColor = grayColor;
    static final int highlightColor = tealColor;

    /**
     * A null normalColor becomes gray, a null selectedColor becomes teal, and a null iconSize
     * becomes 12.
     */
    public ToolbarStyle(String label, List<Drawable> icons, Integer normalColor, Integer selectedColor, Integer iconSize, int cornerRadius) {
        this.label = label;
        // The list is kept by reference, so later changes the caller makes show through getIcons.
        this.icons = icons;
        this.normalColor = normalColor != null ? normalColor : defaultColor;
        this.selectedColor = selectedColor != null ? selectedColor : highlightColor;
        this.iconSize = iconSize != null ? iconSize : 12;
        this.cornerRadius = cornerRadius;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public List<Drawable> getIcons() {
        return icons;
    }

    public int getIconSize() {
        return iconSize;
    }

    public String getLabel() {
        return label;
    }

    public int getNormalColor() {
        return normalColor;
    }
}
