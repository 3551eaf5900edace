/*
 * Drives the last page of an activation wizard: it builds one of two layouts, depending on whether
 * a code was already entered and whether portal codes exist, and routes clicks to activation,
 * purchase or finishing. A finishing click first runs a SessionManager check when that is enabled,
 * and its callbacks either finish the step or reset it. finishStep saves settings, switches
 * ForegroundMonitor by whether a host name is set, and may start a license connect. A local
 * broadcast receiver (live between onStart and onPause) and a CloseWizard bus event (subscribed in
 * the constructor) both finish the step at once. isPremiumAvailable, set by clicks and
 * onFinishRequested, makes proceedToNext go back to page 0 instead of completing.
 */
package com.dorrarex.kts.gui.wizard.steps;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.UiEventType;
import com.evvania.activation.dialog.GPlayActivationDialog;
import com.evvania.activation.gui.dialog.LicenseActivatedDialogFragment;
import com.evvania.gui.controls.licensing.ActivationCodesWrapList;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.licensing.ActivationType;

import java.util.List;

import app.core.ActivationDialogs;
import app.core.ActivationHelper;
import android.support.v4.content.LocalBroadcastManager;
import app.core.CounterState;
import app.core.EventHandler;
import app.core.ForegroundMonitor;
import app.core.LicenseController2;
import app.core.NetworkHelper;
import app.core.PhoneCapability;
import app.core.ResultCallback3;
import app.core.AppContext;
import app.core.SessionManager;
import app.core.SettingsRegistry;
import app.core.SettingsStore2;
import app.core.StatusLabels;
import app.core.StatusNotifier;
import app.core.WizardFinalStepEventWrapper;

public class WizardFinalStep extends AbstractActivationStep implements View.OnClickListener, EventHandler<WizardFinalStepEventWrapper>, GPlayActivationDialog.ResultListener, SessionManager.ScanCallback {
    /**
     * Source table for decodeString; several call sites also take their seed, offset or count
     * arguments from entries of this same array.
     */
    private static final byte[] actionEncryptedData = {111, -12, -18, -18, 2, -23, -3, 0, 7, 2, 3, -1, 0, 17, 3, 70, -81, 18, -13, 15, 2, -7, 80, -65, -10, 3, 10, -1, 4, -12, 5, 19, -17, 13, -4, 3, -1, 9, 66, -54, -1, -7, 1, 1, 72, -69, 7, 14, 5, -17, 17};
    private static int decodeState = 205;
    /**
     * Non-null exactly while registered, so the null checks in registerDoneReceiver and
     * unregisterDoneReceiver prevent a double registration or a double unregistration.
     */
    private LicenseActivatedDialogReceiver doneReceiver;
    /**
     * Cleared at the start of every click. Set by a full-activation click while ActivationHelper
     * is inactive, and by onFinishRequested.
     */
    private boolean isPremiumAvailable;
    private Button purchaseButton;
    private View rootView;

    /**
     * Catches the done broadcast that the license-activated dialog sends.
     */
    class LicenseActivatedDialogReceiver extends LicenseActivatedDialogFragment.OnDoneReceiver {
        private LicenseActivatedDialogReceiver() {
        }

        @Override
        public void onDone() {
            // Unregistering first means no later broadcast reaches this receiver, so the step is
            // finished only once. finishStep(true) skips the license connect.
            WizardFinalStep.this.unregisterDoneReceiver();
            WizardFinalStep.this.finishStep(true);
        }
    }

    // Rebuilds a string from the byte table
    private static String decodeString(int seed, int offset, int count) {
        // The output is count*2+2 bytes long. Its first byte is seed+10, and each later byte is
        // the previous one minus the next table entry plus 2, reading from index offset+4.
        int current = seed + 10;
        int length = count * 2 + 2;
        int index = offset + 4;
        int position = -1;
        byte[] data = actionEncryptedData;
        byte[] result = new byte[length];
        int last = length - 1;
        if (data == null) {
            current = last + -index + 2;
            index++;
        }
        while (true) {
            position++;
            result[position] = (byte) current;
            if (position == last) {
                // This String(byte[], int) constructor makes one char per byte, with 0 as the high
                // byte.
                return new String(result, 0);
            }
            current = current + -data[index] + 2;
            index++;
        }
    }

    public WizardFinalStep(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
        // Unsubscribed again in onDestroy.
        AppContext.getEventBus().subscribe(WizardFinalStepEventWrapper.class, this);
    }

    @Override
    public View createView(int pageId) {
        // Pages 0 and 1 build the same view.
        switch (pageId) {
            case 0:
            case 1:
                // Any non-blank source text counts as an entered code, and the codes list is then
                // never offered. The list holds the portal's codes, offered while the device is
                // connected to the portal (the undenary lock flag).
                boolean hasActivationCode = !StatusLabels.isBlank(SettingsRegistry.getSeptenarySettings().getSourceText());
                boolean isActivationCodesListAvailable = false;
                // Portal codes are offered only when no code was entered, the undenary settings
                // are locked, and the entry list is non-empty. Otherwise the standard layout is
                // used.
                if (!hasActivationCode && SettingsRegistry.getUndenarySettings().isLocked()) {
                    List<CounterState> activationCodes = SettingsRegistry.getSenarySettings().getEntries();
                    if (!activationCodes.isEmpty()) {
                        isActivationCodesListAvailable = true;
                        // rootView is kept because setPremiumText, onResume and
                        // setupPurchaseButton look views up in it later.
                        this.rootView = this.inflater.inflate(R.layout.wizard_final_kts_ucp, null);
                        setupActivationCodesList(this.rootView, activationCodes);
                    }
                }
                if (!isActivationCodesListAvailable) {
                    this.rootView = this.inflater.inflate(R.layout.wizard_final_kts, null);
                    setupActivateFullButton(this.rootView, !hasActivationCode);
                }
                // Both layouts must contain FinishButton, PurchaseButton and
                // premium_installed_text1, or findViewById returns null and the call fails.
                this.rootView.findViewById(R.id.FinishButton).setOnClickListener(this);
                setPremiumText(this.rootView);
                return this.rootView;
            default:
                // Any other page id throws at once.
                throw new RuntimeException(decodeString(75, actionEncryptedData[42], actionEncryptedData[19]).intern());
        }
    }

    private void setupPurchaseButton() {
        // Both setup methods call this, so purchaseButton is set after every successful createView
        // and can serve as the anchor in createDialog.
        this.purchaseButton = (Button) this.rootView.findViewById(R.id.PurchaseButton);
        this.purchaseButton.setOnClickListener(this);
        // 8 is View.GONE: the button is hidden but keeps its click listener.
        this.purchaseButton.setVisibility(8);
    }

    private void setupActivationCodesList(View rootView, final List<CounterState> kpcList) {
        // Skipping is turned off while portal codes are shown.
        this.allowSkip = false;
        ActivationCodesWrapList codesList = (ActivationCodesWrapList) rootView.findViewById(R.id.activation_codes_list);
        View footerView = null;
        // The footer is added only when phone capability is off, and its clicks go to this step's
        // onClick.
        if (!PhoneCapability.isEnabled()) {
            footerView = this.inflater.inflate(R.layout.wizard_activation_codes_list_footer, null);
            footerView.setOnClickListener(this);
        }
        codesList.setCodesList(kpcList, footerView);
        codesList.setOnCodeClickListener(new ActivationCodesWrapList.OnCodeClickListener() {
            @Override
            public void onCodeClick(int position) {
                // A tapped code marks the activation type as KPC, then connects with that entry's
                // name as the credential. The result is posted to this step's handler.
                LicenseController2.setCurrentActivation(ActivationType.KPC);
                KMSApplication.getInstance().getLicenseController().connectWithCredentials(((CounterState) kpcList.get(position)).getName(), null, new ResultCallback3(WizardFinalStep.this.handler));
            }
        });
        setupPurchaseButton();
    }

    @Override
    public boolean isSkippable() {
        return true;
    }

    private void setupActivateFullButton(View rootView, boolean isKtsLicenseLite) {
        View fullBtn = rootView.findViewById(R.id.activateFullBtn);
        // With phone capability on, the full-activation button is hidden (GONE) and gets no
        // listener.
        if (PhoneCapability.isEnabled()) {
            fullBtn.setVisibility(8);
        } else {
            fullBtn.setOnClickListener(this);
        }
        setupPurchaseButton();
    }

    @Override
    public void onResume() {
        // Runs on every resume, so a portal registration made elsewhere shows on return.
        setPremiumText(this.rootView);
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        registerDoneReceiver();
    }

    @Override
    public void onPause() {
        unregisterDoneReceiver();
        super.onPause();
    }

    @Override
    protected void checkLicenseState() {
        // Legacy mode registers the status listeners. A config flag, named by a decoded string,
        // triggers a license refresh.
        if (SettingsRegistry.getSeptenarySettings().isLegacyMode()) {
            StatusNotifier.registerListeners();
        }
        if (AppContext.getConfigStore().hasFlag(decodeString(104, 32, actionEncryptedData[8]).intern())) {
            KMSApplication.getInstance().getLicenseController().refreshLicense();
        }
    }

    @Override
    protected void proceedToNext() {
        // A pending premium choice returns the wizard to page 0, and the step is neither completed
        // nor marked done.
        if (this.isPremiumAvailable) {
            goToPage(0);
            return;
        }
        completeStep();
        // The wizard is recorded as completed, as onScanFinished records it on the other way out.
        SettingsStore2 settings = getWizardSettings();
        settings.setCompleted(true);
        settings.saveAll();
    }

    /**
     * finishImmediately true, used by the done receiver and CloseWizard, never starts the license
     * connect. False connects only when phone capability is on.
     */
    private void finishStep(boolean finishImmediately) {
        SettingsStore2 preferences = SettingsRegistry.getSeptenarySettings();
        String gsIp = null;
        // Locking on SettingsStore2.class serializes this set-and-save with any other code that
        // locks the same class.
        synchronized (SettingsStore2.class) {
            preferences.setDebugEnabled(true);
            gsIp = preferences.getHostName();
            preferences.saveAll();
        }
        // The FirstConnect event is sent at most once: crash reporting is switched on right after,
        // so this condition is false on later calls.
        if (preferences.isDebugMode() && !preferences.isCrashReporting()) {
            GA.難經本義(GA.WearableActions.FirstConnect);
            synchronized (SettingsStore2.class) {
                preferences.setCrashReporting(true);
                preferences.saveAll();
            }
        }
        KMSApplication app = (KMSApplication) getActivity().getApplication();
        // A non-blank host name disables the foreground monitor; a null or blank one enables it.
        if (!StatusLabels.isBlank(gsIp)) {
            ForegroundMonitor.disable();
        } else {
            ForegroundMonitor.enable();
        }
        if (PhoneCapability.isEnabled() && !finishImmediately) {
            app.getLicenseController().connect(new ResultCallback3(null, getActivity()));
        }
        onStepFinished();
    }

    @Override
    public void onClick(View v) {
        // Every click finishes the step unless a case clears this. For example, full activation
        // with ActivationHelper active shows dialog 19 and stays. When inactive, it sets
        // isPremiumAvailable and finishes.
        boolean hasToFinishAfterWork = true;
        this.isPremiumAvailable = false;
        switch (v.getId()) {
            case R.id.activateFullBtn:
                // Disabling the button blocks a second tap while the work runs.
                v.setEnabled(false);
                if (ActivationHelper.isActive()) {
                    hasToFinishAfterWork = false;
                    showDialog(19);
                    break;
                } else {
                    this.isPremiumAvailable = true;
                    break;
                }
            case R.id.FinishButton:
                v.setEnabled(false);
                GA.難經本義(GA.LastWizardStepActivationChoice.ContinueWithFreeLicense);
                break;
            case R.id.PurchaseButton:
                // With phone capability on, purchase opens dialog 1001 and the step stays.
                // Otherwise startPurchase may complete the step with result 17, and the finish
                // path still runs.
                if (PhoneCapability.isEnabled()) {
                    hasToFinishAfterWork = false;
                }
                startPurchase();
                break;
            default:
                break;
        }
        if (hasToFinishAfterWork) {
            // With the session manager enabled, finishing is handed to onScanFinished or
            // onScanFailed and this method returns without finishing.
            SessionManager sessionManager = SessionManager.getInstance();
            if (sessionManager.isEnabled()) {
                sessionManager.setListener(this);
                sessionManager.runCheck();
                return;
            }
            finishStep(false);
        }
    }

    @Override
    public Dialog createDialog(int id) {
        // 1001 is the Google Play activation dialog, anchored at the purchase button and reporting
        // back through ResultListener. Other ids go to ActivationDialogs.
        if (id == 1001) {
            GPlayActivationDialog gPlayDialog = new GPlayActivationDialog(this.context, GPlayActivationDialog.DisplayType.Rotated);
            gPlayDialog.setAnchorButton(this.purchaseButton);
            gPlayDialog.setListener(this);
            return gPlayDialog;
        }
        return ActivationDialogs.createActivationDialog(getActivity(), id);
    }

    @Override
    public boolean handleKey(int keyCode, int repeatCount) {
        // Returning false leaves every key to default handling.
        return false;
    }

    @Override
    public void showPremiumDialog() {
        super.showPremiumDialog();
        // The fragment's done broadcast reaches doneReceiver, which then finishes the step,
        // provided the step is between onStart and onPause.
        LicenseActivatedDialogFragment.newInstance(R.drawable.banner_popup_05_premium, getActivity().getString(R.string.str_premium_available_title), getActivity().getString(R.string.str_premium_year_purchased_message), R.string.kis_dialogs_button_great).show(getActivity().getStepFragmentManager(), LicenseActivatedDialogFragment.TAG);
    }

    protected void showPurchaseDialog() {
        // Phone-capable devices buy through dialog 1001. Others set result 17 and complete the
        // step.
        if (PhoneCapability.isEnabled()) {
            showDialog(1001);
            return;
        }
        setResult(17);
        completeStep();
    }

    private void setPremiumText(View rootView) {
        TextView text1 = (TextView) rootView.findViewById(R.id.premium_installed_text1);
        String text1Str = this.context.getString(R.string.str_kts_final_step_text1);
        if (SettingsRegistry.getQuaternarySettings().isRegistered()) {
            // The account-created line is appended only when the device is registered at the portal.
            text1Str = text1Str + decodeString(actionEncryptedData[7], actionEncryptedData[7], actionEncryptedData[7]).intern() + this.context.getString(R.string.str_kts_final_step_text1_accountcreated);
        }
        text1.setText(text1Str);
    }

    @Override
    public void onDestroy() {
        AppContext.getEventBus().unsubscribe(this);
        super.onDestroy();
    }

    private void startPurchase() {
        boolean networkAvailable = KMSApplication.isNetworkAvailable();
        // When offline, no purchase dialog is shown. A network listener is attached to the
        // fragment manager instead.
        if (networkAvailable) {
            showPurchaseDialog();
        } else {
            NetworkHelper.addListener(this.fragment.getFragmentManager());
        }
    }

    @Override
    public void handle(WizardFinalStepEventWrapper message) {
        // Only CloseWizard is acted on. Bus events may arrive off the UI thread, so finishStep is
        // posted to it.
        switch (message.getValue()) {
            case CloseWizard:
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WizardFinalStep.this.finishStep(true);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void sendShowCompoundEvent() {
        AppContext.getEventBus().publish(UiEventType.ShowCompound.newEvent());
    }

    @Override
    public void onFinishRequested() {
        // Sets the flag so that a later proceedToNext returns to page 0, then finishes with the
        // connect allowed.
        this.isPremiumAvailable = true;
        finishStep(false);
    }

    private void registerDoneReceiver() {
        if (this.doneReceiver == null) {
            this.doneReceiver = new LicenseActivatedDialogReceiver();
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.doneReceiver, LicenseActivatedDialogFragment.createActionFilter());
        }
    }

    private void unregisterDoneReceiver() {
        if (this.doneReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.doneReceiver);
            this.doneReceiver = null;
        }
    }

    @Override
    public void onScanFailed() {
        // A failed check resets the step and detaches the listener without finishing.
        resetState();
        SessionManager.getInstance().setListener(null);
    }

    @Override
    public void onScanFinished() {
        // Marks the wizard completed before finishing, then detaches the listener.
        getWizardSettings().setCompleted(true);
        finishStep(false);
        SessionManager.getInstance().setListener(null);
    }
}
