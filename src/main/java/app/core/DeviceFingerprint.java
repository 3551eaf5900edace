package app.core;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.norsavia.fingerprint.CellIdentity;
import com.norsavia.fingerprint.FingerprintNotPersistentProperties;
import com.norsavia.fingerprint.FingerprintPersistentProperties;
import com.norsavia.fingerprint.LocationProviders;
import com.norsavia.fingerprint.LocationReceiver;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Collects device identifiers into two groups. One group goes to FingerprintPersistentProperties
 * together with a digest of it; the other goes to FingerprintNotPersistentProperties. Telephony
 * reads need phone-state permission, or the platform throws SecurityException.
 */
public final class DeviceFingerprint {
    private static final byte[] ENCODED = {42, 110, -49, -50, 78, -78, 78, -78, 78, -78, 63, -63, 63, 63,
            -54, -9, 63, -54, -9, 63, -54, -9, 63, 13, -10, 14, -3, -6, -5, -5, 10, -5, -14, -3, 3, -8, 7, -1, -9, -11,
            -7, -20, 5, 3, 1};
    private static int keySeed = 197;
    private final Context context;
    private final LocationTracker locationTracker;


    /**
     * The tracker reads its accuracy limits from SignedProperties once, in its constructor, so
     * later changes to those properties do not reach this instance.
     */
    public DeviceFingerprint(Context context) {
        this.context = context;
        this.locationTracker = new LocationTracker(new SystemLocationSource(context));
    }

    private String getSecureSetting() {
        return Settings.Secure.getString(context.getContentResolver(), decode(19, 22, ENCODED[44]));
    }

    private String getDeviceId3() {
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(decode(31, ENCODED[36], -ENCODED[27]));
        return telephonyManager.getDeviceId();
    }

    private String getLocale() {
        return Locale.getDefault().toString();
    }

    private String getIpAddress2() {
        final WifiInfo wifiinfo = ((WifiManager) context.getSystemService(decode(28, ENCODED[44] - 1, ENCODED[36]))).getConnectionInfo();
        final int ip = wifiinfo.getIpAddress();
        // WifiInfo packs the IPv4 address low byte first, so the first octet is ip & 0xFF. For
        // example, 0x0100A8C0 yields 192, 168, 0, 1 in that order.
        return String.format(Locale.ENGLISH, decode(-ENCODED[15], 82, ENCODED[44] - 1),
                (ip & 0xFF),
                (ip >> 8 & 0xFF),
                (ip >> 16 & 0xFF),
                (ip >> 24 & 0xFF));
    }

    private int getScreenDensity() {
        // Multiplies horizontal and vertical dpi and truncates the result, so 320.0 by 320.0 gives
        // 102400.
        return (int)(context.getResources().getDisplayMetrics().xdpi * context.getResources().getDisplayMetrics().ydpi);
    }

    private String getDeviceModel() {
        return Build.MODEL;
    }

    private String getOperatorName() {
        // Returns the value of DeviceInfoUtils.getWifiMacAddress, which feeds both the digest and
        // the persistent properties.
        return DeviceInfoUtils.getWifiMacAddress(context);
    }

    private int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    private String getSimSerialNumber2() {
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(decode(31, ENCODED[36], -ENCODED[27]));
        return telephonyManager.getSimSerialNumber();
    }

    private int getScreenPixels() {
        // Width times height, for example 1080 * 1920 = 2073600. The product is the same in either
        // orientation.
        return context.getResources().getDisplayMetrics().widthPixels * context.getResources().getDisplayMetrics().heightPixels;
    }

    // Decodes an obfuscated string from the table.
    private static String decode(int offset, int base, int lengthKey) {
        int index = offset + 4;
        int value = 119 - base;
        byte[] table = ENCODED;
        int pos = 0;
        int length = 11 - lengthKey;
        byte[] out = new byte[length];
        if (table == null) {
            value += index++;
        }
        while (true) {
            out[pos] = (byte) value;
            if (++pos == length) {
                // With a zero high byte, each byte becomes one char in 0..255, and a negative byte
                // maps to 128..255. intern() makes repeated calls return the same instance.
                return new String(out, 0).intern();
            }
            byte b = table[index];
            index++;
            value += b;
        }
    }

    /**
     * Formats the five persistent fields into one string and hashes it. Changing a field, its
     * order or the format changes every resulting fingerprint. Returns null only if the digest
     * algorithm is unavailable.
     */
    public String getFingerprintHash() {
        try {
            MessageDigest alg = MessageDigest.getInstance(decode(35, 36, 4));
            int key = ENCODED[44] - 1;
            String str = String.format(Locale.ENGLISH, decode(key, key | 0x52, ENCODED[44]),
                getDeviceId3(),
                getOperatorName(),
                getDeviceModel(),
                getScreenDensity(),
                getScreenPixels());
            // The bytes depend on the platform default charset, so non-ASCII fields can hash
            // differently on devices where that charset differs.
            alg.update(str.getBytes(Charset.defaultCharset()));
            byte[] digest = alg.digest();
            return StringUtils.encodeBase64(digest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    // non-persistent
    public FingerprintNotPersistentProperties getNotPersistentProperties() {
        return new FingerprintNotPersistentProperties(getLocale(), getSdkVersion(), getIpAddress2(),
                getSimSerialNumber2(), getSecureSetting(), getCellIdentity());
    }

    public CellIdentity getCellIdentity() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(decode(31, ENCODED[36], -ENCODED[27]));
        return CellIdentity.newInstance(tm);
    }

    public FingerprintPersistentProperties getFingerprint() {
        // Each field is read twice: once here, and again inside getFingerprintHash.
        return new FingerprintPersistentProperties(getDeviceId3(), getOperatorName(), getDeviceModel(), getScreenDensity(),
                getScreenPixels(), getFingerprintHash());
    }


    public void requestLocationUpdates(LocationReceiver receiver, LocationProviders providers) {
        locationTracker.start(receiver, providers);
    }

    public void stopLocationUpdates() {
        locationTracker.stop();
    }

    /**
     * Single-shot request. The first fresh, accurate fix is delivered and the source disconnected.
     * An error is reported once every requested provider is disabled.
     */
    static class LocationTracker implements LocationListener, LocationRequestCallback {
        private static final byte[] ENCODED = {118, 22, 95, -35, -9, 15, 3, -8, 3, -7, 9, 3, 6, 7, 30, 13, -71, 77, -84,
                82, -13, 12, 4, -16, 14, 1, -84, 76, 3, -12, -2, 19, -11, 6, -1, -52, -26, 65, 13, 1, 5, -12, -3, 13,
                -82, 82, -13, 12, 4, -16, 14, 1, -84, 73, 10, -83, 80, 2, -3, -12, 2, 14, 0, -10, 5, -7, -57, -14, 67,
                -2, 13, -11, 2, 7, -32, 35, -12, -2, 19, -11, 6, -1, -28, 19, 12, 4, -16, 14, 1, -76, 1, -9, 83, -11, 7,
                6, -9, -8, -68, 66, 3, -69, 67, -2, 11, 0, -7, -1, -54};
        private static int keySeed = 8;
        private final LocationSource source;
        private final int gpsAccuracy;
        private final int networkAccuracy;
        private LocationReceiver receiver;
        private Location lastLocation;
        private volatile boolean started = false;
        private boolean gpsRequested = false;
        private boolean networkRequested = false;
        private LocationProviders providers;

        public LocationTracker(final LocationSource source) {
            final SignedProperties properties = SignedProperties.getInstance();
            this.source = source;
            gpsAccuracy = properties.getPort();
            networkAccuracy = properties.getRetryCount();

        }

        private void reportError() {
            source.disconnect();
            // Codes are -12 for All, -13 for Gps, -14 for Network, and 0 for any other providers
            // value. The source is disconnected before the receiver is told.
            int errorCode = 0;
            if (providers == LocationProviders.All) {
                errorCode = -12;
            } else if (providers == LocationProviders.Gps) {
                errorCode = -13;
            } else if (providers == LocationProviders.Network) {
                errorCode = -14;
            }
            receiver.onError(errorCode);
        }

        private boolean isFreshAndAccurate(final Location location) {
            byte offsetKey = ENCODED[25];
            byte lengthKey = ENCODED[62];
            Calendar calendar = GregorianCalendar.getInstance(TimeZone.getTimeZone(decode(offsetKey, lengthKey, lengthKey | 0x27).intern()));
            // Date.getTime is epoch milliseconds, so the calendar's time zone does not affect
            // deltaTime.
            Date gTime = calendar.getTime();
            final long deltaTime = gTime.getTime() - location.getTime();
            // Fixes older than 120000 ms are rejected. A fix stamped in the future gives a
            // negative delta and passes.
            if (deltaTime > 2 * 60 * 1000) {
                return false;
            }

            boolean result = false;
            // Only the first provider name is checked against gpsAccuracy; every other provider
            // uses networkAccuracy. The <= comparison means a fix exactly at the limit is
            // accepted.
            if (decode(ENCODED[57], ENCODED[62], ENCODED[13]).intern().equals(location.getProvider())) {
                if (location.getAccuracy() <= gpsAccuracy) result = true;
            } else if (decode(ENCODED[40], ENCODED[22], ENCODED[62]).intern().equals(location.getProvider())) {
                if (location.getAccuracy() <= networkAccuracy) result = true;
            } else {
                if (location.getAccuracy() <= networkAccuracy) result = true;
            }
            return result;
        }

        // Decodes an obfuscated string from the table.
        private static String decode(int offsetKey, int lengthKey, int valueKey) {
            byte[] table = ENCODED;
            int value = 110 - valueKey;
            int length = lengthKey + 3;
            int index = 13 - offsetKey * 2;
            int pos = 0;
            byte[] out = new byte[length];
            int last = length - 1;
            if (table == null) {
                value += last;
            }
            while (true) {
                index++;
                out[pos] = (byte) value;
                if (pos == last) {
                    return new String(out, 0);
                }
                pos++;
                value += table[index];
            }
        }

        //-- LocationListener
        @Override
        public void onLocationChanged(final Location location) {
            // Failing fixes are dropped silently, and the request stays open for later fixes.
            if (isFreshAndAccurate(location)) {
                lastLocation = location;
                deliverLocation(lastLocation);
            }
        }

        @Override
        public void onProviderDisabled(final String provider) {
            // A flag is cleared only for a provider that was requested. If start set neither flag,
            // any disabled provider triggers reportError.
            if (gpsRequested && decode(ENCODED[57], ENCODED[62], ENCODED[13]).intern().equals(provider)) {
                gpsRequested = false;
            }
            if (networkRequested && decode(ENCODED[40], ENCODED[22], ENCODED[62]).intern().equals(provider)) {
                networkRequested = false;
            }
            if (!gpsRequested && !networkRequested) {
                reportError();
            }
        }

        @Override
        public void onProviderEnabled(final String provider) {
        }

        @Override
        public void onStatusChanged(final String provider, final int status, final Bundle extras) {
        }

        //-- LocationRequestCallback

        @Override
        public boolean cancelRequest() {
            // Clears started without disconnecting the source.
            started = false;
            return true;
        }

        @Override
        public void release() {
        }

        @Override
        public void deliverLocation(final Location location) {
            // started stays true here, so stop() or cancelRequest() must run before start() can
            // succeed again.
            source.disconnect();
            receiver.onSuccess(location);
        }

        public void start(final LocationReceiver receiver, final LocationProviders providers) {
            if (started) {
                final byte lengthKey = ENCODED[62];
                throw new IllegalStateException(decode(lengthKey, lengthKey | 0x5d, keySeed | 0x23).intern());
            }
            // Set before the request, so a second call throws until started is cleared.
            started = true;

            this.receiver = receiver;
            this.providers = providers;
            gpsRequested = false;
            networkRequested = false;
            if (providers == LocationProviders.All) {
                gpsRequested = true;
                networkRequested = true;
            } else if (providers == LocationProviders.Gps) {
                gpsRequested = true;
            } else if (providers == LocationProviders.Network) {
                networkRequested = true;
            }
            source.requestUpdates(providers.getValue(), this, 0, 0, this);
        }

        public void stop() {
            if (started) {
                source.disconnect();
                started = false;
            }
        }
    }
}
