package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.dorrarex.kts.gui.wizard.steps.UcpReadyCheckWorkThreadLoader;
import com.dorrarex.standin.wear.WatchStandIn;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.wear.WearableEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * The watch bridge: with Play services on the phone and a watch paired, the app's status events
 * (here: the beep the watch asked for has stopped) reach the watch as a data item.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchStatusTest {
    private static boolean contains(byte[] data, byte[] part) {
        for (int i = 0; i + part.length <= data.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(data, i, i + part.length), part)) {
                return true;
            }
        }
        return false;
    }

    @After
    public void eventsStayOnThePhone() {
        SettingsRegistry.getSeptenarySettings().setValue(6, false).saveAll();
        // the bridge's client is the process's: the next test's app makes its own
        ReflectionHelpers.setStaticField(UcpManager.class, "instance", null);
        ReflectionHelpers.setStaticField(UcpEventDispatcher.class, "instance", null);
    }

    /** Play services on the phone with a watch paired, and the app set up. */
    private static WatchStandIn pairedWatch() {
        Application app = RuntimeEnvironment.getApplication();
        installPlayServices();
        WatchStandIn watch = new WatchStandIn();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.google.android.gms", "wearable"), watch);
        KMSApplication.getInstance().initialize();
        return watch;
    }

    /**
     * Play services' build for watches (version code 8115300), whose own signature alone is
     * checked: the certificate the availability check knows.
     */
    public static void installPlayServices() {
        PackageInfo services = new PackageInfo();
        services.packageName = "com.google.android.gms";
        services.versionCode = 8115300;
        for (ByteBlobBase.StringCodec certificate : StringTables.Difficulty26.entries) {
            if (services.signatures == null && certificate.data().length > 0) {
                services.signatures = new Signature[] {new Signature(certificate.data())};
            }
        }
        services.applicationInfo = new ApplicationInfo();
        services.applicationInfo.packageName = services.packageName;
        services.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(services);
    }

    /** Whether the watch has been told of the event: waits for it a while. */
    private static boolean told(WatchStandIn watch, WearableEvent event) throws InterruptedException {
        byte[] data = SerializationUtil.serialize(event);
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            for (WatchStandIn.Item item : watch.items()) {
                if (contains(item.data, data)) {
                    return true;
                }
            }
            Thread.sleep(10);
        }
        return false;
    }

    @Test
    public void theBeepsEndReachesTheConnectedWatch() throws Exception {
        WatchStandIn watch = pairedWatch();
        // the user lets the app's events go to the watch
        SettingsRegistry.getSeptenarySettings().setValue(6, true).saveAll();
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(500, 0));

        BeepAlarm.getInstance().start();
        BeepAlarm.getInstance().stop();

        assertTrue(told(watch, new WearableEvent(WearableEvent.EventType.Common, 2013, WearableEvent.Level.Info, 0, null)));
    }

    /** Events go to the watch only while the user's setting lets them: one made before is not sent later. */
    @Test
    public void theWatchIsToldNothingWhileTheSettingIsOff() throws Exception {
        WatchStandIn watch = pairedWatch();

        WearEventLogger.reportNotification(2013);
        SettingsRegistry.getSeptenarySettings().setValue(6, true).saveAll();
        WearEventLogger.cancelNotification(2013);

        // the watch's events come in order: the later one there, the earlier one would be too
        assertTrue(told(watch, new WearableEvent(WearableEvent.EventType.CancelNotification, 2013, null, 0, null)));
        byte[] before = SerializationUtil.serialize(new WearableEvent(WearableEvent.EventType.Common, 2013, WearableEvent.Level.Info, 0, null));
        for (WatchStandIn.Item item : watch.items()) {
            assertFalse(contains(item.data, before));
        }
    }

    /**
     * An event held until the bridge connects goes to the watch once: a later restart of the bridge,
     * as the wizard's check makes, sends it no more.
     */
    @Test
    public void aHeldEventIsNotSentAgainOnTheNextConnection() throws Exception {
        WatchStandIn watch = pairedWatch();
        SettingsRegistry.getSeptenarySettings().setValue(6, true).saveAll();
        WearableEvent held = new WearableEvent(WearableEvent.EventType.CancelNotification, 2013, null, 0, null);
        WearEventLogger.cancelNotification(2013);
        assertTrue(told(watch, held));

        UcpReadyCheckWorkThreadLoader check = new UcpReadyCheckWorkThreadLoader(() -> { });
        while (check.getProgress() == 0) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        WearEventLogger.cancelNotification(2014);

        assertTrue(told(watch, new WearableEvent(WearableEvent.EventType.CancelNotification, 2014, null, 0, null)));
        int sent = 0;
        for (WatchStandIn.Item item : watch.items()) {
            sent += contains(item.data, SerializationUtil.serialize(held)) ? 1 : 0;
        }
        assertEquals(1, sent);
    }
}
