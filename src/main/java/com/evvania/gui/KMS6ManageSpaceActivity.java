/*
 * Activity whose only job is to show the manage-space dialog, with theme id 0 and no secure-screen
 * flag.
 */
package com.evvania.gui;

import android.os.Bundle;

import app.core.BaseActivity;
import app.core.ManageSpaceDialog;

public class KMS6ManageSpaceActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the dialog itself, so showing it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            ManageSpaceDialog.newInstance().show(getSupportFragmentManager(), ManageSpaceDialog.TAG);
        }
    }

    @Override
    public boolean isSecureScreen() {
        return false;
    }

    @Override
    protected int getThemeId() {
        return 0;
    }
}
