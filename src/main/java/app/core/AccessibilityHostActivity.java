package app.core;

/**
 * Activity that hosts the screens which guide the user through the accessibility settings.
 */
public class AccessibilityHostActivity extends BaseActivity {
}
