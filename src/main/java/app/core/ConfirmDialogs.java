package app.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.evvania.hero.R;

/**
 * Asks the user to confirm a feature that cannot fully work while the application is not the
 * default SMS application. The answer goes to the fragment that asked.
 */
public final class ConfirmDialogs {
    private static final String TAG = ConfirmDialogs.class.getSimpleName();
    private static final String ARG_ACTION = "action";

    /** Receives the button pressed: -1 to go on, -2 to drop the action. */
    public interface ConfirmResultListener {
        void onDialogResult(int actionId, int result);
    }

    private ConfirmDialogs() {
    }

    /** The target fragment must be a ConfirmResultListener. */
    public static void show(FragmentManager fragmentManager, int actionId, Fragment target) {
        ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ACTION, actionId);
        dialog.setArguments(args);
        dialog.setTargetFragment(target, 0);
        dialog.show(fragmentManager, TAG);
    }

    public static final class ConfirmDialogFragment extends BaseDialogFragment implements DialogInterface.OnClickListener {
        @Override
        public Dialog createDialog(Bundle savedInstanceState) {
            return new ThemedAlertDialog.AlertDialogBuilder(getActivity())
                    .setMessage(R.string.str_confirm_not_default_sms_app)
                    .setPositiveButton(R.string.str_confirm_continue, this)
                    .setNegativeButton(R.string.str_activation_cancel_button, this)
                    .create();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            ConfirmResultListener listener = (ConfirmResultListener) getTargetFragment();
            if (listener != null) {
                listener.onDialogResult(getArguments().getInt(ARG_ACTION), which);
            }
        }
    }
}
