/*
 * Dialog saying the safe browser is off; its message names the supported browsers, taken from a
 * string array and joined by StringUtils.joinList. The More button publishes
 * OpenAntiphishingSettings on the event bus, and Close has no listener.
 */
package app.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.evvania.UiEventType;
import com.evvania.hero.R;

import java.util.Arrays;

public class SafeBrowserOffDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {
    public static final String TAG = SafeBrowserOffDialog.class.getSimpleName();

    public static SafeBrowserOffDialog newInstance() {
        return new SafeBrowserOffDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ThemedAlertDialog.AlertDialogBuilder builder = new ThemedAlertDialog.AlertDialogBuilder(getActivity());
        builder.setTitle(R.string.str_safe_browser_off_title);
        builder.setMessage(getActivity().getString(R.string.str_setting_no_supported_browsers, StringUtils.joinList(Arrays.asList(getActivity().getResources().getStringArray(R.array.supported_browsers)))));
        builder.setPositiveButton(R.string.str_btn_more, this);
        builder.setNegativeButton(R.string.str_btn_close, null);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // -1 is DialogInterface.BUTTON_POSITIVE; only the More button is wired to this listener.
        if (-1 == which) {
            AppContext.getEventBus().publish(UiEventType.OpenAntiphishingSettings.newEvent());
        }
    }
}
