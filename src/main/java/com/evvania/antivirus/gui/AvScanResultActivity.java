package com.evvania.antivirus.gui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.evvania.hero.R;
import com.evvania.kmsshared.Utils;

import app.core.AppContext;
import app.core.FinishClickListener;
import app.core.ReportClickListener;
import app.core.ScanStatus;
import app.core.StringPair;

/**
 * The result of the last scan: how many objects were scanned, the threats found with their
 * names, and how long it took; the report can be shared.
 */
public class AvScanResultActivity extends Activity {
    private boolean shareSelected;

    public static void setShareSelected(AvScanResultActivity activity, boolean selected) {
        activity.shareSelected = selected;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_scan_result);
        ScanStatus status = AppContext.getEventHandler().getState();

        StringBuilder report = new StringBuilder();
        report.append(getString(R.string.str_av_scan_result_title));
        ((TextView) findViewById(R.id.scan_result_title)).setText(report);
        String summary = getString(R.string.str_av_scan_result_summary, status.getProcessedCount(), status.getThreats().size(),
                Utils.formatDuration(status.getElapsedTime()));
        ((TextView) findViewById(R.id.scan_result_summary)).setText(summary);
        report.append('\n').append(summary);

        StringBuilder threats = new StringBuilder();
        for (StringPair threat : status.getThreats()) {
            threats.append(getString(R.string.str_av_scan_result_threat, threat.getFirst(), threat.getSecond())).append('\n');
        }
        ((TextView) findViewById(R.id.scan_result_threats)).setText(threats);
        report.append('\n').append(threats);

        findViewById(R.id.scan_result_share).setOnClickListener(new ReportClickListener(this, report));
        findViewById(R.id.scan_result_done).setOnClickListener(new FinishClickListener(this));
    }
}
