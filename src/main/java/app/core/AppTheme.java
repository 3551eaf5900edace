package app.core;

import com.evvania.hero.R;

/**
 * The look of the application's screens: their theme, and the colours and backgrounds its lists
 * and main menu take.
 */
public final class AppTheme {
    public int getThemeResId() {
        return R.style.KLTheme_Light_DarkActionBar;
    }

    public int getMenuBubbleOpenedBackgroundResId() {
        return R.drawable.kis_menu_bubble_opened;
    }

    public int getMenuBubbleClosedBackgroundResId() {
        return R.drawable.kis_menu_bubble_closed;
    }

    public int getSelectedBackgroundColorResId() {
        return R.color.kis_primary_color;
    }

    public int getNotSelectedBackgroundColorResId() {
        return R.color.kis_list_background;
    }

    public int getSelectedTextColorResId() {
        return R.color.kis_list_selected_text;
    }

    public int getNotSelectedTextColorResId() {
        return R.color.kis_text;
    }
}
