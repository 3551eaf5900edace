package com.evvania.kmsshared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.AppContext;
import app.core.AssetConfig;
import app.core.JsonPrefs;
import app.core.SettingsRegistry;
import app.core.SettingsStore2;
import com.norsavia.AppInstallationReceiver;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The app's start, as the README's start command runs it: Robolectric creates the Application
 * named in the manifest, which brings the stored settings up to date, the launcher activity declared there is launched, and the text of the
 * screen that opens is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startOpensTheLauncherScreen() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        assertSame(application, KMSApplication.getInstance());
        assertSame(application, KMSApplication.getContext());
        assertEquals("the stored settings are of the current layout", 9, SettingsRegistry.getSeptenarySettings().getMaxRetries());

        Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        assertNotNull("the manifest declares a launcher activity", launcher);
        Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // The app's task is the running one, as on a device when its screen shows.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = launcher.getComponent();
        shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        Activity shown = Robolectric.buildActivity(cls, launcher).setup().get();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(shown).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            // The launcher handed over to another screen (on a first start, the setup wizard).
            Class<? extends Activity> nextCls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(nextCls, next).setup().get();
            ShadowLooper.idleMainLooper();
        }
        StringBuilder text = new StringBuilder();
        collectText(shown.getWindow().getDecorView(), text);
        System.out.println("Screen " + shown.getClass().getName() + ":\n" + text);
        assertFalse("the screen shows no text", text.toString().trim().isEmpty());
    }

    /** Grants the permissions the manifest asks for, as the system does for an installed app. */
    public static void grantTheManifestsPermissions(Application app) {
        try {
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets the app's event bus hand what was published to the handlers on its threads, and the main
     * thread run what they post to it, a few rounds for the events that handlers publish in turn.
     * The main thread runs while the bus delivers: a handler may wait for it, and only this thread
     * runs it.
     */
    public static void deliverTheEvents() {
        for (int round = 0; round < 3; round++) {
            for (String executor : new String[] {"normalExecutor", "priorityExecutor"}) {
                Future<?> delivered = ((ExecutorService) ReflectionHelpers.getField(AppContext.getEventBus(), executor)).submit(() -> { });
                for (int wait = 0; !delivered.isDone(); wait++) {
                    try {
                        delivered.get(10, TimeUnit.MILLISECONDS);
                    } catch (TimeoutException e) {
                        if (wait == 1000) {
                            throw new AssertionError(e);
                        }
                        ShadowLooper.idleMainLooper();
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                }
            }
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * After every test, whatever Application it used (Robolectric resets each ShadowProvider then,
     * the test's app and main thread still in place): the bus delivers the test's events and goes,
     * and the crash handlers its app's start put in place go too. Neither runs into a later test,
     * whose start would wrap its handlers around them, and the SDK's one instance, started again
     * there, around itself.
     */
    public static class EachTestsAppEnds implements ShadowProvider {
        @Override
        public void reset(ClassTracker classTracker) {
            SetUpApplication.forgetTheEvents();
            Thread.setDefaultUncaughtExceptionHandler(null);
        }

        @Override
        public String[] getProvidedPackageNames() {
            return new String[0];
        }

        @Override
        public Collection<Map.Entry<String, String>> getShadows() {
            return Collections.emptyList();
        }
    }

    /** The app as a later start finds it: an earlier start ran the setup wizard to its end. */
    public static class SetUpApplication extends KMSApplication {
        @Override
        public void onCreate() {
            appContext = this;
            forgetTheSettings();
            SettingsRegistry.getOctonarySettings().enable();
            SettingsStore2 agreements = SettingsRegistry.getSeptenarySettings();
            agreements.setTimeoutSeconds(AssetConfig.readFirstValue(this));
            agreements.saveAll();
            super.onCreate();
        }

        /** Lets the init thread end, so that it runs into no later test, and forgets the settings. */
        public static void finish() throws InterruptedException {
            for (int i = 0; i < 200 && !Utils.isWizardRequired() && !KMSApplication.isReady(); i++) {
                Thread.sleep(50);
            }
            forgetTheSettings();
        }

        /**
         * Empties the settings file, which stays loaded between tests, as at a first start, with
         * the antivirus's monitor mode read from it and its new-app receiver's registration, and the
         * event bus (once it has delivered its events) and the issues, which other tests' handlers
         * may still be on.
         */
        public static void forgetTheSettings() {
            ReflectionHelpers.setField(JsonPrefs.getInstance(), "json", new JSONObject());
            ReflectionHelpers.setStaticField(SettingsRegistry.class, "instance", null);
            Object antivirusMonitor = ReflectionHelpers.getStaticField(AppContext.class, "antivirusMonitor");
            if (antivirusMonitor != null) {
                ReflectionHelpers.setField(antivirusMonitor, "monitorMode", null);
            }
            // the new-app receiver that monitor registered is an earlier app's: the next start's mode
            // switch is not to unregister it from its own
            ReflectionHelpers.setStaticField(AppInstallationReceiver.class, "sRegistered", false);
            forgetTheEvents();
        }

        /** The event bus, once it has delivered its events, and the issues, which handlers are on. */
        public static void forgetTheEvents() {
            // what the bus still holds is this test's to deliver, not the next one's
            if (ReflectionHelpers.getStaticField(AppContext.class, "eventBus") != null) {
                deliverTheEvents();
            }
            ReflectionHelpers.setStaticField(AppContext.class, "eventBus", null);
            ReflectionHelpers.setStaticField(AppContext.class, "issues", null);
        }
    }

    @After
    public void forgetTheSettings() throws InterruptedException {
        SetUpApplication.finish();
    }

    /** A later start runs the start-up on the init thread, without a screen or receiver asking. */
    @Test
    @Config(application = SetUpApplication.class)
    public void aLaterStartRunsTheStartUpOnItsOwnThread() throws Exception {
        for (int i = 0; i < 200 && !KMSApplication.isReady(); i++) {
            Thread.sleep(50);
        }
        assertTrue(KMSApplication.isReady());
    }

    private static void collectText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), out);
            }
        }
    }
}
