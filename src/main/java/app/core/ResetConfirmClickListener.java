/*
 * On item 0 of the reset confirmation, writes the code value back, switches the checker to
 * EnterRecoveryMode, clears the recovery-pending flag and enables submit. Every choice then
 * dismisses.
 */
package app.core;

import android.content.DialogInterface;

import com.evvania.gui.controls.secretcode.SecretCodeChecker;

public class ResetConfirmClickListener implements DialogInterface.OnClickListener
{
	final SecretCodeChecker checker;

	public ResetConfirmClickListener(SecretCodeChecker checker)
	{
		this.checker = checker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Only index 0 acts; any other choice, including a button press with its negative
		// constant, just dismisses.
		switch (which)
		{
			case 0:
				String code = SecretCodeChecker.getCodeValue(checker);
				SecretCodeChecker.setCodeValue(checker, code);
				SecretCodeChecker.setMode(checker, SecretCodeChecker.SecretCodeMode.EnterRecoveryMode);
				SecretCodeChecker.setRecoveryPending(checker, false);
				checker.setSubmitEnabled(true);
				break;
		}
		dialog.dismiss();
	}
}
