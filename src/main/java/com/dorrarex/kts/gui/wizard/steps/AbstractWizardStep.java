package com.dorrarex.kts.gui.wizard.steps;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.dorrarex.kts.gui.wizard.WizardActivity;
import com.evvania.hero.R;

import app.core.PermissionUtils;
import app.core.SettingsRegistry;
import app.core.SettingsStore2;
import app.core.WizardFragment;

/**
 * One screen of the wizard. WizardStepFragment builds it through StepFactory and forwards the
 * activity's events to it; the step moves the wizard on through the WizardFragment of its host.
 * The view kind passed to createView comes from TransitionTable: 1 and 3 are landscape.
 */
public abstract class AbstractWizardStep {
    private static final int REQUEST_PERMISSIONS = 1;

    public final LayoutInflater inflater;
    public final Fragment fragment;
    public Context context;
    protected final WizardActivity wizardHost;

    public AbstractWizardStep(LayoutInflater inflater, Fragment fragment) {
        this.inflater = inflater;
        this.fragment = fragment;
        this.context = inflater.getContext();
        // The portal's short wizard runs in UcpConnectionActivity, which is no WizardActivity.
        this.wizardHost = fragment.getActivity() instanceof WizardActivity ? (WizardActivity) fragment.getActivity() : null;
    }

    public abstract View createView(int type);

    /**
     * Builds the dialog that showDialog asks for; steps override this or onCreateDialog.
     */
    public Dialog createDialog(int id) {
        return onCreateDialog(id);
    }

    public Dialog onCreateDialog(int id) {
        return null;
    }

    public void showDialog(int id) {
        Dialog dialog = createDialog(id);
        if (dialog != null) {
            dialog.show();
        }
    }

    public WizardActivity getActivity() {
        return wizardHost;
    }

    private WizardFragment wizard() {
        return (WizardFragment) fragment.getActivity().getSupportFragmentManager().findFragmentById(R.id.wizard_step);
    }

    /** Moves the wizard to the next step of its list, or finishes it after the last one. */
    protected void goToNextStep() {
        wizard().advanceStep();
    }

    protected void nextStep() {
        goToNextStep();
    }

    public void completeStep() {
        goToNextStep();
    }

    protected void finishStep() {
        completeStep();
    }

    public void onNextPressed() {
        goToNextStep();
    }

    public void onNext() {
        onNextPressed();
    }

    /** Shows the current entry's detail step with the given page index. */
    protected void openPage(int page) {
        wizard().showStepResult(page);
    }

    protected void goToPage(int page) {
        openPage(page);
    }

    protected void performAction(int action) {
        openPage(action);
    }

    /** Leaves a detail page and shows the current step of the list again. */
    protected void closeWizard() {
        wizard().showRecoveryStep();
    }

    protected void retry() {
        closeWizard();
    }

    /** Shows the no-connection step; page 1 tells of a secure connection error. */
    public void showStepDialog(int page) {
        wizard().showErrorStep(page);
    }

    protected void setStepFlags(int step) {
        wizard().setPendingStep(step);
    }

    protected SettingsStore2 getWizardSettings() {
        return SettingsRegistry.getSeptenarySettings();
    }

    protected void setResult(int resultCode) {
        fragment.getActivity().setResult(resultCode);
    }

    /**
     * Advances at once when every permission is held; otherwise asks for them and advances when
     * they are granted.
     */
    protected void requestPermissions(String[] permissions) {
        if (PermissionUtils.hasPermissions(context, permissions)) {
            goToNextStep();
        } else {
            fragment.requestPermissions(permissions, REQUEST_PERMISSIONS);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        goToNextStep();
    }

    protected boolean isLandscape(int type) {
        return type == 1 || type == 3;
    }

    protected String getString(int resId) {
        return context.getString(resId);
    }

    protected String loadString(int resId) {
        return getString(resId);
    }

    protected String getStringResource(int resId) {
        return getString(resId);
    }

    protected Drawable getDrawable(int resId) {
        return context.getResources().getDrawable(resId);
    }

    protected Drawable loadDrawable(int resId) {
        return getDrawable(resId);
    }

    /** Whether the step is built anew when the view kind changes from one kind to the other. */
    public boolean shouldRecreate(int fromType, int toType) {
        return true;
    }

    /** Back was pressed: true keeps the wizard where it is. */
    public boolean isEnabled() {
        return onBackPressed();
    }

    public boolean onBackPressed() {
        return false;
    }

    public boolean handleKey(int keyCode, int event) {
        return false;
    }

    public boolean onWizardEvent(int id, int position) {
        return false;
    }

    public boolean isStepComplete(int stepId, int resultCode) {
        return false;
    }

    public boolean isSkippable() {
        return false;
    }

    public boolean handleFinish() {
        return false;
    }

    public void onActivityCreated() {
        onStepShown();
    }

    public void onStepShown() {
        onShow();
    }

    public void onShow() {
    }

    public void onDestroyView() {
        onStepHidden();
        onDestroy();
    }

    public void onStepHidden() {
    }

    public void onDestroy() {
    }

    /** The activity started. */
    public void onPrepareUi() {
        onStart();
    }

    public void onStart() {
    }

    /** The activity resumed. */
    public void refreshState() {
        onResume();
    }

    public void onResume() {
    }

    /** The activity paused. */
    public void onStop() {
        onPause();
    }

    public void onPause() {
    }

    public void onVisibilityChanged(boolean visible) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onWizardClose() {
    }

    public boolean dispatchTouch(MotionEvent event) {
        return false;
    }

    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
    }

    public boolean onContextItemSelected(MenuItem item) {
        return false;
    }
}
