package app.core;

import com.evvania.gui.KMSCommonUserActionActivity;

/**
 * Builds the DialogConfig of a user action screen; the buttons appear first to third.
 */
public final class DialogBuilder {
    private KMSCommonUserActionActivity.UserActionDialogStyle style;
    private String title;
    private int layout;
    private final ActionButton[] buttons = new ActionButton[3];

    public DialogBuilder setStyle(KMSCommonUserActionActivity.UserActionDialogStyle style) {
        this.style = style;
        return this;
    }

    public DialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogBuilder setLayout(int layout) {
        this.layout = layout;
        return this;
    }

    public DialogBuilder setFirstButton(ActionButton button) {
        buttons[0] = button;
        return this;
    }

    public DialogBuilder setSecondButton(ActionButton button) {
        buttons[1] = button;
        return this;
    }

    public DialogBuilder setThirdButton(ActionButton button) {
        buttons[2] = button;
        return this;
    }

    public DialogConfig build() {
        return new DialogConfig(style, title, layout, buttons);
    }
}
