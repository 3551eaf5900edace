/*
 * Shows app-named information with a single close button, and closing the dialog in any way
 * finishes the host activity. The body and the builder use a fixed light theme through a wrapped
 * context.
 */
package app.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evvania.hero.R;

public class ManageSpaceDialog extends BaseDialogFragment {
    public static final String TAG = ManageSpaceDialog.class.getSimpleName();

    public static ManageSpaceDialog newInstance() {
        return new ManageSpaceDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The wrapper applies this theme whatever the activity's own theme is.
        ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), R.style.KLTheme_Light_DarkActionBar);
        LayoutInflater inflater = LayoutInflater.from(ctw);
        View content = inflater.inflate(R.layout.fragment_manage_space, null);
        String appName = getString(R.string.app_name);
        ((TextView) content.findViewById(R.id.message)).setText(getString(R.string.str_manage_space_activity_info, appName, appName));
        ThemedAlertDialog.AlertDialogBuilder builder = new ThemedAlertDialog.AlertDialogBuilder(ctw);
        // The title is inflated with the activity's context rather than the wrapper, so it keeps
        // the activity theme.
        builder.setCustomTitle(LayoutInflater.from(getActivity()).inflate(R.layout.manage_space_title, null));
        builder.setView(content);
        builder.setPositiveButton(R.string.str_manage_space_activity_close_btn, null);
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Ends the host activity together with the dialog.
        getActivity().finish();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        getActivity().finish();
    }
}
