package com.norsavia.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SmFingerprintTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private Location located;
    private Integer error;

    private final LocationReceiver receiver = new LocationReceiver() {
        @Override
        public void onSuccess(Location location) {
            located = location;
        }

        @Override
        public void onError(int errorCode) {
            error = errorCode;
        }
    };

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
    }

    @Test
    public void persistentPropertiesAndTheirDigestComeFromTheDevice() {
        ShadowBuild.setModel("Pixel 1");
        FingerprintPersistentProperties first = new SmFingerprint(app).getPersistentProperties();
        assertEquals("356938035643809", first.getDeviceId());
        assertEquals("Pixel 1", first.getModel());
        assertEquals(first.getHash(), new SmFingerprint(app).getPersistentProperties().getHash());

        ShadowBuild.setModel("Pixel 2");
        assertNotEquals(first.getHash(), new SmFingerprint(app).getPersistentProperties().getHash());
        assertEquals(Build.VERSION.SDK_INT, new SmFingerprint(app).getNotPersistentProperties().getSdkVersion());
    }

    @Test
    public void onlyAFreshAccurateFixIsDeliveredAndDisabledProvidersEndTheRequest() {
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        SmFingerprint fingerprint = new SmFingerprint(app);
        fingerprint.requestLocation(receiver, LocationProviders.Network);

        Location stale = fix(LocationManager.NETWORK_PROVIDER, 50, System.currentTimeMillis() - 3 * 60 * 1000);
        shadowOf(locations).simulateLocation(stale);
        Location vague = fix(LocationManager.NETWORK_PROVIDER, 5000, System.currentTimeMillis());
        shadowOf(locations).simulateLocation(vague);
        ShadowLooper.idleMainLooper();
        assertNull(located);

        Location good = fix(LocationManager.NETWORK_PROVIDER, 50, System.currentTimeMillis());
        shadowOf(locations).simulateLocation(good);
        ShadowLooper.idleMainLooper();
        assertEquals(good.getTime(), located.getTime());
        assertEquals(50f, located.getAccuracy(), 0f);

        fingerprint.cancelLocationRequest();
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        fingerprint.requestLocation(receiver, LocationProviders.All);
        assertEquals(Integer.valueOf(-12), error);
    }

    @Test
    public void aSingleProviderRequestAfterAnAllRequestEndsWhenThatProviderIsOff() {
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        SmFingerprint fingerprint = new SmFingerprint(app);
        fingerprint.requestLocation(receiver, LocationProviders.All);
        shadowOf(locations).simulateLocation(fix(LocationManager.GPS_PROVIDER, 5, System.currentTimeMillis()));
        ShadowLooper.idleMainLooper();
        fingerprint.cancelLocationRequest();

        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        fingerprint.requestLocation(receiver, LocationProviders.Network);
        assertEquals(Integer.valueOf(-14), error);
    }

    private static Location fix(String provider, float accuracy, long time) {
        Location location = new Location(provider);
        location.setAccuracy(accuracy);
        location.setTime(time);
        return location;
    }
}
