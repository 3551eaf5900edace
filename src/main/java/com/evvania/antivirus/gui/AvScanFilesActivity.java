package com.evvania.antivirus.gui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import app.core.ScanTaskFragment;

/**
 * Scans the file or folder chosen in the folder list: the scan task runs in a retained fragment
 * with this screen's extras, and the screen closes when the task has started the scan; its result
 * screen opens when the scan is done.
 */
public class AvScanFilesActivity extends FragmentActivity implements ScanTaskFragment.ScanResultListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportFragmentManager().findFragmentByTag(ScanTaskFragment.TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(ScanTaskFragment.newInstance(getIntent().getExtras()), ScanTaskFragment.TAG).commit();
        }
    }

    @Override
    public void onResult(Integer result) {
        finish();
    }
}
