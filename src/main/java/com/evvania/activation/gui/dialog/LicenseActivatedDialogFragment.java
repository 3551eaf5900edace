/*
 * Shows a dialog confirming license activation, and tells the rest of the app through a local
 * broadcast when the user closes it. A caller builds the fragment with newInstance, which packs
 * the icon, title, days-left text and button resource into the arguments Bundle. onCreate reads
 * them back under the same keys, and onCreateDialog builds the view from them. onCancel and
 * onDismiss both send the action that createActionFilter matches, and OnDoneReceiver subclasses
 * answer that action by running onDone. Bundle keys and the action string are built by
 * decodeString from a byte table rather than written as literals.
 */
package com.evvania.activation.gui.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.support.v4.content.LocalBroadcastManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvania.hero.R;

import app.core.BaseDialogFragment;
import app.core.ThemedAlertDialog;
import android.support.v4.app.FragmentActivity;

public class LicenseActivatedDialogFragment
extends BaseDialogFragment {
    /**
     * Read by decodeString as a run of per-character steps; some entries also serve as the key
     * arguments, so changing a byte can change several keys and the action at once.
     */
    private static final byte[] encodedTable = new byte[]{71, 88, 12, 37, 0, -3, 5, 12, 8, -11, -52, 54, 5, 20, -8, 16, -18, 22, -12, 2, -51, 57, 8, -5, 14, 6, -5, -54, 57, 14, 2, -6, -5, 17, 3, -15, 9, 1, 52, -8, 15, -80, 70, 1, 16, -68, 80, -81, 69, 6, -66, 81, 10, -6, 3, -8, 14, -5, -4, 14, 2, -6, -3, 6, 22, 2, 3, -2, 2, -12, 24, -12, 22, -1, -3, 15, 2, -12, 22, -10, 17, -17, 13, -2};
    private static int seed = 248;
    public static final String TAG = LicenseActivatedDialogFragment.class.getSimpleName();
    private String daysLeftText;
    private int iconResId;
    private String titleText;
    private int themeResource;

    /**
     * Each key written here must be produced by the same three decodeString arguments that
     * onCreate uses to read it back; changing one side alone makes onCreate read 0 or null.
     */
    public static LicenseActivatedDialogFragment newInstance(int iconResId, String titleText, String daysLeftText, int themeResource) {
        LicenseActivatedDialogFragment licenseActivatedDialogFragment = new LicenseActivatedDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(LicenseActivatedDialogFragment.decodeString(encodedTable[4], -encodedTable[16], -encodedTable[9]), iconResId);
        bundle.putString(LicenseActivatedDialogFragment.decodeString(encodedTable[13] - 1, encodedTable[70], encodedTable[4]), titleText);
        bundle.putString(LicenseActivatedDialogFragment.decodeString(42, encodedTable[17], encodedTable[8] - 1), daysLeftText);
        bundle.putInt(LicenseActivatedDialogFragment.decodeString(encodedTable[40], encodedTable[82], encodedTable[15]), themeResource);
        licenseActivatedDialogFragment.setArguments(bundle);
        return licenseActivatedDialogFragment;
    }

    /**
     * Built with the same arguments as the action sent in notifyDismissed, so a receiver
     * registered with this filter gets every dismissal notice.
     */
    public static IntentFilter createActionFilter() {
        return new IntentFilter(LicenseActivatedDialogFragment.decodeString(encodedTable[42], encodedTable[4], encodedTable[8]));
    }

    // Decodes an obfuscated string from the encoded table.
    private static String decodeString(int positionKey, int lengthKey, int valueKey) {
        // The keys set the first character (116 - valueKey), the length (29 - lengthKey) and the
        // start offset (74 - positionKey). Each later character is the previous one plus the table
        // byte at the next offset, minus 3.
        int current = 116 - valueKey;
        int length = 29 - lengthKey;
        int position = 74 - positionKey;
        int index = 0;
        byte[] table = encodedTable;
        byte[] result = new byte[length];
        int last = length - 1;
        if (table == null) {
            current = current + position - 3;
            position++;
        }
        while (true) {
            result[index] = (byte) current;
            // The check comes before the increment, so exactly length characters are written. The
            // high-byte 0 constructor maps each byte to a char from 0 to 255, and intern makes
            // equal keys share one instance.
            if (index++ == last) {
                return new String(result, 0).intern();
            }
            current = current + table[position] - 3;
            position++;
        }
    }

    /**
     * Without a host activity there is no context for LocalBroadcastManager, so a detached
     * fragment sends nothing; otherwise the action stays inside the app process.
     */
    private void notifyDismissed() {
        FragmentActivity hostActivity = this.getActivity();
        if (hostActivity == null) {
            return;
        }
        Intent intent = new Intent(LicenseActivatedDialogFragment.decodeString(encodedTable[42], encodedTable[4], encodedTable[8]));
        LocalBroadcastManager.getInstance(hostActivity).sendBroadcast(intent);
    }

    /**
     * If a cancelled dialog is also dismissed, the action is sent twice, once here and once in
     * onDismiss.
     */
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        this.notifyDismissed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = this.getArguments();
        // Arguments are missing only if the fragment was not built by newInstance; failing here is
        // better than showing an empty dialog.
        if (arguments == null) {
            throw new IllegalStateException(LicenseActivatedDialogFragment.decodeString(encodedTable[3] - 1, -encodedTable[9], -encodedTable[20]));
        }
        // An absent int reads as 0 and an absent string as null, and onCreateDialog treats both as
        // nothing supplied.
        this.iconResId = arguments.getInt(LicenseActivatedDialogFragment.decodeString(encodedTable[4], -encodedTable[16], -encodedTable[9]));
        this.titleText = arguments.getString(LicenseActivatedDialogFragment.decodeString(encodedTable[13] - 1, encodedTable[70], encodedTable[4]));
        this.daysLeftText = arguments.getString(LicenseActivatedDialogFragment.decodeString(42, encodedTable[17], encodedTable[8] - 1));
        this.themeResource = arguments.getInt(LicenseActivatedDialogFragment.decodeString(encodedTable[40], encodedTable[82], encodedTable[15]));
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        View view = LayoutInflater.from(this.getActivity()).inflate(R.layout.fragment_license_activated, null);
        // Resource ids are positive, so 0 leaves the layout's own icon in place.
        if (this.iconResId > 0) {
            ((ImageView)view.findViewById(R.id.icon)).setImageResource(this.iconResId);
        }
        if (this.titleText != null) {
            TextView textView = (TextView)view.findViewById(R.id.titleMessage);
            // 0 is View.VISIBLE; the title view is shown only when a title was given.
            textView.setVisibility(0);
            textView.setText(this.titleText);
        }
        if (this.daysLeftText != null) {
            ((TextView)view.findViewById(R.id.daysLeft)).setText(this.daysLeftText);
        }
        ThemedAlertDialog.AlertDialogBuilder alertDialogBuilder = new ThemedAlertDialog.AlertDialogBuilder(this.getActivity());
        alertDialogBuilder.setView(view, 0, 0, 0, 0);
        // The button gets no listener, so pressing it only closes the dialog, which leads to
        // onDismiss and the broadcast.
        alertDialogBuilder.setPositiveButton(this.themeResource, null);
        return alertDialogBuilder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        this.notifyDismissed();
    }

    /**
     * Subclasses implement onDone and register with createActionFilter. onReceive builds the
     * expected action from this class's own table and calls onDone only when the incoming action
     * equals it.
     */
    public static abstract class OnDoneReceiver
    extends BroadcastReceiver {
        private static final byte[] encodedTable = new byte[]{24, 27, -110, 55, 2, 5, -3, -10, -6, 13, 54, -52, -3, -18, 10, -14, 20, -20, 14, 0, 53, -55, -6, 7, -12, -4, 7, 56, -55, -12, 0, 8};
        private static int seed = 252;

        // Decodes an obfuscated string from the encoded table.
        private static String decodeString(int lengthKey, int valueKey, int positionKey) {
            // Start offset is 4 - positionKey*2, first character valueKey*2 + 108, and length
            // lengthKey*4 + 29; each later character is the previous one minus the table byte,
            // minus 1.
            int position = 4 - positionKey * 2;
            int current = valueKey * 2 + 108;
            byte[] table = encodedTable;
            int length = lengthKey * 4 + 29;
            int index = 0;
            byte[] result = new byte[length];
            int last = length - 1;
            if (table == null) {
                current = current + -position++ - 1;
            }
            while (true) {
                result[index] = (byte) current;
                if (index++ == last) {
                    return new String(result, 0);
                }
                byte delta = table[position];
                position++;
                current = current + -delta - 1;
            }
        }

        public abstract void onDone();

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The same byte serves as all three keys. Calling equals on the built string means a
            // null action simply fails to match.
            byte key = encodedTable[19];
            if (OnDoneReceiver.decodeString(key, key, key).intern().equals(action)) {
                this.onDone();
            }
        }
    }

}
