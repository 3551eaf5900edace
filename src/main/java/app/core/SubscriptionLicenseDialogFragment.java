/*
 * Shows a subscription licence held in a DisplayItem: number, creation and expiry text, optional
 * update and sync rows, state, and extra information. The item travels through the argument bundle
 * under a key made by decode, and onCreate refuses to go on without arguments. Pinned items show
 * the update and sync rows, while for other items those rows are hidden along with their captions.
 * The extra information lands in one of two views depending on isVisible and whether the notes are
 * blank. Cancelling or dismissing closes a LicenseInfoActivity host through closeWithResult.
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
import android.support.v4.app.FragmentActivity;

public class SubscriptionLicenseDialogFragment extends BaseDialogFragment {
    private static final byte[] encodedData = {73, 96, -70, 95, 0, 3, -5, -12, -8, 11, 3, -13, -8, 5, -12, -52, 8, -15, 80, -70, -1, -16, 68, -80, 81, -69, -6, 66, -81, -10, 6, -3};
    private static int seed = 102;
    public static final String TAG = SubscriptionLicenseDialogFragment.class.getSimpleName();
    private DisplayItem subscriptionLicense;

    public static SubscriptionLicenseDialogFragment newInstance(DisplayItem license) {
        SubscriptionLicenseDialogFragment f = new SubscriptionLicenseDialogFragment();
        Bundle args = new Bundle();
        byte b = encodedData[4];
        int i = -encodedData[20];
        // onCreate rebuilds this key with the same decode arguments, so the parcel is found again.
        args.putParcelable(decode(b, i, i).intern(), license);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments == null) {
            byte b = encodedData[4];
            // The exception message uses decode with its first two arguments swapped compared with
            // the key, which gives a different string.
            throw new IllegalStateException(decode(-encodedData[20], b, b).intern());
        }
        byte b2 = encodedData[4];
        int i = -encodedData[20];
        this.subscriptionLicense = (DisplayItem) arguments.getParcelable(decode(b2, i, i).intern());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View root = LayoutInflater.from(new ContextThemeWrapper(getActivity(), R.style.KLTheme_Light_DarkActionBar)).inflate(R.layout.fragment_subscription_license_info_kts, null);
        ((TextView) root.findViewById(R.id.licenseNumber)).setText(this.subscriptionLicense.getTitle());
        ((TextView) root.findViewById(R.id.licenseCreationDate)).setText(this.subscriptionLicense.getSubtitle());
        ((TextView) root.findViewById(R.id.licenseExpireDate)).setText(this.subscriptionLicense.getSummary());
        // For pinned items the update and sync views are filled from the item's URL and icon
        // fields.
        if (this.subscriptionLicense.isPinned()) {
            ((TextView) root.findViewById(R.id.licenseLatestUpdate)).setText(this.subscriptionLicense.getUrl());
            ((TextView) root.findViewById(R.id.licenseLatestSync)).setText(this.subscriptionLicense.getIcon());
        } else {
            // 8 is View.GONE, so the hidden rows take no space, and their captions are hidden too
            // so that no label is left on its own.
            root.findViewById(R.id.licenseLatestUpdate).setVisibility(8);
            root.findViewById(R.id.lastUpdateCaption).setVisibility(8);
            root.findViewById(R.id.licenseLatestSync).setVisibility(8);
            root.findViewById(R.id.lastSyncCaption).setVisibility(8);
        }
        ((TextView) root.findViewById(R.id.subscriptionState)).setText(this.subscriptionLicense.getColor());
        // When isVisible is true, the notes go into the first info view even if blank. Otherwise
        // the second view and its title appear only for non-blank notes, and if neither case holds
        // both views keep their layout visibility.
        if (this.subscriptionLicense.isVisible()) {
            ((TextView) root.findViewById(R.id.subscriptionAddInfo)).setText(this.subscriptionLicense.getNotes());
            // 0 is View.VISIBLE.
            root.findViewById(R.id.subscriptionAddInfo).setVisibility(0);
        } else if (!StatusLabels.isBlank(this.subscriptionLicense.getNotes())) {
            ((TextView) root.findViewById(R.id.subscriptionAddInfo2)).setText(this.subscriptionLicense.getNotes());
            root.findViewById(R.id.subscriptionAddInfo2).setVisibility(0);
            root.findViewById(R.id.subscriptionAddInfoTitle).setVisibility(0);
        }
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
    private static String decode(int startFactor, int offsetFactor, int lengthFactor) {
        byte[] encoded = encodedData;
        // Reading starts at index 15 - 11 * offsetFactor, the length is 18 - 6 * lengthFactor, and
        // the first byte is 108 - 43 * startFactor; all-zero factors would give index 15, 18 bytes
        // and a first byte of 108.
        int index = 15 - (offsetFactor * 11);
        int i = 0;
        byte[] plain = new byte[18 - (lengthFactor * 6)];
        int current = 108 - (startFactor * 43);
        if (encoded == null) {
            index++;
            current = plain.length + -current - 3;
        }
        while (true) {
            plain[i] = (byte) current;
            int next = i + 1;
            if (next == plain.length) {
                return new String(plain, 0);
            }
            int nextIndex = index + 1;
            // Each step subtracts the table entry and 3 from the previous byte, then moves to the
            // next entry.
            current += -encoded[index] - 3;
            index = nextIndex;
            i = next;
        }
    }
}
