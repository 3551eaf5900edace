/*
 * Closes the result screen it was built with, by calling finish on that activity when the view is
 * clicked.
 */
package app.core;

import android.view.View;

import com.evvania.antivirus.gui.AvScanResultActivity;

public class FinishClickListener implements View.OnClickListener {

    final AvScanResultActivity activity;

    public FinishClickListener(final AvScanResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
