/*
 * Lets the user edit one phone-number setting. newInstance stores the setting id in the arguments,
 * and onCreate reads it back and gets the settings store from SettingsRegistry. onCreateDialog
 * fills an EditText with the stored value. On the positive button the edited text is written back,
 * all settings are saved and an event is published on the app event bus. As a TrackedActivity it
 * reports its own tracking name.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.evvania.antitheft.AntiTheftBusEventType;
import com.evvania.hero.R;

public class PhoneNumberDialogFragment extends TrackedActivity implements DialogInterface.OnClickListener {
    private static final byte[] encodedBytes = new byte[]{(byte) 3, (byte) 120, (byte) 103, (byte) 73, (byte) 52, (byte) -8, (byte) 15, (byte) -80, (byte) 70, (byte) 1, (byte) 16, (byte) -68, (byte) 80, (byte) -81, (byte) 69, (byte) 6, (byte) -66, (byte) 81, (byte) 10, (byte) -6, (byte) 3, (byte) -5, (byte) 10, (byte) 2, (byte) -6, (byte) -3, (byte) 23, (byte) -11, (byte) 18, (byte) 3, (byte) -8, (byte) 8, (byte) -4};
    private static int seed = 246;
    public static final String TAG = PhoneNumberDialogFragment.class.getSimpleName();
    private EditText phoneNumberInput;
    private int settingId;
    private SettingsStore settings;

    /**
     * The Bundle key comes from decryptString with fixed table entries. onCreate repeats the same
     * call so the lookup finds the id.
     */
    public static PhoneNumberDialogFragment newInstance(int settingId) {
        PhoneNumberDialogFragment fragment = new PhoneNumberDialogFragment();
        Bundle arguments = new Bundle();
        int valueKey = encodedBytes[9] - 1;
        byte offsetKey = encodedBytes[9];
        arguments.putInt(decryptString(valueKey, offsetKey, offsetKey - 1).intern(), settingId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        if (arguments == null) {
            byte errorKey = encodedBytes[9];
            // Missing arguments mean the fragment was not created through newInstance, so it fails
            // at once with a message that is also built by decryptString.
            throw new IllegalStateException(decryptString(errorKey, errorKey - 1, encodedBytes[9]).intern());
        } else {
            int valueKey = encodedBytes[9] - 1;
            byte offsetKey = encodedBytes[9];
            // If the key is missing the id falls back to 0.
            this.settingId = arguments.getInt(decryptString(valueKey, offsetKey, offsetKey - 1).intern(), 0);
            this.settings = SettingsRegistry.getQuaternarySettings();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context theme = new ContextThemeWrapper(this.getActivity(), R.style.KLTheme_Light_DarkActionBar);
        View layout = LayoutInflater.from(theme).inflate(R.layout.layout_antitheft_phone_number, null);
        this.phoneNumberInput = (EditText) layout.findViewById(R.id.phone_number);
        // onCreate must have run first so settings is set. The stored value must be text, because
        // the cast to CharSequence throws ClassCastException for any other type.
        this.phoneNumberInput.setText((CharSequence) this.settings.getValue(this.settingId));
        ThemedAlertDialog.AlertDialogBuilder builder = new ThemedAlertDialog.AlertDialogBuilder(this.getActivity());
        builder.setTitle(R.string.str_phone_number_title);
        builder.setView(layout);
        builder.setNegativeButton(R.string.str_activation_cancel_button, null);
        builder.setPositiveButton(R.string.str_save_button, this);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button is handled. The negative button is registered with no listener,
        // so cancelling writes nothing.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            this.settings.setValue(this.settingId, this.phoneNumberInput.getText().toString());
            // setValue runs first so saveAll includes the new number, and the event is published
            // only after the save.
            this.settings.saveAll();
            AppContext.getEventBus().publish(AntiTheftBusEventType.AntiTheftSimWatchInfoChanged.newEvent());
        }

    }

    @Override
    public String getTrackingName() {
        return this.getString(R.string.sn_antitheft_edit_phone);
    }

    /**
     * Builds a string of lengthKey*5+13 chars; lengthKey 2, for example, gives 23. The first char
     * is 112-valueKey*47, and each later char adds a table byte minus 3. Bytes are read from index
     * offsetKey*17+4, and here each byte is read before the position advances. The result is not
     * interned, so callers intern it.
     */
    private static String decryptString(int valueKey, int offsetKey, int lengthKey) {
        byte[] data = encodedBytes;
        int outIndex = -1;
        int position = offsetKey * 17 + 4;
        int length = lengthKey * 5 + 13;
        int value = 112 - valueKey * 47;
        byte[] out = new byte[length];
        int last = length - 1;
        if(data == null) {
            int previous = position;
            position++;
            value = previous + value + -3;
        }

        while(true) {
            ++outIndex;
            out[outIndex] = (byte)value;
            if(outIndex == last) {
                return new String(out, 0);
            }

            byte delta = data[position];
            position++;
            value = value + delta + -3;
        }
    }
}
