/*
 * Shows a dialog whose message names the browsers passed to newInstance and whose grid lets the
 * user open one of them. The list travels in the fragment arguments as parcelables under a key
 * rebuilt by decryptString. The positive button publishes an event to show the safe browser
 * instruction wizard, and the neutral button publishes one to open the antiphishing settings.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evvania.UiEventType;
import com.evvania.hero.R;

import java.util.ArrayList;

public class BrowserListDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {
    public static final String TAG = BrowserListDialog.class.getSimpleName();

    public static BrowserListDialog newInstance(ArrayList<ApplicationInfo> browsers) {
        BrowserListDialog dialog = new BrowserListDialog();
        Bundle args = new Bundle();
        // newInstance and onCreate both pass stringData[16] as all three arguments, so the put and
        // get keys match.
        byte keyParam = stringData[16];
        args.putParcelableArrayList(decryptString(keyParam, keyParam, keyParam).intern(), browsers);
        dialog.setArguments(args);
        return dialog;
    }

    private ArrayList<ApplicationInfo> browsers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        
        // Arguments are required, so the fragment must be created through newInstance.
        if (args == null)
        {
            throw new IllegalStateException();
        }

        byte keyParam = stringData[16];
        browsers = args.getParcelableArrayList(decryptString(keyParam, keyParam, keyParam).intern());
    }

    @Override
    public Dialog createDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        ThemedAlertDialog.AlertDialogBuilder dialogBuilder = new ThemedAlertDialog.AlertDialogBuilder(context);

        dialogBuilder.setTitle(R.string.settings_detail_ap_select_default_dialog_title);

        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.dialog_enable_accessibility, null);

        TextView explanation = (TextView) view.findViewById(R.id.message);
        String formattedText = getString(R.string.str_dialog_enable_accessibility,
                                         StatusLabels.joinAppLabels(getContext(),
                                                                    browsers));
        explanation.setText(formattedText);

        dialogBuilder.setView(view);
        dialogBuilder.setPositiveButton(R.string.str_btn_enable_access, this);
        dialogBuilder.setNeutralButton(R.string.str_btn_more, this);

        // The dialog is created before the grid adapter because the adapter needs it in order to
        // dismiss it after a launch.
        final ThemedAlertDialog dialog = dialogBuilder.create();

        GridView gridView = (GridView) view.findViewById(R.id.browsers_grid);
        gridView.setAdapter(new BrowserGridAdapter(getContext(), browsers, dialog));

        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only positive and neutral buttons are set; any other value does nothing.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            AppContext.getEventBus().publish(UiEventType.ShowSafeBrowserInstructionWizard.newEvent());
        } else if (which == DialogInterface.BUTTON_NEUTRAL) {
            AppContext.getEventBus().publish(UiEventType.OpenAntiphishingSettings.newEvent());
        }
    }

    // Decodes an obfuscated string from stringData.
    private static String decryptString(int offset, int lengthBase, int valueBase) {
        // Length is 14 minus four times lengthBase and the first byte is 101 minus twice
        // valueBase; each later byte is the previous one minus the next table entry plus 1,
        // reading from index offset * 2 + 4. A length of zero or less throws, so lengthBase must
        // stay below 4; for example, lengthBase 2 yields 6 bytes.
        int outIndex = 0;
        int length = 14 - lengthBase * 4;
        int dataIndex = offset * 2 + 4;
        byte[] data = stringData;
        int value = 101 - valueBase * 2;
        byte[] result = new byte[length];
        if (data == null) {
            int previousIndex = dataIndex;
            dataIndex++;
            value = previousIndex + -value + 1;
        }

        while (true) {
            result[outIndex++] = (byte) value;
            if (outIndex == length) {
                return new String(result, 0);
            }
            byte delta = data[dataIndex];
            dataIndex++;
            value = value + -delta + 1;
        }
    }

    private static final byte[] stringData = {
            9, 48, 37, -44, -18, 5, 3, 18, 3, -2, -15, 4, -7, 5, 15, -12, 0
    };

    private static int seed = 148;

}
