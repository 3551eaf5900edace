package app.core;

import com.evvania.gui.KMSCommonUserActionActivity;

/**
 * What a user action screen shows: style, title, content layout and up to three actions.
 */
public final class DialogConfig {
    public final KMSCommonUserActionActivity.UserActionDialogStyle style;
    public final String title;
    public final int layout;
    public final ActionButton[] buttons;

    DialogConfig(KMSCommonUserActionActivity.UserActionDialogStyle style, String title, int layout, ActionButton[] buttons) {
        this.style = style;
        this.title = title;
        this.layout = layout;
        this.buttons = buttons;
    }
}
