package app.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.evvania.antitheft.AntiTheftBusEventType;
import com.evvania.hero.R;

public class BlockTextDialog extends TrackedActivity implements DialogInterface.OnClickListener
{
    public static final String tag = BlockTextDialog.class.getSimpleName();
    private EditText blockTextInput;
    private SettingsStore settingsStore;

    public static BlockTextDialog newInstance()
    {
        BlockTextDialog result = new BlockTextDialog();
        return result;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Fetched here so that onClick can save into it. createDialog must not run before this.
        settingsStore = SettingsRegistry.getQuaternarySettings();
    }


    @Override
    public Dialog createDialog(Bundle savedInstanceState)
    {
        View textEditing = LayoutInflater.from(new ContextThemeWrapper(getActivity(), R.style.KLTheme_Light_DarkActionBar)).inflate(R.layout.layout_antitheft_edittext, null);
        blockTextInput = (EditText) textEditing.findViewById(R.id.edittext);
        // Prefills the field with the current lock message, so saving unedited keeps it.
        blockTextInput.setText(DeviceLockHelper.getLockMessage());

        ThemedAlertDialog.AlertDialogBuilder textEditorBuilder = new ThemedAlertDialog.AlertDialogBuilder(getActivity());
        textEditorBuilder.setTitle(R.string.str_block_text_title);
        textEditorBuilder.setView(textEditing);
        // A null listener means cancel closes the dialog without saving.
        textEditorBuilder.setNegativeButton(R.string.str_activation_cancel_button, null);
        textEditorBuilder.setPositiveButton(R.string.str_save_button, this);
        return textEditorBuilder.create();
    }


    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Only the save button persists. Any other button leaves the stored text unchanged.
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            settingsStore.setName(blockTextInput.getText().toString());
            // setName only changes the store in memory; save() persists it before listeners are
            // notified.
            settingsStore.saveAll();
            // Posted after saving so that subscribers read the new text.
            AppContext.getEventBus().publish(AntiTheftBusEventType.AntiTheftSimWatchInfoChanged.newEvent());
        }
    }


    @Override
    public String getTrackingName()
    {
        return getString(R.string.sn_antitheft_input_block_text);
    }
}
