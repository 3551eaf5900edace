package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.RatingBar;

import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.rateus.gui.KMSRateUsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RateUsDialogTest {
    private static final long FIFTEEN_DAYS = 15L * 24 * 60 * 60 * 1000;

    private KMSRateUsActivity open() {
        Intent intent = new Intent(KMSApplication.getInstance(), KMSRateUsActivity.class);
        // The device's task list, which the screen reads on each resume, holds the screen.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = intent.getComponent();
        shadowOf(KMSApplication.getInstance().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        KMSRateUsActivity screen = Robolectric.buildActivity(KMSRateUsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void laterAsksAgainInFifteenDaysAndFullStarsOpenTheStorePage() {
        TrialSettings settings = SettingsRegistry.getTrialSettings();
        settings.setValue(0, System.currentTimeMillis() - 1000);
        settings.saveAll();
        // the periodic event raises the prompt
        KMSApplication.alarmScheduler.schedule(5);
        assertTrue(TrialSettings.isTrialActive());

        KMSRateUsActivity screen = open();
        ThemedAlertDialog prompt = (ThemedAlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(prompt.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        long before = System.currentTimeMillis();
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertFalse(TrialSettings.isTrialActive());
        long next = (Long) settings.getValue(0);
        assertTrue(next >= before + FIFTEEN_DAYS);
        assertEquals(next, KMSApplication.alarmScheduler.getStorage().getEvent(5).getNextUTCDate().getTime());

        screen = open();
        prompt = (ThemedAlertDialog) ShadowDialog.getLatestDialog();
        RatingBar stars = (RatingBar) prompt.findViewById(R.id.rating_bar);
        stars.setRating(stars.getMax());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith(screen.getPackageName()));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aLowerRatingOffersTheFeedbackMailWhichNeedsAMailApp() {
        KMSRateUsActivity screen = open();
        ThemedAlertDialog prompt = (ThemedAlertDialog) ShadowDialog.getLatestDialog();
        RatingBar stars = (RatingBar) prompt.findViewById(R.id.rating_bar);
        stars.setRating(3);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ThemedAlertDialog feedback = (ThemedAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(feedback != prompt);
        feedback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.str_rate_feedback_no_email), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
