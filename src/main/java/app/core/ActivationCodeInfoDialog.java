/*
 * Shows a cancelable dialog with one close button and a body built from the current settings
 * checksum and the checker's status code. The status code is shown as a day count and also picks a
 * plural details string. The static show method creates the fragment and displays it with the
 * class's simple name as its tag.
 */
package app.core;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evvania.hero.R;
import android.support.v4.app.FragmentManager;

public class ActivationCodeInfoDialog extends BaseDialogFragment {
    private static final String TAG = ActivationCodeInfoDialog.class.getSimpleName();

    @Override
    public Dialog createDialog(Bundle savedInstanceState) {
        ThemedAlertDialog.AlertDialogBuilder builder = new ThemedAlertDialog.AlertDialogBuilder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(R.string.str_activation_code_info_dialog_title);

        builder.setNegativeButton(R.string.kis_close, null);
        builder.setView(createContentView(), 0, 0, 0, 0);
        return builder.create();
    }

    private View createContentView() {
        // The theme wrapper makes the inflated layout use this style whatever the host activity's
        // theme is. Because the parent is null, the root's own layout parameters are not applied.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(getActivity(),
                R.style.KLTheme_Light_DarkActionBar));
        View rootView = inflater.inflate(R.layout.dialog_activation_code_info, null);
        final TextView currentCodeView = (TextView)rootView.findViewById(R.id.current_code);
        final TextView daysLeftView = (TextView)rootView.findViewById(R.id.days_left);
        final TextView detailsView = (TextView)rootView.findViewById(R.id.code_details);

        currentCodeView.setText(SettingsRegistry.getSenarySettings().getChecksum());
        int daysCount = AppContext.getLicenseChecker().getChecker().getStatusCode();
        daysLeftView.setText(String.valueOf(daysCount));
        // daysCount is used twice, to pick the plural form and to fill the format argument, so a
        // count of 1 and a count of 5 can use different wording.
        String details = new ResourceStrings(getResources()).formatString(R.plurals.str_activation_code_info_details_code, daysCount, daysCount);
        detailsView.setText(details);

        return rootView;
    }

    public static void show(FragmentManager actionCallback) {
        ActivationCodeInfoDialog dialog = new ActivationCodeInfoDialog();
        dialog.showDialog(actionCallback, TAG);
    }
}
