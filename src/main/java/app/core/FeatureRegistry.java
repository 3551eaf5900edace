/*
 * Dialog fragment that shows an alert titled with the app name, with one message and one positive
 * button. Pressing the button finishes the hosting activity through FinishOnClickListener. show()
 * creates a fresh instance each time and uses the class's simple name as the fragment tag.
 */
package app.core;

import android.app.Dialog;
import android.os.Bundle;

import com.evvania.hero.R;
import android.support.v4.app.FragmentManager;

public class FeatureRegistry extends BaseDialogFragment {
    private static final String TAG = FeatureRegistry.class.getSimpleName();

    public static void show(FragmentManager actionCallback) {
        new FeatureRegistry().showDialog(actionCallback, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new ThemedAlertDialog.AlertDialogBuilder(getActivity()).setTitle(R.string.app_name).setMessage(R.string.str_external_memory_istallation_dialog_text).setPositiveButton(R.string.str_external_memory_istallation_dialog_ok, new FinishOnClickListener(this)).create();
    }
}
