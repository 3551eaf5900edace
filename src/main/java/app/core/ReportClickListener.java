/*
 * Handles a click on the report view: marks the result screen as sharing, shares the report text,
 * resets and saves one settings group, then closes the screen.
 */
package app.core;

import android.view.View;

import com.evvania.antivirus.gui.AvScanResultActivity;
import com.evvania.kmsshared.Utils;

public class ReportClickListener implements View.OnClickListener {
	final AvScanResultActivity activity;
	final StringBuilder report;

	public ReportClickListener(final AvScanResultActivity activity, final StringBuilder report) {
		this.activity=activity;
		this.report=report;
	}

	@Override
	public void onClick(View v) {
		AvScanResultActivity.setShareSelected(activity, true);
		// The report is read at click time, so text appended to the builder after construction is
		// included.
		Utils.shareText(activity, 4, report.toString());
		final ItemListSettings scanFinishSettings = SettingsRegistry.getTredenarySettings();
		scanFinishSettings.reset();
		scanFinishSettings.saveAll();
		activity.finish();

	}

}
