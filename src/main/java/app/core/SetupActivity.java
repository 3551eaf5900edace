package app.core;

/**
 * Activity of the setup screens.
 */
public class SetupActivity extends AccessibilityHostActivity {
    private TitleBar titleBar;

    public TitleBar getTitleBar() {
        if (titleBar == null) {
            titleBar = new TitleBar(this);
        }
        return titleBar;
    }
}
