package com.evvania.gui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.widget.TextView;

import com.evvania.hero.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.core.ThemedAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class KMS6ManageSpaceActivityTest {
    @Test
    public void manageSpaceShowsWhyAndCloseEndsTheScreen() {
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        assertTrue(KMS6ManageSpaceActivity.class.getName().equals(info.manageSpaceActivityName));

        ActivityController<KMS6ManageSpaceActivity> controller =
                Robolectric.buildActivity(KMS6ManageSpaceActivity.class, new Intent()).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(R.id.message)).getText().toString();
        String appName = RuntimeEnvironment.getApplication().getString(R.string.app_name);
        assertTrue(text, text.startsWith(appName + " keeps"));

        ((ThemedAlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertTrue(controller.get().isFinishing());
    }
}
