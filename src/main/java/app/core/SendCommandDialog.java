package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.evvania.hero.R;

/**
 * Sends the anti-theft command chosen in the SMS commands panel to the user's lost phone: it asks
 * for that phone's number and opens the messaging app addressed to it. No file of the tree holds a
 * command's text, so the user writes it as the panel explains.
 * The positions follow the panel's list (send_stealth_commands); -1 is no command.
 */
public class SendCommandDialog extends TrackedActivity implements DialogInterface.OnClickListener {
    private static final String ARG_COMMAND = "command";

    private EditText phoneNumberInput;

    public static SendCommandDialog newInstance(int command) {
        SendCommandDialog fragment = new SendCommandDialog();
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_COMMAND, command);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context theme = new ContextThemeWrapper(getActivity(), R.style.KLTheme_Light_DarkActionBar);
        View layout = LayoutInflater.from(theme).inflate(R.layout.layout_antitheft_phone_number, null);
        this.phoneNumberInput = (EditText) layout.findViewById(R.id.phone_number);
        int command = getArguments().getInt(ARG_COMMAND, -1);
        ThemedAlertDialog.AlertDialogBuilder builder = new ThemedAlertDialog.AlertDialogBuilder(getActivity());
        builder.setTitle(command >= 0 ? getResources().getStringArray(R.array.send_stealth_commands)[command]
                : getString(R.string.str_phone_number_title));
        builder.setView(layout);
        builder.setNegativeButton(R.string.str_activation_cancel_button, null);
        builder.setPositiveButton(R.string.str_send_command_button, this);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String phone = this.phoneNumberInput.getText().toString().trim();
        if (which == DialogInterface.BUTTON_POSITIVE && !phone.isEmpty()) {
            startActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", phone, null)));
        }
    }

    @Override
    public String getTrackingName() {
        return getString(R.string.sn_antitheft_send_command);
    }
}
