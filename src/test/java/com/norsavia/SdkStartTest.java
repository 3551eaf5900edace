package com.norsavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.norsavia.sdkstatus.SdkStatusType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;


import com.evvania.kmsshared.AppStartTest;
import com.evvania.kmsshared.KMSApplication;

import app.core.BasesUpdateJobsTest;
import app.core.ComponentEntry;
import app.core.ComponentsInitializer;
import app.core.SdkCore;
import app.core.SdkEnvironment;

/**
 * The SDK's start from the application: NorsaVia.init starts the engine (its stand-in), the SDK's
 * service and its alarms, and the status calls report it; turning protection off stops the
 * service and the alarms.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkStartTest.InstalledApplication.class)
public class SdkStartTest {
    /** The app as the system installs it: the permissions its manifest asks for are granted. */
    public static class InstalledApplication extends KMSApplication {
        @Override
        public void onCreate() {
            AppStartTest.grantTheManifestsPermissions(this);
            super.onCreate();
        }
    }

    /** The SDK started here goes with the test, as with its process. */
    @After
    public void stopTheSdk() {
        BasesUpdateJobsTest.InstalledApplication.newProcess();
    }

    @Test
    public void theApplicationStartsTheSdkAndProtectionOffStopsIt() {
        Application app = RuntimeEnvironment.getApplication();

        assertTrue(NorsaVia.isInitialized());
        assertTrue(SdkCore.getInstance().isInitDone());
        // The app's start also starts the scheduler's service; the SDK's is among those started.
        boolean sdkServiceStarted = false;
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            sdkServiceStarted |= SdkService.class.getName().equals(service.getComponent().getClassName());
        }
        assertTrue(sdkServiceStarted);
        assertTrue(AlarmReceiver.isAlarmSet(app, AlarmReceiver.getIntentAlarmPopularity(app)));
        // no healthcare server: the status has no information
        assertEquals(SdkStatusType.NoInfo, NorsaVia.requestSdkStatus().getStatus());

        SdkCore.getInstance().setEnabled(false);
        assertFalse(SdkEnvironment.getInstance().isBlocked());
        assertEquals(SdkService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(AlarmReceiver.isAlarmSet(app, AlarmReceiver.getIntentAlarmPopularity(app)));
    }

    @Test
    public void aComponentFolderLeftByAnExtractionCutShortIsRemovedAtTheNextStart() throws Exception {
        File data = SdkCore.getInstance().getDataDir();
        // what an extraction cut short leaves: the component's folder, without its files and marker
        ComponentEntry cutShort = ReflectionHelpers.callConstructor(ComponentEntry.class,
                ClassParameter.from(String.class, "core"),
                ClassParameter.from(ComponentEntry.Version.class, new ComponentEntry.Version(2, 10, 3)),
                ClassParameter.from(File.class, null), ClassParameter.from(String.class, null),
                ClassParameter.from(boolean.class, false));
        File folder = new File(data, "components/" + cutShort.getArchiveName());
        assertTrue(folder.mkdirs());

        ComponentsInitializer.initialize(RuntimeEnvironment.getApplication(), data, SdkEnvironment.getInstance());

        assertFalse(folder.exists());
    }
}
