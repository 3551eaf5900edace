/*
 * Shows the details of a licence Record passed in through arguments: serial, type, start and end
 * dates, day count and Android ID. newInstance puts the record in the bundle under a key from
 * decode, and onCreate reads it back with the same key. An enabled record shows its own values. A
 * disabled one hides the serial row and shows unknown-date text and a string from decode in the
 * days field. Cancelling or dismissing calls closeWithResult when the host is a
 * LicenseInfoActivity.
 */
package app.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evvania.activation.gui.LicenseInfoActivity;
import com.evvania.hero.R;
import com.evvania.kmsshared.Utils;
import android.support.v4.app.FragmentActivity;

public class LicenseInfoDialogFragment extends BaseDialogFragment {
    private static final byte[] encodedData = {25, -48, 41, -15, 0, 3, -5, -12, -8, 11, 3, -13, -8, 5, -12, -52, 8, -15, 80, -70, -1, -16, 68, -80, 81, -69, -6, 66, -81, -10, 6, -3};
    private static int seed = 225;
    public static final String TAG = LicenseInfoDialogFragment.class.getSimpleName();
    private Record license;

    public static LicenseInfoDialogFragment newInstance(Record license) {
        LicenseInfoDialogFragment f = new LicenseInfoDialogFragment();
        Bundle args = new Bundle();
        byte b = encodedData[4];
        // onCreate reads the record back with this same key expression, so the two stay matched.
        args.putParcelable(decode(b, encodedData[9], b).intern(), license);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments == null) {
            // Arguments are required, so creating the fragment without newInstance fails here with
            // an IllegalStateException.
            throw new IllegalStateException(decode(43, 17, -encodedData[20]).intern());
        }
        byte b = encodedData[4];
        this.license = (Record) arguments.getParcelable(decode(b, encodedData[9], b).intern());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int typeTextId;
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_license_info_kts, null);
        TextView licenseNumber = (TextView) root.findViewById(R.id.lic_serial_number);
        TextView licenseType = (TextView) root.findViewById(R.id.lic_type);
        TextView startDate = (TextView) root.findViewById(R.id.lic_start_date);
        TextView expireDate = (TextView) root.findViewById(R.id.lic_expire_date);
        TextView days = (TextView) root.findViewById(R.id.lic_days);
        TextView deviceId = (TextView) root.findViewById(R.id.lic_device_id);
        if (this.license.isEnabled()) {
            // A blank title hides both the serial value and its caption instead of leaving an
            // empty labelled row.
            if (StatusLabels.isBlank(this.license.getTitle())) {
                DisplayUtils.hideViews(licenseNumber, root.findViewById(R.id.licSerialTitle));
            } else {
                licenseNumber.setText(this.license.getTitle());
            }
            // Flag 20 is FORMAT_SHOW_DATE (16) plus FORMAT_SHOW_YEAR (4), which gives a date with
            // its year and no time.
            startDate.setText(DateUtils.formatDateTime(getActivity(), this.license.getStartTime(), 20));
            expireDate.setText(DateUtils.formatDateTime(getActivity(), this.license.getEndTime(), 20));
            // getCount is shown as a plain decimal number, for example 30 becomes "30".
            days.setText(Integer.toString(this.license.getCount()));
        } else {
            // A disabled licence gets the same serial hiding as a blank title, and the dates fall
            // back to the unknown-date string.
            DisplayUtils.hideViews(licenseNumber, root.findViewById(R.id.licSerialTitle));
            startDate.setText(R.string.str_license_date_unknown);
            expireDate.setText(R.string.str_license_date_unknown);
            byte b = encodedData[4];
            days.setText(decode(60, b, b).intern());
        }
        deviceId.setText(Utils.getAndroidId());
        // Levels 1 and 2 both map to commercial, and any other value outside 1 to 4, such as 0,
        // shows as unknown.
        switch (this.license.getLevel()) {
            case 1:
            case 2:
                typeTextId = R.string.str_license_type_commercial;
                break;
            case 3:
                typeTextId = R.string.str_license_type_trial;
                break;
            case 4:
                typeTextId = R.string.str_license_type_testing;
                break;
            default:
                typeTextId = R.string.str_license_type_unknown;
                break;
        }
        licenseType.setText(typeTextId);
        ThemedAlertDialog.AlertDialogBuilder builder = new ThemedAlertDialog.AlertDialogBuilder(getActivity());
        builder.setTitle(R.string.str_license_title);
        builder.setView(root, 0, 0, 0, 0);
        builder.setPositiveButton(R.string.str_license_close_button, null);
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        notifyHostActivity();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        notifyHostActivity();
    }

    private void notifyHostActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof LicenseInfoActivity) {
            ((LicenseInfoActivity) activity).closeWithResult();
        }
    }

    // Decodes an obfuscated string from encodedData.
    private static String decode(int start, int lastIndex, int offsetFactor) {
        byte[] encoded = encodedData;
        // The output length is lastIndex + 1, reading starts at table index 11 * offsetFactor + 4,
        // and the first byte is 108 - start.
        int length = lastIndex + 1;
        int index = (offsetFactor * 11) + 4;
        int i = 0;
        byte[] plain = new byte[lastIndex + 1];
        int current = 108 - start;
        if (encoded == null) {
            current += -length - 3;
            index++;
        }
        while (true) {
            plain[i] = (byte) current;
            int next = i + 1;
            if (next == plain.length) {
                return new String(plain, 0);
            }
            // Each step subtracts the table entry and 3; for example, an entry of -5 raises the
            // next byte by 2.
            current += -encoded[index] - 3;
            index++;
            i = next;
        }
    }
}
