/*
 * Asks for a star rating and routes the answer. A full score opens a link made from a decoded
 * prefix and the package name; a lower score opens RateFeedbackDialog. The positive button stays
 * disabled until the rating is above zero. onClick clears a trial flag and handles the choice.
 * When nothing was submitted, onDismiss logs a rate-later action and stores a next-prompt time 15
 * days ahead, and both paths persist through saveAll.
 */
package app.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import com.google.android.apps.analytics.easytracking.GA;
import com.google.android.apps.analytics.easytracking.GA.RateUsActions;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

public class RateUsDialog extends BaseDialogFragment implements
    DialogInterface.OnClickListener, DialogInterface.OnShowListener, RatingBar.OnRatingBarChangeListener {

    /**
     * Byte table read by decodeString: one entry sets a start index and later entries act as
     * deltas.
     */
    private static final byte[] encodedStrings = {
            46, -55, 112, -126, -18, -22, 12, 13, -33, 43,
            -43, 9, -11, -6, -3, 0, -6, -2, -1, -10,
            -1, 2, -14, 0, 9, -20, 4, 3, -18, 55,
            8, -3, -56, -4, -18, 16, -11, -6, -10, 49,
            -45, 2, 36, -15, -3, 1, 51, 8, -3, -68,
            1, 8, -27, 72, -60, -11, -3, 5, -8, 4,
            52, -56, -15, -1, 59, -71, -4, 2, -6, 10,
            51, -53, -18, -3, -6, 65, -56, -4, -18, 16,
            -11, -6, -10, 49, -45, 2, 36, -16, 7, -17,
            0, 3, 2, 51, -62, -8, -9, 12, -12, -9,
            67, -54, -5, -20, 8, -9, -2, 61, -43, 10,
            1, -21
    };
    private static int seed = 125;

    /**
     * Set only after a positive-button submission; onDismiss checks it to skip postponing.
     */
    private boolean rated;
    /**
     * Kept from onCreateDialog so submitRating and showFeedbackDialog can read the chosen value.
     */
    private RatingBar ratingBar;
    
    public static RateUsDialog newInstance() {
        RateUsDialog dialog = new RateUsDialog();
        return dialog;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ContextThemeWrapper themedContext = new ContextThemeWrapper(getActivity(), R.style.KLTheme_Light_DarkActionBar);

        LayoutInflater inflater = LayoutInflater.from(themedContext);
        // Inflated with no parent because the alert dialog supplies its own container.
        View contentView = inflater.inflate(R.layout.fragment_rate_us, null);
        ratingBar = (RatingBar) contentView.findViewById(R.id.rating_bar);
        ratingBar.setOnRatingBarChangeListener(this);

        ThemedAlertDialog.AlertDialogBuilder builder =
                new ThemedAlertDialog.AlertDialogBuilder(themedContext);
        builder.setView(contentView);
        builder.setPositiveButton(R.string.str_rate_now_button, this);
        builder.setNegativeButton(R.string.str_rate_later_button, this);

        ThemedAlertDialog dialog = builder.create();
        // onShow runs once the buttons exist, the earliest point they can be disabled.
        dialog.setOnShowListener(this);

        return dialog;
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling ends the host activity, and dismissal handling still follows.
        getActivity().finish();
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        
        if (!rated) {
            // Retry counts other than 0, 1 and 2 log nothing but still postpone the prompt.
            switch (TrialSettings.getRetryCount()) {
                case 0:
                    GA.難經本義(RateUsActions.RateLaterAfterScanning);
                    break;
                case 1:
                    GA.難經本義(RateUsActions.RateLaterAfter15days);
                    break;
                case 2:
                    GA.難經本義(RateUsActions.RateLaterAfter2Malwares);
                    break;
            }

            TrialSettings settings = SettingsRegistry.getTrialSettings();
            long now = System.currentTimeMillis();
            // 15*24*60*60*1000 is 1,296,000,000, which fits in an int, so the int multiplication
            // does not overflow before widening to long.
            long FIFTEEN_DAYS_IN_MILLIS = 15 * 24 * 60 * 60 * 1000;
            // Slot 0 gets the next prompt time, slot 3 gets 2 and slot 7 gets a decoded string;
            // TrialSettings defines what the slots mean.
            settings.setValue(0, now + FIFTEEN_DAYS_IN_MILLIS);
            settings.setValue(3, 2);
            settings.setValue(7, decodeString(-encodedStrings[54], seed & 0x1cb, 34));
            settings.saveAll();
        }
        ((KMSApplication)KMSApplication.appContext).onRateUsDialogClosed();
    }
    
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        TrialSettings settings = SettingsRegistry.getTrialSettings();
        // Slot 1 is cleared for any button press, before the choice is handled.
        settings.setValue(1, false);
        
        switch (i) {
            case DialogInterface.BUTTON_POSITIVE:
                submitRating(settings);
                // Set after submitRating returns, by which point the feedback dialog may be shown
                // or the activity finishing.
                rated = true;
                break;
            default:
                // The negative button finishes the activity; postponing happens in onDismiss
                // because rated stays false.
                getActivity().finish();
                break;
        }
        
        // Saved after the switch so this change and those made in submitRating persist together.
        settings.saveAll();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        ThemedAlertDialog alertDialog = (ThemedAlertDialog)getDialog();
        
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Starts disabled so a zero rating cannot be submitted.
        positiveButton.setEnabled(false);
    }
    
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        ThemedAlertDialog dialog = (ThemedAlertDialog)getDialog();
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Re-checked on every change, whether or not the user made it.
        positiveButton.setEnabled(rating > 0);
    }
    
    private void submitRating(TrialSettings settings) {
        float rating = ratingBar.getRating();
        
        // Only the maximum counts as a top score; with a maximum of 5, a rating of 4.5 takes the
        // feedback branch.
        if (rating == ratingBar.getMax()) {
            settings.setValue(3, 0);

            // The link is a decoded prefix plus the package name. If no activity handles the
            // intent, the same action is started directly with a second decoded prefix.
            Uri marketUri = Uri.parse(decodeString(encodedStrings[15], encodedStrings[15] | 0x3f, (encodedStrings[15] | 0x3f) & 0x59) + getActivity().getPackageName());
            Intent intent = new Intent(decodeString(encodedStrings[6], encodedStrings[15], encodedStrings[15] | 0x13), marketUri);
            if (Utils.isIntentAvailable(getActivity(), intent)) {
                startActivity(intent);
            } else {
                Uri browserUri = Uri.parse(decodeString(encodedStrings[57], seed & 0xae, encodedStrings[15]) + getActivity().getPackageName());
                startActivity(new Intent(decodeString(encodedStrings[6], encodedStrings[15], encodedStrings[15] | 0x13), browserUri));
            }
            getActivity().finish();
        } else {
            // A lower rating writes slot 4 and hands off to the feedback dialog, which finishes
            // the activity when it is dismissed.
            settings.setValue(4, decodeString(-encodedStrings[54], seed & 0x1cb, 34));
            showFeedbackDialog();
        }
        // Logs the truncated rating twice, once under code 4 and once under the current retry
        // count.
        GA.論寸口脈與經經脈榮衛度數(4, (int)rating);
        GA.論寸口脈與經經脈榮衛度數(TrialSettings.getRetryCount(), (int)rating);
    }

    private void showFeedbackDialog() {
        // Passes the float rating, so the feedback dialog keeps the fraction until it truncates
        // the value itself.
        RateFeedbackDialog.newInstance(ratingBar.getRating()).show(getFragmentManager(), RateFeedbackDialog.TAG);
        GA.難經本義(decodeString(-encodedStrings[52], 83, 34));
    }

    /**
     * Builds a string of 45-b3 bytes starting at 109-off. Each next byte subtracts
     * encodedStrings[idx]+3 from the previous one, with idx starting at 87-b2 and moving forward.
     * Bytes map to chars from 0 to 255, and the result is interned.
     */
    private static String decodeString(int off, int b2, int b3) {
        int rc = 109 - off;
        int length = 45 - b3;
        int p = 0;
        byte[] buf = encodedStrings;
        int idx = 86 - b2;
        byte[] dstBuf = new byte[length];
        int last = length - 1;
        if (buf == null) {
            rc = idx + -rc - 3;
        }

        while (true) {
            dstBuf[p] = (byte) rc;
            if (p++ == last) {
                break;
            }

            idx++;
            rc = rc + -buf[idx] - 3;
        }

        return (new String(dstBuf, 0)).intern();
    }

}
