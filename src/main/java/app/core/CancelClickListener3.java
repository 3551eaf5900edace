/*
 * Closes the renewal validation form when its cancel control is clicked, handing
 * Activity.RESULT_CANCELED back to whichever activity started the form.
 */
package app.core;

import android.app.Activity;
import android.view.View;

import com.evvania.activation.gui.RenewalValidationFormActivity;

public class CancelClickListener3 implements View.OnClickListener {

	final RenewalValidationFormActivity activity;

	public CancelClickListener3(final RenewalValidationFormActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
	}

}
