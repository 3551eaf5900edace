package com.evvania.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evvania.antiphishing.AntiPhishingMode;
import com.evvania.hero.R;
import com.evvania.kmsshared.AppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import app.core.AppContext;
import app.core.ItemListSettings;
import app.core.SafeBrowsingActivity;
import app.core.SettingsRegistry;

@RunWith(RobolectricTestRunner.class)
public class ShareItActivityTest {
    private ShareItActivity open(int fromType) {
        Intent intent = ShareItActivity.createIntent(RuntimeEnvironment.getApplication(), fromType, false);
        return Robolectric.buildActivity(ShareItActivity.class, intent).setup().get();
    }

    /**
     * The app's own way in: the last step of the web protection setup recommends the app, which
     * opens this screen for that setup (source 6).
     */
    @Test
    public void theBrowserSetupsRecommendButtonOpensItAndItsShareButtonSendsTheAppText() {
        Application app = RuntimeEnvironment.getApplication();
        ItemListSettings reminder = SettingsRegistry.getTredenarySettings();
        assertTrue(reminder.isEnabled());
        Intent entry = SafeBrowsingActivity.createIntent(app, false);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = entry.getComponent();
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        ActivityController<SafeBrowsingActivity> setup = Robolectric.buildActivity(SafeBrowsingActivity.class, entry).setup();
        try {
            setup.get().findViewById(R.id.wizard_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            setup.get().findViewById(R.id.secondary_action).performClick();
            Intent opened = shadowOf(setup.get()).getNextStartedActivity();
            ShareItActivity screen = Robolectric.buildActivity(ShareItActivity.class, opened).setup().get();
            assertEquals(screen.getString(R.string.str_dialog_share_it_from_unknown_title),
                    ((TextView) screen.findViewById(R.id.share_dialog_title_textview)).getText().toString());

            screen.findViewById(R.id.dialog_share_it_button).performClick();

            Intent chooser = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(screen.getString(R.string.str_share_app_text), send.getStringExtra(Intent.EXTRA_TEXT));
            assertTrue(screen.isFinishing());
            assertFalse(SettingsRegistry.getTredenarySettings().isEnabled());
        } finally {
            // The setup switched browser protection on (its mode change runs on a thread of its
            // own) and marked itself done: both are put back for the tests that follow.
            setup.pause().stop().destroy();
            for (long end = System.currentTimeMillis() + 5000; AppContext.getErrorReporter().getMode() != AntiPhishingMode.Standard
                    && System.currentTimeMillis() < end; ) {
                Thread.yield();
            }
            AppContext.getErrorReporter().setMode(AntiPhishingMode.Disabled);
            AppStartTest.SetUpApplication.forgetTheSettings();
        }
    }

    @Test
    public void closeOnlyEndsTheScreenAndAnUnknownSourceShowsNothing() {
        ShareItActivity screen = open(2);
        screen.findViewById(R.id.dialog_close_button).performClick();
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());

        assertTrue(open(4).isFinishing());
    }
}
