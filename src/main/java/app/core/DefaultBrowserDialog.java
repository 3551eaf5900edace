/*
 * Dialog that shows the device's default browser, taking its icon and name from BrowsersIndexInfo,
 * and lets the user launch that browser or open the anti-phishing settings. newInstance stores the
 * fromSettings flag in the arguments under a key decoded from the byte table. onCreate reads the
 * flag back with the same key and loads the browser info, so the arguments must be present. When
 * fromSettings is true, a Close button is shown in place of the Settings button.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorrarex.kts.webfiltering.BrowsersIndexInfo;
import com.evvania.UiEventType;
import com.evvania.hero.R;
import com.evvania.kmsshared.Utils;

public class DefaultBrowserDialog extends BaseDialogFragment implements DialogInterface.OnClickListener, View.OnClickListener {
    /**
     * Entry 6 seeds the argument key; entry 11 seeds the message thrown when arguments are
     * missing.
     */
    private static final byte[] encodedArgKey = new byte[]{89, -83, 17, 127, 22, -1, 1, -14, 1, 10, 15, 0, 1, -11, 23, -11, 18, 3, -8, 8, -4, 15, 52, -8, 15, -80, 70, 1, 16, -68, 80, -81, 69, 6, -66, 81, 10, -6, 3};
    private static int sLimit = 80;
    public static final String TAG = DefaultBrowserDialog.class.getSimpleName();
    private BrowsersIndexInfo browsersInfo;
    private boolean fromSettings;

    public static DefaultBrowserDialog newInstance(boolean fromSettings) {
        DefaultBrowserDialog dialogFragment = new DefaultBrowserDialog();
        Bundle args = new Bundle();
        // onCreate must decode the key with the same seed, or it reads the default false.
        byte length = encodedArgKey[6];
        args.putBoolean(decodeString(length, length, length).intern(), fromSettings);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // browsersInfo is built only here; onCreateDialog and both click handlers dereference it.
        if (args != null) {
            byte length = encodedArgKey[6];
            this.fromSettings = args.getBoolean(decodeString(length, length, length).intern());
            this.browsersInfo = BrowsersIndexInfo.create(getActivity());
            return;
        }
        byte length2 = encodedArgKey[11];
        // Throws if the fragment was created without arguments, for example without newInstance.
        throw new IllegalStateException(decodeString(length2, length2, length2).intern());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        ThemedAlertDialog.AlertDialogBuilder alertBuilder = new ThemedAlertDialog.AlertDialogBuilder(activity);
        alertBuilder.setTitle(R.string.kis_safe_browser_title);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_safebrowser_tip, null);
        TextView defaultBrowserTextView = (TextView) contentView.findViewById(R.id.default_browser_info);
        defaultBrowserTextView.setOnClickListener(this);
        PackageManager packageManager = activity.getPackageManager();
        // With no default browser, the text view keeps its layout text and gets no icon.
        if (this.browsersInfo.defaultBrowser != null) {
            defaultBrowserTextView.setCompoundDrawablesWithIntrinsicBounds(null, packageManager.getApplicationIcon(this.browsersInfo.defaultBrowser.resolveInfo.activityInfo.applicationInfo), null, null);
            defaultBrowserTextView.setText(this.browsersInfo.defaultBrowserName);
        }
        alertBuilder.setView(contentView);
        // From settings only Close is added, with no listener; otherwise the neutral Settings
        // button routes to this listener.
        if (this.fromSettings) {
            alertBuilder.setNegativeButton(R.string.str_btn_close, null);
        } else {
            alertBuilder.setNeutralButton(R.string.str_btn_settings, this);
        }
        alertBuilder.setPositiveButton(R.string.kis_dialogs_safe_browser_run_browser_button, this);
        return alertBuilder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // -1 is DialogInterface.BUTTON_POSITIVE and -3 is BUTTON_NEUTRAL; the negative button has
        // a null listener and never reaches this method.
        if (-1 == which) {
            openBrowser();
        } else if (-3 == which) {
            openSettings();
        }
    }

    private void openBrowser() {
        com.google.android.apps.analytics.easytracking.GA.一難();
        if (this.browsersInfo.defaultBrowser != null) {
            Utils.launchApplication(this.browsersInfo.defaultBrowser.resolveInfo.activityInfo.packageName);
        }
    }

    private void openSettings() {
        // Only publishes the event on the app event bus; subscribers decide what opens.
        AppContext.getEventBus().publish(UiEventType.OpenAntiphishingSettings.newEvent());
    }

    @Override
    public void onClick(View v) {
        // A tap on the browser text dismisses the dialog even when there is no default browser to
        // launch.
        if (v.getId() == R.id.default_browser_info) {
            if (this.browsersInfo.defaultBrowser != null) {
                Utils.launchApplication(this.browsersInfo.defaultBrowser.resolveInfo.activityInfo.packageName);
            }
            dismiss();
        }
    }

    // Decodes an obfuscated string from the key table.
    private static String decodeString(int valueSeed, int indexSeed, int lengthSeed) {
        int subtract = 22 - indexSeed * 18;
        int charValue = valueSeed * 36 + 65;
        int iterator = 0;
        // The output length is lengthSeed+18 and the first char is valueSeed*36+65; each later
        // char adds the table entry minus 3, reading from index 22-indexSeed*18.
        int stringLength = lengthSeed + 18;
        byte[] encodedArray = encodedArgKey;
        byte[] result = new byte[stringLength];
        if (encodedArray == null) {
            subtract++;
            charValue = stringLength + charValue - 3;
        }
        while (true) {
            int it = iterator;
            iterator++;
            result[it] = (byte) charValue;
            if (iterator == stringLength) {
                return new String(result, 0);
            }
            byte delta = encodedArray[subtract];
            subtract++;
            charValue = charValue + delta - 3;
        }
    }
}
