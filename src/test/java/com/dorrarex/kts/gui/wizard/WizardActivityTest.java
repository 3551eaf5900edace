package com.dorrarex.kts.gui.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.evvania.hero.R;
import com.evvania.issues.KsnSkippedIssue;
import com.evvania.kmsshared.Utils;
import com.evvania.kmsshared.AppStartTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import app.core.AppContext;
import app.core.BaseScreenController;
import app.core.FlagSettingsStore;
import app.core.JsonPrefs;
import app.core.SettingsRegistry;

@RunWith(RobolectricTestRunner.class)
public class WizardActivityTest {
    /**
     * A first start: the settings file, which stays loaded between tests, holds nothing yet; it is
     * emptied again afterwards, as a later start with the wizard done runs the init thread.
     */
    @Before
    @After
    public void firstInstall() {
        ReflectionHelpers.setField(JsonPrefs.getInstance(), "json", new JSONObject());
        ReflectionHelpers.setStaticField(SettingsRegistry.class, "instance", null);
        ReflectionHelpers.setStaticField(AppContext.class, "eventBus", null);
        ReflectionHelpers.setStaticField(AppContext.class, "issues", null);
    }

    /** Starts the wizard as the launcher's checkWizard does, and opens the screen it asks for. */
    private static WizardActivity openWizard() {
        assertTrue(Utils.isWizardRequired());
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        FlagSettingsStore octonary = SettingsRegistry.getOctonarySettings();
        BaseScreenController.startWizard(launcher, octonary, octonary.isEnabled(), false);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(WizardActivity.class.getName(), intent.getComponent().getClassName());
        // The device's task list, which ForegroundMonitor reads on each resume, holds the wizard.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = intent.getComponent();
        shadowOf(launcher.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        WizardActivity wizard = Robolectric.buildActivity(WizardActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return wizard;
    }

    @Test
    public void aFirstStartOpensTheWelcomeStepAndALaterStartRecordsTheAgreement() {
        WizardActivity wizard = openWizard();
        assertEquals(WizardType.Main, wizard.getWizardType());
        assertNotNull(wizard.findViewById(R.id.countryInfo));
        assertNotNull(wizard.findViewById(R.id.btnNext));

        // Once the wizard has run, a start without the agreement opens the agreements wizard.
        SettingsRegistry.getOctonarySettings().enable();
        wizard = openWizard();
        assertEquals(WizardType.Agreements, wizard.getWizardType());
        assertFalse(Utils.isEulaAgreed());
        ((CheckBox) wizard.findViewById(R.id.eula_accept_checkbox)).setChecked(true);
        ((CheckBox) wizard.findViewById(R.id.ksn_accept_check_box)).setChecked(true);
        wizard.findViewById(R.id.agreement_updated_continue_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Utils.isEulaAgreed());
        assertTrue(Utils.isKsnAgreed());
        assertFalse(Utils.isWizardRequired());
    }

    @Test
    public void leavingTheNetworkStatementUnacceptedRaisesItsIssue() {
        SettingsRegistry.getOctonarySettings().enable();
        WizardActivity wizard = openWizard();
        ((CheckBox) wizard.findViewById(R.id.eula_accept_checkbox)).setChecked(true);
        assertNull(AppContext.getNetworkMonitor().getIssueById(KsnSkippedIssue.classKey));
        wizard.findViewById(R.id.agreement_updated_continue_btn).performClick();
        AppStartTest.deliverTheEvents();
        assertTrue(Utils.isEulaAgreed());
        assertFalse(Utils.isKsnAgreed());
        assertNotNull(AppContext.getNetworkMonitor().getIssueById(KsnSkippedIssue.classKey));
    }
}
