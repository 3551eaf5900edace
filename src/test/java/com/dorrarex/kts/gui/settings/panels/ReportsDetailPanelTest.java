package com.dorrarex.kts.gui.settings.panels;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvania.kmsshared.reports.Reports;
import com.norsavia.antivirus.ThreatType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import app.core.SettingsActivity;

/** The reports panel lists the events the app recorded, also those of an earlier process. */
@RunWith(RobolectricTestRunner.class)
public class ReportsDetailPanelTest {
    @Test
    public void theReportsPanelListsTheEventsRecordedBeforeARestart() {
        Reports.removeAll();
        Reports.addDetection(ThreatType.Malware, "/sdcard/Download/game.apk", "EICAR-Test-File");
        // the app's process restarts: the log it held in memory is gone
        ReflectionHelpers.setStaticField(Reports.class, "entries", null);
        String text = reportsPanelText();
        Reports.removeAll();
        assertTrue(text, text.contains("EICAR-Test-File in /sdcard/Download/game.apk"));
    }

    /** An event of ten days ago is listed under the month's caption. */
    @Test
    public void anEventOfTenDaysAgoIsListedUnderTheLast30Days() {
        Reports.removeAll();
        Reports.addDetection(ThreatType.Malware, "/sdcard/Download/old.apk", "EICAR-Test-File");
        Object event = Reports.getFilteredEvents(-1).get(0);
        ReflectionHelpers.setField(event, "time", System.currentTimeMillis() - 10 * 86400000L);
        String text = reportsPanelText();
        Reports.removeAll();
        assertTrue(text, text.contains("Last 30 days"));
    }

    /** Opens the settings screen on the reports panel and gives the text it shows. */
    private static String reportsPanelText() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra("panel", 15);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = intent.getComponent();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder text = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collectText(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown()) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
