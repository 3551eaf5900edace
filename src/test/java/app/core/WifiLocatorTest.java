package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

import com.dorrarex.kts.antitheft.find.FindState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WifiLocatorTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final CountDownLatch done = new CountDownLatch(1);
    private Location found;
    private String failure;
    private final FindState stored = new FindState();

    private final LocationResultListener listener = new LocationResultListener() {
        @Override
        public void onLocation(Location location) {
            found = location;
            done.countDown();
        }

        @Override
        public void onFailure(String reason) {
            failure = reason;
            done.countDown();
        }
    };

    private final FindStateAccessor accessor = new FindStateAccessor() {
        @Override
        public FindState getFindState() {
            FindState state = new FindState();
            state.setAttempts(stored.getAttempts());
            return state;
        }

        @Override
        public void setFindState(FindState state) {
            stored.setAttempts(state.getAttempts());
        }
    };

    @Test
    public void aFixIsReportedWithWifiSwitchedOnForItThenWifiGoesBackOff() throws Exception {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        new WifiLocator(context, listener, accessor).start();
        assertTrue(wifi.isWifiEnabled());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        for (int i = 0; i < 50 && done.getCount() > 0; i++) {
            shadowOf(locations).simulateLocation(fix);
            done.await(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(48.85, found.getLatitude(), 0);
        // once located, the search ends: Wi-Fi goes back off and the attempts count afresh
        for (int i = 0; i < 50 && wifi.isWifiEnabled(); i++) {
            Thread.sleep(100);
        }
        assertFalse(wifi.isWifiEnabled());
        assertEquals(0, stored.getAttempts());
    }

    @Test
    public void afterThreeAttemptsTheSearchFailsAtOnceAndCountsAfresh() throws Exception {
        stored.setAttempts(3);
        new WifiLocator(context, listener, accessor).start();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertFalse(failure == null);
        assertEquals(0, stored.getAttempts());
    }
}
