/*
 * Shows a licence-blocked dialog holding the stored serial and the device's Android ID, inflated
 * from a layout under a fixed light theme. Cancelling and dismissing both call notifyHostActivity,
 * which closes the host through closeWithResult only when that host is a LicenseInfoActivity.
 */
package app.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evvania.activation.gui.LicenseInfoActivity;
import com.evvania.hero.R;
import com.evvania.kmsshared.Utils;
import android.support.v4.app.FragmentActivity;

public class LicenseBlockedDialogFragment extends BaseDialogFragment {
    public static final String TAG = LicenseBlockedDialogFragment.class.getSimpleName();

    public static LicenseBlockedDialogFragment newInstance() {
        return new LicenseBlockedDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflating through a ContextThemeWrapper applies this style to the layout whatever the
        // host activity's theme, and the null parent leaves layout attachment to setView.
        View root = LayoutInflater.from(new ContextThemeWrapper(getActivity(), R.style.KLTheme_Light_DarkActionBar)).inflate(R.layout.fragment_license_blocked, null);
        TextView licenseNumber = (TextView) root.findViewById(R.id.lic_serial_number);
        TextView deviceId = (TextView) root.findViewById(R.id.lic_device_id);
        // The serial of the licence that ended, as the licence controller keeps it (its name).
        licenseNumber.setText(SettingsRegistry.getSenarySettings().getSessionToken());
        deviceId.setText(Utils.getAndroidId());
        ThemedAlertDialog.AlertDialogBuilder builder = new ThemedAlertDialog.AlertDialogBuilder(getActivity());
        builder.setTitle(R.string.str_license_title);
        builder.setView(root);
        // A null listener means the button only closes the dialog, and closing then goes through
        // onDismiss.
        builder.setPositiveButton(R.string.str_license_close_button, null);
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Both the cancel path and the dismiss path notify the host, so it closes however the
        // dialog goes away.
        notifyHostActivity();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        notifyHostActivity();
    }

    private void notifyHostActivity() {
        FragmentActivity activity = getActivity();
        // Hosts of any other type are left open.
        if (activity instanceof LicenseInfoActivity) {
            ((LicenseInfoActivity) activity).closeWithResult();
        }
    }
}
