package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.evvania.antispam.AntiSpamStorage;
import com.evvania.hero.R;
import com.evvania.kmsshared.AppStartTest;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.cellmon.VoiceEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Iterator;

@RunWith(RobolectricTestRunner.class)
public class AntiSpamSetupTest {
    @Before
    public void setUp() {
        CallFilterTestAccess.freshApp();
    }

    @Test
    public void theFinishedScreenClosesTheSetupWithSuccessOrSharesTheApp() {
        AntiSpamSetupActivity activity = Robolectric.buildActivity(AntiSpamSetupActivity.class,
                AntiSpamSetupActivity.createIntent(CallFilterTestAccess.freshApp())).setup().get();
        activity.findViewById(R.id.wizard_secondary_button).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.wizard_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theWizardTurnsTheFilterOnAndTheModeInSettingsTurnsItOff() {
        AntiSpamStorage.instance().create(CallFilterTestAccess.rule(1, "+15550111"));
        KMSApplication.getInstance().initialize();
        // The device's task list, which the screens read on each resume, holds the app's task.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = AntiSpamWizardActivity.createIntent(KMSApplication.getInstance()).getComponent();
        shadowOf(KMSApplication.getInstance().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        AntiSpamWizardActivity wizard = Robolectric.buildActivity(AntiSpamWizardActivity.class,
                AntiSpamWizardActivity.createIntent(KMSApplication.getInstance())).setup().get();
        wizard.findViewById(R.id.wizard_button).performClick();
        assertEquals(AntiPhishingActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, AppContext.getViewModelFactory().getMode());
        CallFilterTestAccess.ring("+15550111");
        assertTrue(AppContext.getSessionInfo().voiceEventIterator().next().isBlocked());

        SettingTabs.openSearch(wizard, 3);
        Intent opened;
        do {
            // the blocked call's screen (TransparentActivity), started from the call's thread, may come first
            opened = shadowOf(wizard).getNextStartedActivity();
        } while (!SettingsActivity.class.getName().equals(opened.getComponent().getClassName()));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = (ListView) settings.findViewById(R.id.details).findViewById(R.id.settingsDetailListView);
        rows.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView modes = CallFilterTestAccess.findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        shadowOf(modes).performItemClick(0);
        assertEquals(0, AppContext.getViewModelFactory().getMode());
        CallFilterTestAccess.ring("+15550111");
        Iterator<VoiceEvent> calls = AppContext.getSessionInfo().voiceEventIterator();
        // the first call still rings, ended by the filter; the second one passes
        assertTrue(calls.next().isBlocked());
        assertFalse(calls.next().isBlocked());
    }

    private static String text(ListView rows, int row, int view) {
        return ((TextView) rows.getAdapter().getView(row, null, rows).findViewById(view)).getText().toString();
    }

    @Test
    public void theSettingsDialogFollowsTheModeAndTheLists() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AntispamSettingsDialog.show(host.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().getFragments().get(0);
        ListView rows = CallFilterTestAccess.findList(dialog.getDialog().getWindow().getDecorView());
        String[] modes = host.getResources().getStringArray(R.array.antispam_modes);
        assertEquals(modes[0], text(rows, 0, R.id.subtitle));
        assertEquals("0", text(rows, 1, R.id.count));

        AppContext.getViewModelFactory().setMode(2);
        AntiSpamStorage.instance().create(CallFilterTestAccess.rule(1, "+15550111"));
        AppStartTest.deliverTheEvents();
        assertEquals(modes[2], text(rows, 0, R.id.subtitle));
        assertEquals("1", text(rows, 1, R.id.count));
    }
}
