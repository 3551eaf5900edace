/*
 * Shows the first anti-spam wizard screen and either finishes the wizard or asks for missing
 * runtime permissions. onCreateView picks the message and button text from the stored step index
 * and the current permission state. onClick requests any denied permissions with request code 1,
 * and the hosting activity forwards the answer to onRequestPermissionsResult. That method finishes
 * the wizard only when every requested permission was granted. finishWizard enables anti-spam,
 * opens activity 1 and saves step index 2 in the shared settings store.
 */
package app.core;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvania.hero.R;

import java.util.Set;

public class AntiSpamWelcomeFragment extends Fragment implements View.OnClickListener {

    public static AntiSpamWelcomeFragment newInstance() {
        return new AntiSpamWelcomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_anti_spam_wizard_welcome_step, container, false);

        String message;
        String buttonText;

        // Index 1 or already held permissions both lead to the final text and the
        // add-to-black-list button; otherwise the screen asks for permissions and shows a continue
        // button.
        if (SettingsRegistry.getOctonarySettings().getIndex() == 1 || PermissionUtils.hasPermissions(getContext(), PermissionUtils.asPermissions)) {
            message = getString(R.string.str_wizard_call_sms_final_message);
            buttonText = getString(R.string.str_btn_add_to_black_list);
        } else {
            message = getString(R.string.str_wizard_call_sms_grant_permissions);
            buttonText = getString(R.string.str_btn_continue);
        }

        WizardScreenView wizardScreenView = (WizardScreenView) view.findViewById(R.id.wizard_screen);
        wizardScreenView.setMessage(message);
        wizardScreenView.setButtonText(buttonText);
        wizardScreenView.setButtonOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        // Only the wizard button is handled; clicks from any other view are ignored.
        if (view.getId() == R.id.wizard_button) {
            Set<String> deniedPermissions = PermissionUtils.getDeniedPermissions(
                    getContext(),
                    AppContext.getViewModelFactory().getNames());
            // An empty set means nothing is left to ask for, so the wizard finishes at once
            // without a permission dialog.
            if (deniedPermissions.isEmpty()) {
                finishWizard();
            } else {
                // The request goes through the activity, so the answer reaches the activity first
                // and is forwarded here; code 1 must match the case below.
                ActivityCompat.requestPermissions(getActivity(),
                        deniedPermissions.toArray(new String[deniedPermissions.size()]),
                        1);
            }
        }
    }

    /**
     * Enables anti-spam and reports the state change before opening the next activity, then
     * records step 2 and persists it with saveAll.
     */
    private void finishWizard() {
        AntispamSettings antispamSettings = AppContext.getViewModelFactory();
        antispamSettings.setEnabled(true);
        antispamSettings.onStateChanged(true);

        EventHandlerImpl.openActivity(getActivity(), 1, true);
        FlagSettingsStore settings = SettingsRegistry.getOctonarySettings();
        settings.setIndex(2);
        settings.saveAll();
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] results) {

        // An empty results array means the request was interrupted, so neither a prompt nor
        // finishing happens.
        if (results.length == 0) {
            return;
        }

        switch (code) {
            case 1: {
                // Stops at the first denied permission. For results {GRANTED, DENIED}, the prompt
                // is shown for permissions[1] and the wizard stays open; it finishes only if every
                // entry is granted.
                for (int i = 0; i < results.length; i++) {
                    if (results[i] != PackageManager.PERMISSION_GRANTED) {
                        PermissionUtils.showToastOrSettings(getActivity(), permissions[i], R.string.grant_permission_message);
                        return;
                    }
                }
                finishWizard();
                break;
            }
        }
    }
}
