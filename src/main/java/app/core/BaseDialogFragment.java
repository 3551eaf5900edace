package app.core;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * Dialog fragment of the application. A subclass builds its dialog in createDialog; when it builds
 * none, the plain dialog of DialogFragment is used.
 */
public class BaseDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = createDialog(savedInstanceState);
        return dialog != null ? dialog : super.onCreateDialog(savedInstanceState);
    }

    public Dialog createDialog(Bundle savedInstanceState) {
        return null;
    }

    /** Shows the dialog in the manager under the tag. */
    public void showDialog(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    /** Shows the dialog unless a fragment under the tag is already in the manager. */
    public void showOnce(FragmentManager manager, String tag) {
        if (manager.findFragmentByTag(tag) == null) {
            show(manager, tag);
        }
    }
}
