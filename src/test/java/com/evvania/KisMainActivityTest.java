package com.evvania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvania.hero.R;
import com.evvania.kmsshared.AppStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import app.core.SettingsActivity;

/**
 * The main screen at a later start: the shield tells how many problems are open, and the menu
 * buttons reach their screens (here the settings).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStartTest.SetUpApplication.class)
public class KisMainActivityTest {
    @After
    public void forgetTheSettings() throws InterruptedException {
        AppStartTest.SetUpApplication.finish();
    }

    /** Opens the launcher as the system does when the user taps the app's icon. */
    public static KisMainActivity openMainScreen() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = launcher.getComponent();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        KisMainActivity main = Robolectric.buildActivity(KisMainActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void theShieldShowsTheProblemsAndTheSettingsButtonOpensTheSettings() {
        KisMainActivity main = openMainScreen();
        assertNull("no wizard: it ran at an earlier start", shadowOf(main).getNextStartedActivity());

        TextView problems = main.findViewById(R.id.shield_issues_text);
        assertEquals(View.VISIBLE, problems.getVisibility());
        assertFalse(problems.getText().toString().isEmpty());

        tapMenuButton(main, R.string.kis_menu_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The main screen's menu button of that label, tapped, and what it asks for delivered. */
    public static void tapMenuButton(KisMainActivity main, int labelId) {
        ViewGroup buttons = main.findViewById(R.id.menu_buttons_viewgroup);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            TextView text = buttons.getChildAt(i).findViewById(R.id.menu_button_text_textview);
            if (main.getString(labelId).contentEquals(text.getText())) {
                buttons.getChildAt(i).performClick();
                AppStartTest.deliverTheEvents();
                return;
            }
        }
        throw new AssertionError("no button " + main.getString(labelId));
    }
}
