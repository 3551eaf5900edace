/*
 * Builds the dialogs used around activation and scanning. Some static factories delegate to
 * AvMonitorController or DialogHelper2; the rest assemble ThemedAlertDialog alerts and spinner
 * ProgressDialogs directly. createActivationDialog maps an integer id to one dialog, with each
 * message taken from a string resource. Nothing is cached: every call returns a new dialog, or
 * null for an id that has no case.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.evvania.hero.R;

public class ActivationDialogs {
	public static Dialog createModeDialog(Activity context) {
		// A controller is created for this activity only to build the dialog and is not kept here.
		return new AvMonitorController(context).createModeDialog();
	}

	public static Dialog createDialog(Activity context, DialogHelper2.DialogSelectionCallback onClickListener, boolean showOnlyFiles) {
		// Both browser factories share DialogHelper2.createBrowserDialog and differ only in the
		// integer mode passed (1 here, 2 for the source-only variant); the callback and
		// showOnlyFiles flag pass through unchanged.
		return DialogHelper2.createBrowserDialog(context, 1, onClickListener, showOnlyFiles);
	}

	public static Dialog createSourceOnlyDialog(Activity context, DialogHelper2.DialogSelectionCallback onClickListener, boolean showOnlyFiles) {
		return DialogHelper2.createBrowserDialog(context, 2, onClickListener, showOnlyFiles);
	}

	public static Dialog createScheduledUpdateDialog(Activity context) {
		// The single negative button has a null listener, so pressing it only dismisses the
		// dialog.
		return new ThemedAlertDialog.AlertDialogBuilder(context).setTitle(R.string.str_main_menu_av_start_update).setMessage(R.string.str_scheduled_update_started).setNegativeButton(R.string.str_updater_progress_close_btn, null).create();
	}

	public static Dialog createActivationDialog(Activity context, int id) {
		// The id selects the message. Ids 0, 16 and 17 give spinner progress dialogs and the other
		// listed ids give message-only alerts. An unlisted id such as 4 falls to default and
		// returns null, so callers must check for null.
		switch (id) {
		case 1:
			return new ThemedAlertDialog.AlertDialogBuilder(context).setMessage(R.string.str_activation_failed).create();
		case 0:
			ProgressDialog result = new ProgressDialog(context);
			// Style 0 is ProgressDialog.STYLE_SPINNER, an indeterminate spinner with no percentage
			// shown.
			result.setProgressStyle(0);
			result.setMessage(context.getString(R.string.str_activation_progress));
			return result;
		case 19:
			return new ThemedAlertDialog.AlertDialogBuilder(context).setMessage(R.string.str_activation_title).create();
		case 5:
			return new ThemedAlertDialog.AlertDialogBuilder(context).setMessage(R.string.str_activation_failed_expired_key).create();
		case 8:
			return new ThemedAlertDialog.AlertDialogBuilder(context).setMessage(R.string.str_activation_ssl_error).create();
		case 21:
			return new ThemedAlertDialog.AlertDialogBuilder(context).setMessage(R.string.str_activation_failed_limit_reached).create();
		case 22:
			return new ThemedAlertDialog.AlertDialogBuilder(context).setMessage(R.string.str_activation_failed_invalid_activation_code_params).create();
		case 23:
			return new ThemedAlertDialog.AlertDialogBuilder(context).setMessage(R.string.str_activation_failed_license_already_activated).create();
		case 24:

			// Unlike the other alerts, this one has a button; pressing it runs
			// CloseWizardListener, which publishes a close-wizard event on the application event
			// bus.
			return new ThemedAlertDialog.AlertDialogBuilder(context).setMessage(R.string.str_activation_failed_no_items_to_purchase)
					.setPositiveButton(R.string.str_start_premium_version_btn_caption, new CloseWizardListener())
					.create();
		case 17:
			// Same spinner setup as id 0 with a different message; id 16 below repeats it again.
			ProgressDialog purschaseDialog = new ProgressDialog(context);
			purschaseDialog.setProgressStyle(0);
			purschaseDialog.setMessage(context.getString(R.string.str_activation_dialog_purschase_item));
			return purschaseDialog;
		case 16:
			ProgressDialog billingDialog = new ProgressDialog(context);
			billingDialog.setProgressStyle(0);
			billingDialog.setMessage(context.getString(R.string.str_activation_dialog_check_billing));
			return billingDialog;
		case 25:
			return new ThemedAlertDialog.AlertDialogBuilder(context).setMessage(R.string.activation_no_google_account_message).create();
		case 28:
			return new ThemedAlertDialog.AlertDialogBuilder(context).setMessage(R.string.activation_cant_query_inventory_message).create();
		case 6:
			return new ThemedAlertDialog.AlertDialogBuilder(context).setMessage(R.string.str_activation_wrong_appid).create();
		case 7:
			return new ThemedAlertDialog.AlertDialogBuilder(context).setMessage(R.string.str_activation_failed_code_blocked).create();
		case 15:
			return new ThemedAlertDialog.AlertDialogBuilder(context).setMessage(R.string.str_activation_error_entering_current_code).create();
		case 3:
			return new ThemedAlertDialog.AlertDialogBuilder(context).setMessage(R.string.str_activation_wrong_time).create();
		case 2:
			return new ThemedAlertDialog.AlertDialogBuilder(context).setMessage(R.string.str_activation_imei_exceeded).create();
		case 20:
			return new ThemedAlertDialog.AlertDialogBuilder(context).setMessage(R.string.str_activation_failed_expired_subscription).create();
        default:
			return null;
		}
	}
}
