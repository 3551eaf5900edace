package app.core;

import android.app.Dialog;
import android.os.Bundle;

/**
 * Dialog fragment that survives configuration changes and builds its dialog through a
 * DialogFactory kept only in memory. The factory never goes into the argument bundle.
 */
public class RetainedDialogFragment extends BaseDialogFragment {

    private static int seed = 85;

    private DialogFactory mDialogFactory;

    public static RetainedDialogFragment newInstance(DialogFactory dialogFactory, int i) {
        RetainedDialogFragment dialogFragment = new RetainedDialogFragment();

        Bundle args = new Bundle();
        // The int goes in the arguments so it is restored with the fragment. The factory is not
        // saved and is null after the fragment is recreated from saved state.
        args.putInt(decode(0, 0, 0).intern(), i);
        dialogFragment.setArguments(args);
        dialogFragment.setDialogFactory(dialogFactory);

        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining the instance is what keeps mDialogFactory across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();

        if ((dialog != null) && getRetainInstance()) {
            // Clearing the dismiss message keeps the retained dialog from being reported as
            // dismissed when its view is torn down during a configuration change.
            dialog.setDismissMessage(null);
		}

        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int i = getArguments().getInt(decode(0, 0, 0).intern());

        // If there is no factory, or it returns null, the default dialog from the superclass is
        // used.
        if (mDialogFactory != null) {
            Dialog dialog = mDialogFactory.createDialog(i);

            if (dialog != null) {
                return dialog;
			}
		}

        return super.onCreateDialog(savedInstanceState);
    }

    private void setDialogFactory(DialogFactory dialogFactory) {
        mDialogFactory = dialogFactory;
    }

    @Override
    public void onResume() {
        // Without a factory the dialog cannot be rebuilt, so the shown flag is cleared before the
        // superclass resumes.
        if (mDialogFactory == null) {
            setShowsDialog(false);
		}
        super.onResume();
    }

    private static final byte[] keyBytes = {125, 112, 25, -103, -6, 7, -12, -4, 7, 29, -28};

    private static String decode(int i, int i2, int i3) {

        // This function decodes keyBytes

        int j = (3 - (i2 * 4));
        int k = (i3 * 4) + 8;
        int l = ((i * 3) + 100);

        int i4 = -1;

        byte abyte1[] = keyBytes;
        int s = k - 1;

        byte abyte0[] = new byte[k];

        if (abyte1 != null) {
        } else {
            l = ((j + (-s)) - 1);
        }

        for (; ; ) {
            j++;
            abyte0[++i4] = (byte) l;
            if (i4 == s) {
                break;
            }
            l = ((l + (-abyte1[j])) - 1);
        }
        return new String(abyte0, 0);
    }

}
