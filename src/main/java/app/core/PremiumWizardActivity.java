/*
 * Hosts PremiumWizardFragment in a single content container. createIntent stores the feature
 * position as an extra; on first launch onCreate reads it back, logs an event and adds the
 * fragment under its TAG, while on recreation it finds the existing fragment by that TAG. The
 * activity also keeps the OpenIabHelper handed to it through HelperHolder and passes activity
 * results to it. Free-trial and premium requests from child fragments and dialogs go on to the
 * wizard fragment.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.hero.R;

import org.onepf.oms.OpenIabHelper;

public class PremiumWizardActivity extends LockAwareActivity implements HelperHolder,
                                                                        FeatureDescriptionDialog.PremiumDialogListener,
                                                                        PremiumFeatureFragment.FreeTrialListener {

    /**
     * Byte table read by decodeString for the position extra key and the error message prefix.
     */
    private static final byte[] encodedStrings = {72, -22, -18, -96, 22, -6, 0, -2, 5, -12, -81, 81, 2, -12, -14, -46, -29, 16, -7, -5, -20, -5, 21, -17, 14, -28, 14, -17, -8, 18, 2, -12, -14};
    private static int keyOffset = 222;
    private PremiumWizardFragment wizardFragment;

    private OpenIabHelper iabHelper = null;

    public static Intent createIntent(Context context, int position) {
        Intent intent = new Intent(context, PremiumWizardActivity.class);
        byte b;
        // The extra key is built with the same decodeString arguments that onCreate uses, so the
        // writer and the reader agree on the key.
        intent.putExtra(decodeString(
                (b = app.core.PremiumWizardActivity.encodedStrings[6]),
                b,
                -app.core.PremiumWizardActivity.encodedStrings[9]
        ).intern(), position);
        return intent;
    }

    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_fragment_container);

        // Runs only on first creation. After recreation the fragment manager restores the fragment
        // itself, and adding it again here would create a second copy.
        if (state == null) {
            Intent intent = getIntent();
            int position;
            byte b;
            // -1 is the default, so a missing extra yields -1 and throws; the message ends with
            // the offending value. A caller passing -1 explicitly is rejected the same way.
            if ((position = intent.getIntExtra(decodeString(
                    (b = app.core.PremiumWizardActivity.encodedStrings[6]),
                    b,
                    -app.core.PremiumWizardActivity.encodedStrings[9]
            ).intern(), -1)) == -1) {
                int i;
                throw new IllegalStateException(decodeString(
                        (i = app.core.PremiumWizardActivity.encodedStrings[12] - 1),
                        i,
                        -i
                ).intern() + position);
            }
            EventTracker.trackLogoutEvent(this);
            wizardFragment = PremiumWizardFragment.newInstance(position);

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_container, wizardFragment, PremiumWizardFragment.TAG)
                    .commit();

        } else {
            // Re-obtains the restored fragment by TAG. The forwarding methods below call through
            // this reference, so the TAG here must match the one used at replace time.
            wizardFragment = (PremiumWizardFragment) getSupportFragmentManager()
                    .findFragmentByTag(PremiumWizardFragment.TAG);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper is only present after setHelper; results that arrive before that go to super
        // alone.
        if (iabHelper != null) {
            iabHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setHelper(OpenIabHelper helper) {
        this.iabHelper = helper;
    }

    @Override
    public OpenIabHelper getHelper() {
        return iabHelper;
    }

    @Override
    public void onFreeTrialRequested(GA.PremiumIconsFreeModeLabels source) {
        // The fragment both notifies its purchase controller and logs the label.
        wizardFragment.trackLabel(source);
    }

    @Override
    public void onPremiumRequested() {
        wizardFragment.onBuy();
    }

    // Decodes an obfuscated string from encodedStrings.
    private static String decodeString(int lengthCode, int keyCode, int indexCode)
    {
        int length = 17 - lengthCode * 3;
        byte[] data = app.core.PremiumWizardActivity.encodedStrings;
        int key = 101 - keyCode * 16;
        int index = indexCode + 4;
        int pos = 0;
        byte[] result = new byte[length];
        int last = length - 1;
        if(data == null) {
            key = last + index + 3;
        }

        while(true) {
            ++index;
            result[pos] = ((byte) key);
            if(pos == last) {
                return new String(result, 0);
            }

            ++pos;
            key = key + data[index] + 3;
        }
    }
}
