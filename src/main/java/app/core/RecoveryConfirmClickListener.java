/*
 * On item 0 of the recovery confirmation, writes the checker's stored key back, clears its
 * recovery-pending flag and enables submit. Every choice then dismisses the dialog.
 */
package app.core;

import android.content.DialogInterface;

import com.evvania.gui.controls.secretcode.SecretCodeChecker;

public class RecoveryConfirmClickListener implements DialogInterface.OnClickListener
{
	final SecretCodeChecker checker;

	public RecoveryConfirmClickListener(SecretCodeChecker checker)
	{
		this.checker = checker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// DialogInterface button constants are negative, so 0 is the first list item and button
		// presses go straight to dismiss.
		switch (which)
		{
			case 0:
				String streamName = SecretCodeChecker.getStoredKey(checker);
				SecretCodeChecker.setStoredKey(checker, streamName);
				SecretCodeChecker.setRecoveryPending(checker, false);
				checker.setSubmitEnabled(true);
				break;
		}
		dialog.dismiss();
	}
}
