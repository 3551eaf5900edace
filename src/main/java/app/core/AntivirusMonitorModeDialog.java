package app.core;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

/**
 * Lets the user choose how strictly the anti-virus monitor protects the device.
 */
public final class AntivirusMonitorModeDialog extends BaseDialogFragment {
    private static final String TAG = AntivirusMonitorModeDialog.class.getSimpleName();

    public static void show(FragmentManager fragmentManager) {
        new AntivirusMonitorModeDialog().show(fragmentManager, TAG);
    }

    @Override
    public Dialog createDialog(Bundle savedInstanceState) {
        return new AvMonitorController(getActivity()).createModeDialog();
    }
}
