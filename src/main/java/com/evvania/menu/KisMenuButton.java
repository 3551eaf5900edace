package com.evvania.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvania.hero.R;

import app.core.ButtonId;
import app.core.MainMenuFragment;
import app.core.MenuButtonClickListener;

/**
 * A button of the main menu: an icon over a label. A button whose feature needs a premium licence
 * shows its premium icon, and a click on it offers the licence instead of opening the feature.
 */
public abstract class KisMenuButton {
    private final MainMenuFragment menu;
    private final int labelResId;
    private final int iconResId;
    private final ButtonId id;
    private View view;
    protected ImageView icon;
    private boolean active;

    protected KisMenuButton(MainMenuFragment menu, int labelResId, int iconResId, ButtonId id) {
        this.menu = menu;
        this.labelResId = labelResId;
        this.iconResId = iconResId;
        this.id = id;
    }

    public static boolean isActive(KisMenuButton button) {
        return button.active;
    }

    public void setActive(boolean active) {
        this.active = active;
        if (view != null) {
            view.setSelected(active);
        }
    }

    protected MainMenuFragment getMenu() {
        return menu;
    }

    public int getLabelResId() {
        return labelResId;
    }

    public Drawable getIcon(Context context) {
        return context.getResources().getDrawable(iconResId);
    }

    /** Builds the button's view; the filler button has neither label nor icon. */
    public View createView(Activity activity, LayoutInflater inflater) {
        view = inflater.inflate(R.layout.kis_menu_button, null);
        view.setTag(id);
        icon = (ImageView) view.findViewById(R.id.menu_button_icon_imageview);
        TextView label = (TextView) view.findViewById(R.id.menu_button_text_textview);
        if (labelResId != -1) {
            label.setText(labelResId);
            icon.setImageDrawable(getIcon(activity));
            view.setOnClickListener(new MenuButtonClickListener(this, view));
        }
        updateAppearance();
        return view;
    }

    public void setEnabled(boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    public void setAvailable(boolean available) {
        setEnabled(available);
    }

    /** Marks the button while the operation it started is being cancelled. */
    protected void setScanCancelling(boolean cancelling) {
        if (view != null) {
            view.setActivated(cancelling);
        }
    }

    /** Shows the premium icon where the feature needs a premium licence. */
    public void updateAppearance() {
        if (icon != null && labelResId != -1 && isPremiumRequired()) {
            updateIcon();
        }
    }

    protected void updateIcon() {
    }

    public boolean isPremiumRequired() {
        return isPremium();
    }

    public boolean isPremium() {
        return false;
    }

    /** Whether the button is shown in the menu. */
    public boolean isAvailable() {
        return isVisible() && isVisibleInMenu();
    }

    public boolean isVisible() {
        return true;
    }

    protected boolean isVisibleInMenu() {
        return true;
    }

    public void onButtonClick() {
        onClick();
    }

    public void onClick() {
    }
}
