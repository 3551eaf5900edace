/*
 * Shows the last screen of the anti-spam wizard and routes both of its buttons through one click
 * handler. The primary button ends the host activity with RESULT_OK. The secondary button logs an
 * analytics event and starts sharing the app.
 */
package app.core;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.hero.R;
import com.evvania.kmsshared.Utils;

public class AntiSpamSetupFinishedFragment
        extends Fragment implements View.OnClickListener {

    public static AntiSpamSetupFinishedFragment newInstance() {
        return new AntiSpamSetupFinishedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_anti_spam_setup_finished, container, false);

        WizardScreenView wizardScreen = (WizardScreenView) view.findViewById(R.id.wizard_screen);
        // Both buttons share this listener and onClick tells them apart by view id, so any new
        // button needs its id handled there.
        wizardScreen.setButtonOnClickListener(this);
        wizardScreen.setSecondaryButtonOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.wizard_button) {
            finishSetup();
        } else if (id == R.id.wizard_secondary_button) {
            GA.難經本義(GA.ShareItActions.getActionByFrom(1),
                    GA.ShareItLabels.Share);
            Utils.shareApp(getActivity(), 1);
        }
    }

    private void finishSetup() {
        Activity activity = getActivity();
        // The result is set before finish so the caller that launched the host receives RESULT_OK;
        // getActivity() is used here without a null check.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
