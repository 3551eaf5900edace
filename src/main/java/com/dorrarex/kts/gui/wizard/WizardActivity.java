package com.dorrarex.kts.gui.wizard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;

import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;

import app.core.ActivityCallbacks;
import app.core.MonitoredActivity;
import app.core.StepIndicatorView;
import app.core.ThemedAlertDialog;
import app.core.WizardExitListener;
import app.core.WizardFragment;
import app.core.WizardStepFragment;

/**
 * Hosts a wizard: the WizardFragment walks the steps of the wizard type it was started with and
 * shows each one in the details container. The activity's events go on to the step shown.
 */
public class WizardActivity extends MonitoredActivity implements WizardFragment.WizardHost {
    private static final String EXTRA_TYPE = "wizard_type";
    private static final String EXTRA_PORTAL_MODE = "web_portal_mode";
    private static final String EXTRA_STEP = "wizard_step";
    private static final int STEP_DEVICE_ADMIN = 2;
    private static final int STEP_COMPOUND_ACTIVATION = 26;

    private WizardType wizardType = WizardType.Main;
    private int webPortalMode;
    private int savedStep = -1;
    private ActivityCallbacks stepCallbacks;

    static Intent createIntent(Context context, WizardType type, int webPortalMode, int step) {
        Intent intent = new Intent(context, WizardActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_PORTAL_MODE, webPortalMode);
        intent.putExtra(EXTRA_STEP, step);
        return intent;
    }

    /** The web portal sign-in wizard. */
    public static Intent createIntent(Context context) {
        return createIntent(context, WizardType.UcpRegistration, 0, -1);
    }

    public static void start(Context context, int webPortalMode) {
        context.startActivity(createIntent(context, WizardType.UcpRegistration, webPortalMode, -1));
    }

    public static void start(Activity activity) {
        activity.startActivity(createIntent(activity, WizardType.Main, 0, -1));
    }

    public static void startCompound(Activity activity) {
        activity.startActivity(createIntent(activity, WizardType.Main, 0, STEP_COMPOUND_ACTIVATION));
    }

    public static void startDeviceAdmin(Activity activity) {
        activity.startActivity(createIntent(activity, WizardType.AntiTheftSetup, 0, STEP_DEVICE_ADMIN));
    }

    public static void startAntiTheft(Context context, int webPortalMode) {
        context.startActivity(createIntent(context, WizardType.AntiTheftSetup, webPortalMode, -1));
    }

    public static void startPrivacyProtection(Activity activity, int webPortalMode) {
        activity.startActivity(createIntent(activity, WizardType.PPSetup, webPortalMode, -1));
    }

    public static ActivityCallbacks getStepCallbacks(WizardActivity activity) {
        return activity.stepCallbacks;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        readExtras(getIntent().getExtras());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard);
    }

    /**
     * The screens that start the wizard themselves put the type and the portal mode under keys of
     * their own, so both are found by their value types; the step to show alone has its own key.
     */
    private void readExtras(Bundle extras) {
        if (extras == null) {
            return;
        }
        savedStep = extras.getInt(EXTRA_STEP, -1);
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof WizardType) {
                wizardType = (WizardType) value;
            } else if (value instanceof Integer && !EXTRA_STEP.equals(key)) {
                webPortalMode = (Integer) value;
            }
        }
    }

    @Override
    public WizardType getWizardType() {
        return wizardType;
    }

    @Override
    public int getSavedStepState() {
        return savedStep;
    }

    @Override
    public StepIndicatorView getStepIndicator() {
        return (StepIndicatorView) findViewById(R.id.step_indicator);
    }

    public int getWebPortalMode() {
        return webPortalMode;
    }

    public KMSApplication getActivationManager() {
        return KMSApplication.getInstance();
    }

    public android.support.v4.app.FragmentManager getStepFragmentManager() {
        return getSupportFragmentManager();
    }

    public void setStepCallbacks(ActivityCallbacks callbacks) {
        this.stepCallbacks = callbacks;
    }

    /** Back goes to the step first; when it does not keep it, leaving is confirmed. */
    @Override
    public void onBackPressed() {
        if (stepCallbacks != null && stepCallbacks.isEnabled()) {
            return;
        }
        new ThemedAlertDialog.AlertDialogBuilder(this)
                .setMessage(R.string.str_wizard_at_warning_changes_loss_on_back_message)
                .setPositiveButton(R.string.str_wizard_at_warning_changes_loss_on_back_proceed, new WizardExitListener(this))
                .setNegativeButton(R.string.str_wizard_at_warning_changes_loss_on_back_decline, null)
                .create()
                .show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (stepCallbacks != null) {
            stepCallbacks.onPrepareUi();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (stepCallbacks != null) {
            stepCallbacks.refreshState();
        }
    }

    @Override
    protected void onPause() {
        if (stepCallbacks != null) {
            stepCallbacks.onStop2();
        }
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (stepCallbacks != null) {
            stepCallbacks.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (stepCallbacks != null) {
            stepCallbacks.onVisibilityChanged(hasFocus);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        if (stepCallbacks != null) {
            stepCallbacks.prepareMenu(menu);
        }
        super.onContextMenuClosed(menu);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (stepCallbacks != null && stepCallbacks.dispatchTouch(event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }
}
