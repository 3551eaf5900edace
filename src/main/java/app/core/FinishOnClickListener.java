/*
 * Finishes the activity that hosts the given dialog fragment, whichever button or index is
 * reported.
 */
package app.core;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
    final FeatureRegistry dialog;

    FinishOnClickListener(FeatureRegistry dlgFragment) {
        this.dialog = dlgFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.getActivity().finish();
    }
}
