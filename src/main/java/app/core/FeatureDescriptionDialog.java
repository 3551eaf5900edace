/*
 * Dialog fragment that shows a title and message given as resource ids and passes premium or
 * free-trial requests to its host activity. newInstance stores both ids in the arguments under
 * keys built by decodeString, and onCreate reads them back with the same calls, so the two places
 * must keep matching arguments. onAttach casts the host context to PremiumDialogListener. The
 * positive button and the try-for-free view report through that listener.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.GA.PremiumIconsFreeModeLabels;
import com.evvania.hero.R;

/**
 * "Feature description" dialog for Premium icons
 */

public class FeatureDescriptionDialog extends BaseDialogFragment implements DialogInterface.OnClickListener, View.OnClickListener {

    public static FeatureDescriptionDialog newInstance(int titleResId, int messageResId) {
        FeatureDescriptionDialog dialog = new FeatureDescriptionDialog();

        Bundle arguments = new Bundle();
        // The same expression is repeated in onCreate so the stored key and the read key are built
        // from identical arguments.
        int keyIndex = ENCODED_DATA[22] - 1;
        arguments.putInt(decodeString(keyIndex, keyIndex + 4, ENCODED_DATA[0]).intern(), titleResId);
        arguments.putInt(decodeString(ENCODED_DATA[10], ENCODED_DATA[6], ENCODED_DATA[0]).intern(), messageResId);
        dialog.setArguments(arguments);

        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement PremiumDialogListener makes this cast throw
        // ClassCastException when the dialog is attached.
        listener = (PremiumDialogListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Arguments are missing only when the fragment was not built through newInstance, so
        // creation fails at once with IllegalStateException.
        if (arguments == null) {
            throw new IllegalStateException(decodeString(ENCODED_DATA[0], ENCODED_DATA[0] | 0x15, ENCODED_DATA[5]).intern());
        }
        int keyIndex = ENCODED_DATA[22] - 1;
        // Bundle.getInt returns 0 for an absent key, so a key mismatch with newInstance would
        // silently give resource id 0.
        titleResId = arguments.getInt(decodeString(keyIndex, keyIndex + 4, ENCODED_DATA[0]).intern());
        messageResId = arguments.getInt(decodeString(ENCODED_DATA[10], ENCODED_DATA[6], ENCODED_DATA[0]).intern());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        ThemedAlertDialog.AlertDialogBuilder alertBuilder = new ThemedAlertDialog.AlertDialogBuilder(getActivity());
        alertBuilder.setTitle(titleResId);

        // Inflated without a parent because the view is handed to the builder, which places it in
        // the dialog.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_feature_description, null);
        TextView messageView = (TextView) view.findViewById(R.id.message);
        messageView.setText(messageResId);
        TextView tryForFree = (TextView) view.findViewById(R.id.try_for_free);
        tryForFree.setOnClickListener(this);
        // 8 is View.GONE: the view keeps its click listener but is hidden and takes no space.
        tryForFree.setVisibility(8);

        // The custom view is added with zero spacing on every side.
        alertBuilder.setView(view, 0, 0, 0, 0);

        alertBuilder.setPositiveButton(R.string.str_btn_get_premium, this);
        alertBuilder.setNegativeButton(R.string.str_btn_close, null);
        return alertBuilder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The listener is set in onAttach, so it is null only before the dialog is attached.
        if (listener == null) {
            return;
        }

        // Only the positive Get Premium button triggers a request; Close has no click handler
        // here.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            listener.onPremiumRequested();
        }
    }

    private PremiumDialogListener listener;

    @Override
    public void onClick(View v) {
        // Reports the free-trial request with a fixed analytics label that records it as coming
        // from the more-info dialog.
        if (v.getId() == R.id.try_for_free && listener != null) {
            listener.onFreeTrialRequested(PremiumIconsFreeModeLabels.TryForFreeFromMoreInfo);
        }
    }

    // Rebuilds a string from the running differences stored in ENCODED_DATA
    private static String decodeString(int lengthBase, int offsetBase, int valueBase) {
        // Output length is 18 - lengthBase. The first byte is 101 - valueBase * 36, and each
        // following byte subtracts data[offset] + 3, with offset starting at offsetBase + 5. Chars
        // come from bytes with a zero high byte.
        int offset = offsetBase + 4;
        int pos = 0;
        int length = 18 - lengthBase;
        int value = 101 - valueBase * 36;
        byte[] data = ENCODED_DATA;
        byte[] result = new byte[length];
        if (data == null) {
            value = value + -length - 3;
        }
        while (true) {
            offset++;
            result[pos++] = (byte) value;
            if (pos == length) {
                return new String(result, 0);
            }
            value = value + -data[offset] - 3;
        }
    }

    private int titleResId;
    /**
     * The hosting activity must implement this interface, because onAttach casts its context to
     * it.
     */
    public interface PremiumDialogListener {
        void onPremiumRequested();
        void onFreeTrialRequested(PremiumIconsFreeModeLabels label);
    }

    private int messageResId;
    private static int dataSeed = 58;

    public static final String FRAGMENT_TAG = FeatureDescriptionDialog.class.getSimpleName();

    private static final byte[] ENCODED_DATA = { 0x0, -0x55,
            0x20, 0x24, -0x16, 0x1, -0x1, 0xE, -0x1, -0x11, 0x5, -0x11,
            -0x3, 0xF, -0x9, -0x1, -0x16, 0x1, -0x1, 0xE, -0x1, -0x18,
            0x8, -0xE, 0x5, 0x4, -0x34, 0x8, -0xF, 0x50, -0x46, -0x1, -0x10,
            0x44, -0x50, 0x51, -0x45, -0x6, 0x42, -0x51, -0xA, 0x6, -0x3 };
}
