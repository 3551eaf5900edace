package app.core;

/**
 * Activity of the setup screens.
 */
public class SetupActivity extends BaseActivity {
    private TitleBar titleBar;

    public TitleBar getTitleBar() {
        if (titleBar == null) {
            titleBar = new TitleBar(this);
        }
        return titleBar;
    }
}
