package app.core;

import android.content.DialogInterface;

import com.evvania.kmsshared.Utils;

/**
 * Runs Utils.removeOldEdition for the fragment's activity on any button; which is ignored.
 */
class ActivityDialogListener implements DialogInterface.OnClickListener {

    final RemoveOldKmsDialog fragment;

    ActivityDialogListener(RemoveOldKmsDialog aFragment) {
        fragment = aFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Utils.removeOldEdition(fragment.getActivity());
    }
}
