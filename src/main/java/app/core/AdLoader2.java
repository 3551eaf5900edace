/*
 * Sends ad requests through a remote loader, and builds that loader by registering listeners and
 * settings on a loader builder. The nested Builder wraps each listener or settings object before
 * handing it to the builder, and build() pairs the resulting loader with the context. loadAd turns
 * a cached result's request into a parcel through the factory and passes it to the loader. Remote
 * failures are logged rather than thrown, with messages produced by decode from the static byte
 * tables.
 */
package app.core;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzc;
import com.google.android.gms.ads.internal.client.zzp;
import com.google.android.gms.ads.internal.client.zzq;
import com.google.android.gms.internal.zzdb;
import com.google.android.gms.internal.zzdc;
import com.google.android.gms.internal.zzel;

public class AdLoader2 {
    private static final byte[] encoded = {89, 103, 117, -3, 25, 6, 1, -9, -3, -70, 82, -7, -81, 74, 1, -16, 1, -70, 63,
            1, -56};
    private static int stringSeed = 186;
    private final Context context;
    private final zzp loader;
    private final AdManagerFactory factory;

    /**
     * Uses the shared AdManagerFactory instance; the three-argument form lets another factory be
     * supplied.
     */
    AdLoader2(Context context, zzp loader) {
        this(context, loader, AdManagerFactory.getInstance());
    }

    AdLoader2(Context context, zzp loader, AdManagerFactory factory) {
        this.context = context;
        this.loader = loader;
        this.factory = factory;
    }

    // Decodes an obfuscated string from the table above.
    private static String decode(int lengthSeed, int valueSeed, int offsetSeed) {
        // Output length is 18 - 3*lengthSeed, so seed 0 gives 18 characters and seed 1 gives 15.
        // The first character comes from valueSeed, and each later one adds the next table byte
        // plus 2, reading from 4 - 4*offsetSeed onward.
        int index = 0;
        int value = 70 - valueSeed * 2;
        byte[] table = encoded;
        int pos = 3 - offsetSeed * 4;
        int length = 18 - lengthSeed * 3;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = pos + last + 2;
        }
        while (true) {
            pos++;
            out[index] = (byte) value;
            if (index == last) {
                // String(byte[], hibyte) with hibyte 0 maps each byte to the char with the same
                // unsigned value, 0 to 255.
                return new String(out, 0);
            }
            index++;
            value = value + table[pos] + 2;
        }
    }

    private void load(AdRequest2 request) {
        try {
            // A RemoteException from the call is logged and swallowed, so callers of loadAd get no
            // sign that the load failed.
            loader.難經本義(factory.createRequestParcel(context, request));
        } catch (RemoteException e) {
            int seed = encoded[6] - 1;
            AdLog.error(decode(seed, seed, seed).intern(), e);
        }
    }

    /**
     * Only the request inside the cached result is used.
     */
    public void loadAd(CacheResult result) {
        load(result.getRequest());
    }

    /**
     * Each with* method returns this, even when registration throws, so calls can be chained.
     */
    public static class Builder {
        private static final byte[] encoded = {71, 75, -103, -43, 29, 10, 5, -5, 1, -66, 86, -3, -77, 67, 5,
                2, -66, 69, 14, 1, 8, -13, 11, 8, -82, 67, 5, -66, 78, -1, 12, 3, -13, 11, -7, 15, 29, 10, 5, -5, 1,
                -66, 86, -3, -77, 67, 5, 2, -66, 67, 17, 2, -78, 75, 7, 7, 3, -17, 13, 2, -74, 67, 5, -66, 78, -1, 12,
                3, -13, 11, -7, 15, 29, 10, 5, -5, 1, -66, 86, -3, -77, 85, -1, -9, 0, 8, -1, 21, -87, 80, -11, 21, -9,
                15, -15, -67, 67, 5, -66, 81, 3, 6, -9, 8, 1, 7, 29, 10, 5, -5, 1, -66, 86, -3, -77, 85, -12, 17, -82,
                35, 37, -22, 31, 12, 3, -13, 11, -7, 15, -66, 29, 10, 5, -5, 1, -66, 86, -3, -77, 68, 21, -10, 5, -6,
                -66, 35, 37, -22, 37, -12, 5, 3, 15, -66};
        private static int stringSeed = 189;
        private final Context context;
        private final zzq loaderBuilder;

        Builder(Context context, zzq loaderBuilder) {
            this.context = context;
            this.loaderBuilder = loaderBuilder;
        }

        /**
         * Creates the loader builder from the context and ad unit id through AdsClientLoader, with
         * a fresh zzel.
         */
        public Builder(Context context, String adUnitId) {
            this(context, AdsClientLoader.createAdClient(context, adUnitId, new zzel()));
        }

        // Decodes an obfuscated string from the table above.
        private static String decode(int lengthSeed, int offsetSeed, int valueSeed) {
            // Length is 37 - 2*lengthSeed, so lengthSeed 0 gives 37 characters. Reads start at
            // offsetSeed + 5, each step adds the table byte minus 2, and the result is interned.
            int value = valueSeed * 2 + 70;
            int index = 0;
            int length = 37 - lengthSeed * 2;
            int pos = offsetSeed + 4;
            byte[] table = encoded;
            byte[] out = new byte[length];
            int last = length - 1;
            if (table == null) {
                value = value + pos - 2;
            }
            while (true) {
                pos++;
                out[index] = (byte) value;
                if (index++ == last) {
                    return new String(out, 0).intern();
                }
                value = value + table[pos] - 2;
            }
        }

        public Builder withAdLoadListener(NativeAdContent.AdLoadListener listener) {
            try {
                // On a RemoteException the listener is not registered, but only a warning is
                // logged.
                loaderBuilder.難經本義(new zzdb(listener));
            } catch (RemoteException e) {
                AdLog.warn(decode(encoded[84], encoded[122], encoded[84]), e);
            }
            return this;
        }

        public Builder withItemClickListener(ListItemModel.ItemClickListener listener) {
            try {
                loaderBuilder.難經本義(new zzdc(listener));
            } catch (RemoteException e) {
                AdLog.warn(decode(encoded[15], encoded[29], encoded[84]), e);
            }
            return this;
        }

        public Builder withAdListener(AdListener2 listener) {
            try {
                loaderBuilder.難經本義(new zzc(listener));
            } catch (RemoteException e) {
                AdLog.warn(decode(encoded[101], 101, encoded[84]), e);
            }
            return this;
        }

        public Builder withSettings(RequestOptions2 settings) {
            try {
                // Settings are wrapped in ResultHolder2 rather than passed directly.
                loaderBuilder.難經本義(new ResultHolder2(settings));
            } catch (RemoteException e) {
                AdLog.warn(decode(encoded[8], encoded[13], encoded[84]), e);
            }
            return this;
        }

        public AdLoader2 build() {
            try {
                return new AdLoader2(context, loaderBuilder.難經本義());
            } catch (RemoteException e) {
                // On a RemoteException build returns null, so callers must check the result before
                // calling loadAd.
                AdLog.error(decode(encoded[101], 125, encoded[84]), e);
                return null;
            }
        }
    }
}
