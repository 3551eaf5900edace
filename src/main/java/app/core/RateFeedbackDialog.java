/*
 * Shows a dialog asking for written feedback, with a support address, a subject carrying the
 * rating and a device report. newInstance stores the rating in the fragment arguments, and
 * onCreate reads it back. onCreateDialog builds the HTML message, and the write button opens an
 * email intent with the same subject and report. Closing or cancelling logs an analytics action,
 * and any dismissal finishes the host activity. Keys, intent values and line separators come from
 * decodeString.
 */
package app.core;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.google.android.apps.analytics.easytracking.Converter;
import com.google.android.apps.analytics.easytracking.GA;
import com.google.android.apps.analytics.easytracking.GA.RateUsActions;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class RateFeedbackDialog extends BaseDialogFragment
    implements DialogInterface.OnClickListener {

    /**
     * Fragment tag; RateUsDialog passes it to show.
     */
    public static final String TAG = RateFeedbackDialog.class.getSimpleName();
    /**
     * Byte table read by decodeString: one entry sets a start index and later entries act as
     * deltas.
     */
    private static final byte[] encodedStrings = {
            82, -34, -54, 54, -5, -20, 8, -16, 10, -14, -8, 9, -11, -6, -11, 2, -16, 7, -17, 0,
            3, 2, 51, -62, -8, -9, 12, -12, -9, 67, -58, -22, 1, -1, 14, 48, -41, 12, -22, 1,
            -3, 0, -6, -2, -1, -10, -1, 2, -14, 0, -16, 7, -17, 0, 3, 2, 51, -62, -8, -9,
            12, -12, -9, 67, -58, -22, 1, -1, 14, 48, -40, -5, 16, -11, 2, -1, -20, -22, 1, -1,
            14, -1, -22, 14, -22, 8, -8, 4, -28, 0, -6, -4, -11, 6, 75, -80, -5, 8, -4, -52,
            8, -15, 80, -70, -1, -16, 68, -80, 81, -69, -6, 66, -81, -10, 6, -3, -16, 7, -17, 0,
            3, 2, 51, -62, -8, -9, 12, -12, -9, 67, -54, -5, -20, 8, -9, -2, 61, -40,
            11, -12, 7, -19, 2, -14, -23, 28, -14, -20
    };
    private static int seed = 254;

    /**
     * Star rating from the arguments; it is truncated to int for the mail subject and for
     * analytics.
     */
    private float ratingValue;
    
    public static RateFeedbackDialog newInstance(float rating) {
        RateFeedbackDialog dialog = new RateFeedbackDialog();
        Bundle args = new Bundle();
        // The same decoded key is used in onCreate, so the stored float is found again when the
        // fragment is recreated.
        args.putFloat(decodeString(encodedStrings[111], encodedStrings[72], encodedStrings[6]), rating);
        dialog.setArguments(args);
        return dialog;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A dialog created without newInstance has no arguments and fails at once.
        if (args == null) {
            throw new IllegalStateException(decodeString(seed & 0x2d, encodedStrings[8], seed & 0x2d));
        }
        // A non-null bundle that lacks the key yields 0.
        ratingValue = args.getFloat(decodeString(encodedStrings[111], encodedStrings[72], encodedStrings[6]));
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ThemedAlertDialog.AlertDialogBuilder builder = new ThemedAlertDialog.AlertDialogBuilder(
                new ContextThemeWrapper(getActivity(), R.style.KLTheme_Light_DarkActionBar));

        // noinspection deprecation
        String message = getString(
                R.string.str_rate_feedback_dialog_text,
                getString(R.string.str_rate_feedback_mail_to),
                buildMailSubject(),
                buildDeviceInfo(decodeString(encodedStrings[19], -encodedStrings[31], seed & 0x148)),
                getString(R.string.str_rate_feedback_mail_to)
        );
        // The formatted string carries markup that fromHtml renders; the deprecated one-argument
        // overload is why inspection is suppressed above.
        builder.setMessage(Html.fromHtml(message));
        // Both buttons route through onClick on this fragment.
        builder.setPositiveButton(R.string.str_rate_feedback_dialog_write_button, this);
        builder.setNegativeButton(R.string.str_rate_feedback_dialog_close_button, this);
        return builder.create();
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the write button sends mail; other button codes are ignored.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                sendEmail();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                GA.難經本義(RateUsActions.CloseSupportEmail);
                break;
            default:
                //do nothing
        }
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancel logs the same close action as the close button, so a back press and a close count
        // alike.
        GA.難經本義(RateUsActions.CloseSupportEmail);
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Dismissal follows both button clicks and cancel, so the host activity ends however the
        // dialog closes.
        getActivity().finish();
    }
    
    private void sendEmail() {
        GA.難經本義(RateUsActions.OpenSupportEmail);
        // The intent uses a decoded action and a URI made from a decoded scheme plus the support
        // address; subject and body go in extras under decoded names.
        Intent intent = new Intent(
                decodeString(encodedStrings[145] - 1, encodedStrings[19], encodedStrings[26]),
                Uri.fromParts(
                        decodeString(seed & 0x385, -encodedStrings[31], encodedStrings[19]),
                        getString(R.string.str_rate_feedback_mail_to),
                        null));
        intent.putExtra(decodeString(93, encodedStrings[19], encodedStrings[26]), buildMailSubject());
        intent.putExtra(decodeString(seed >>> 1, encodedStrings[20], encodedStrings[26]), buildDeviceInfo(decodeString(139, encodedStrings[145] - 1, 99)));
        
        // If no activity can handle the intent, a long toast replaces it; the rating is logged in
        // either case.
        if (Utils.isIntentAvailable(getActivity(), intent)) {
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), R.string.str_rate_feedback_no_email, Toast.LENGTH_LONG).show();
        }
        GA.論寸口脈與經經脈榮衛度數(3, (int)ratingValue);
    }
    
    private String buildMailSubject() {
        // The rating is truncated, so 4.5 becomes 4 in the subject.
        return getString(R.string.str_rate_feedback_mail_subject, Integer.valueOf((int)ratingValue));
    }
    
    /**
     * crLf follows each report field, and the invite line gets it twice so a blank line separates
     * it from the technical info.
     */
    private String buildDeviceInfo(String crLf) {
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        // The system service name is decoded; memInfo is filled by the activity manager.
        ActivityManager activityManager = (ActivityManager)getActivity().getSystemService(decodeString(139, -encodedStrings[5], encodedStrings[26]));
        activityManager.getMemoryInfo(memInfo);
        Runtime runtime = Runtime.getRuntime();
        // These values are heap figures in bytes from the Java runtime. available is the heap
        // limit minus the currently reserved heap, and used works out equal to totalMemory.
        // Example: a 256 MB limit with 64 MB reserved gives 192 MB available and 64 MB used.
        long totalMemMegs = runtime.maxMemory();
        long availableMemMegs = totalMemMegs - runtime.totalMemory();
        long freeMemMegs = runtime.freeMemory();
        long usedRamMegs = totalMemMegs - availableMemMegs;
        final String wpState;
        // State 0, 1 and 2 map to disabled, normal and extended; any other value throws, so a new
        // state needs a case here.
        switch (SettingsRegistry.getSecondarySettings().getState()) {
            case 0:
                wpState = getString(R.string.str_rate_feedback_mail_wp_disabled);
                break;
            case 1:
                wpState = getString(R.string.str_rate_feedback_mail_wp_enabled_normal);
                break;
            case 2:
                wpState = getString(R.string.str_rate_feedback_mail_wp_enabled_extended);
                break;
            default:
                byte key = encodedStrings[72];
                throw new IllegalStateException(decodeString(encodedStrings[3] + 1, key, key | 8));
        }
        // Arguments fill the body template in this fixed order, so its placeholders must match
        // position by position.
        return getString(
                R.string.str_rate_feedback_mail_body,
                getString(R.string.str_rate_feedback_mail_body_invite) + crLf + crLf,
                getString(R.string.str_rate_feedback_mail_body_tech_info) + crLf,
                Build.VERSION.RELEASE + crLf,
                Build.VERSION.INCREMENTAL + crLf,
                Build.MODEL + crLf,
                formatNumber(DeviceIdentity.getAvailableSpace(Environment.getDataDirectory().getAbsolutePath())) + crLf,
                formatNumber(totalMemMegs) + crLf,
                formatNumber(usedRamMegs) + crLf,
                formatNumber(freeMemMegs) + crLf,
                formatNumber(availableMemMegs) + crLf,
                decodeString(103, -encodedStrings[18], seed & 0x3d) + crLf,
                Locale.getDefault().getDisplayLanguage() + crLf,
                Converter.難經本義(KMSApplication.getInstance().getLicenseController().getItem()) + crLf,
                getString(AppContext.getDataSource().isEnabled()
                        ? R.string.str_rate_feedback_mail_at_enabled
                        : R.string.str_rate_feedback_mail_at_disabled
                ) + crLf,
                wpState + crLf
        );
    }

    /**
     * Uses US formatting with a space as the grouping separator, so 1234567 becomes "1 234 567". A
     * new formatter is built on each call.
     */
    private static String formatNumber(long value) {
        DecimalFormat fmt = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols syms = fmt.getDecimalFormatSymbols();
        syms.setGroupingSeparator(' ');
        fmt.setDecimalFormatSymbols(syms);
        return fmt.format(value);
    }
    
    /**
     * Builds a string of 28-b2 bytes starting at 109-b3. Each next byte subtracts
     * encodedStrings[p]+3 from the previous one, with p starting at 143-off and moving forward.
     * Bytes map to chars from 0 to 255, and the result is interned.
     */
    private static String decodeString(int off, int b2, int b3) {
        byte[] buf = encodedStrings;
        int rc = 109 - b3;
        int i = 0;
        int p = 143 - off;
        int length = 28 - b2;
        byte[] dstBuf = new byte[length];
        if (buf == null) {
            rc = rc + -length - 3;
            p++;
        }

        while (true) {
            dstBuf[i++] = (byte) rc;
            if (i == length) {
                break;
            }

            rc = rc + -buf[p] - 3;
            p++;
        }

        return (new String(dstBuf, 0)).intern();
    }

}
