package com.norsavia.taskreputation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;

import com.dorrarex.components.accessibility.AppAccessibilityService;
import com.evvania.KisMainActivity;
import com.evvania.kmsshared.AppStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.AccessibilityHandlerRegistry;

/**
 * The overlay guard on the accessibility service: a watched screen of the app loses its focus, and
 * the next window change the service reports names the app that came over it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStartTest.SetUpApplication.class)
public class OverlapActivityTest {
    /** The main screen shows at a later start (on a first one it hands over to the wizard). */
    @After
    public void forgetTheSettings() throws InterruptedException {
        AppStartTest.SetUpApplication.finish();
    }

    private static void windowOf(AppAccessibilityService service, String packageName) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        service.onAccessibilityEvent(event);
    }

    @Test
    public void anAppOverAWatchedScreenIsReported() {
        // the user turned the app's accessibility service on
        android.content.ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.Secure.putInt(settings, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(settings, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                AccessibilityHandlerRegistry.getInstance(RuntimeEnvironment.getApplication()).getComponentName());
        AppAccessibilityService service = Robolectric.setupService(AppAccessibilityService.class);
        // the main screen is the device's top task, which its controller checks on resume
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), KisMainActivity.class);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        Activity screen = Robolectric.buildActivity(KisMainActivity.class).setup().get();
        List<String> overlaps = new ArrayList<>();
        TaskReputationManager.getInstance(screen).addOverlapActivityListener(screen,
                (packageName, className) -> overlaps.add(packageName));

        windowOf(service, screen.getPackageName());
        screen.getWindow().getCallback().onWindowFocusChanged(false);
        windowOf(service, "com.example.overlay");

        assertEquals(List.of("com.example.overlay"), overlaps);
        TaskReputationManager.getInstance(screen).removeOverlapActivityListener(screen);
    }
}
