package com.norsavia.taskreputation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;

import com.dorrarex.components.accessibility.AppAccessibilityService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.core.AccessibilityHandlerRegistry;

/**
 * The overlay guard on the accessibility service: a screen watched through the SDK's API loses its focus, and
 * the next window change the service reports names the app that came over it.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlapActivityTest {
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
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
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
