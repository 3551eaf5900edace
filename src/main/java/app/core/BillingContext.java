package app.core;

/**
 * Activity of the screens that may start a purchase or an activation.
 */
public class BillingContext extends BaseActivity {
}
