package com.evvania.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.evvania.hero.R;
import com.evvania.kmsshared.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.core.SettingsRegistry;

@RunWith(RobolectricTestRunner.class)
public class KMSEnterCodeActivityTest {
    private static final int[] KEYS = {R.id.Button00, R.id.activity_button, R.id.Button02, R.id.Button03, R.id.Button04,
            R.id.Button05, R.id.Button06, R.id.Button07, R.id.Button08, R.id.Button09};

    private KMSEnterCodeActivity open() {
        return Robolectric.buildActivity(KMSEnterCodeActivity.class, new Intent().putExtras(new Bundle())).setup().get();
    }

    private static void enter(KMSEnterCodeActivity screen, String code) {
        for (char digit : code.toCharArray()) {
            screen.findViewById(KEYS[digit - '0']).performClick();
        }
        screen.findViewById(R.id.ButtonEnter).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String hint(KMSEnterCodeActivity screen) {
        return ((TextView) screen.findViewById(R.id.TextEnterCode)).getText().toString();
    }

    @Test
    public void theSecretCodeSetInTheWizardOpensTheScreenAndAWrongOneIsRefused() {
        assertTrue(Utils.saveSecretCode("2468"));
        KMSEnterCodeActivity screen = open();
        assertEquals(screen.getString(R.string.str_enter_code_hint), hint(screen));

        enter(screen, "1357");
        assertEquals(screen.getString(R.string.str_enter_code_wrong_code), hint(screen));
        assertFalse(screen.isFinishing());

        enter(screen, "2468");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aForgottenCodeIsReplacedWithTheRecoveryCode() {
        Utils.saveSecretCode("2468");
        SettingsRegistry.getSeptenarySettings().setRestoreCode("0011223344556677");
        KMSEnterCodeActivity screen = open();

        screen.findViewById(R.id.ButtonMenu).performClick();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertFalse(question.isShowing());
        assertEquals(screen.getString(R.string.str_enter_code_recovery_hint), hint(screen));

        enter(screen, "9999999999999999");
        assertEquals(screen.getString(R.string.str_enter_code_wrong_code), hint(screen));
        enter(screen, "0011223344556677");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(screen.getString(R.string.str_wizard_secret_code_new), hint(screen));

        enter(screen, "123");
        assertEquals(screen.getString(R.string.str_enter_code_short_code_toast), hint(screen));
        enter(screen, "8642");
        assertEquals(screen.getString(R.string.str_wizard_secret_code_repeat), hint(screen));
        enter(screen, "8642");
        assertTrue(screen.isFinishing());

        KMSEnterCodeActivity again = open();
        enter(again, "2468");
        assertFalse(again.isFinishing());
        enter(again, "8642");
        assertTrue(again.isFinishing());
    }

    @Test
    public void aNewIntentStartsAgainAtTheSecretCode() {
        Utils.saveSecretCode("2468");
        SettingsRegistry.getSeptenarySettings().setRestoreCode("0011223344556677");
        ActivityController<KMSEnterCodeActivity> controller = Robolectric.buildActivity(KMSEnterCodeActivity.class, new Intent().putExtras(new Bundle())).setup();
        KMSEnterCodeActivity screen = controller.get();
        screen.findViewById(R.id.ButtonMenu).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        controller.newIntent(new Intent().putExtras(new Bundle()));
        assertEquals(screen.getString(R.string.str_enter_code_hint), hint(screen));
        enter(screen, "2468");
        assertTrue(screen.isFinishing());
    }
}
