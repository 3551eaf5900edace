package app.core;

/**
 * Activity of the setup screens.
 */
public class SetupActivity extends BaseActivity {
}
