/*
 * Chooses one ad handler implementation for a load request, starts it and returns it.
 * createHandler tests the request snapshot's pinned, locked and visible flags in that order, then
 * an overlay condition, and otherwise uses BasePopup. The first test that matches decides the
 * handler. The handler's class name is logged, get2 is called on it, and it is returned. Exception
 * and log text come from decodeString over settingKeys.
 */
package app.core;

import android.support.annotation.Keep;
import android.content.Context;

import com.google.android.gms.ads.internal.zza;
import com.google.android.gms.ads.internal.zzn;
import com.google.android.gms.internal.zzem;

@Keep
public class ModuleLoader {
    public interface Callback {
        public void onResult(AdLoadResult result);
    }

    // Rebuilds an obfuscated string from the byte table.
    private static String decodeString(int positionSeed, int lengthSeed, int valueSeed) {
        // Output length is lengthSeed + 4, table reads start at index 45 - positionSeed, and the
        // first char is valueSeed + 59. Each later char adds the next table byte plus 1 to the
        // previous value.
        int index = 0;
        int position = 44 - positionSeed;
        byte[] data = settingKeys;
        int length = lengthSeed + 4;
        int value = valueSeed + 59;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = last + value + 1;
        }
        while (true) {
            position++;
            out[index] = (byte) value;
            if (index == last) {
                return new String(out, 0);
            }
            index++;
            value = value + data[position] + 1;
        }
    }

    public Supplier createHandler(
            final Context applicationContext,
            zza adapter,
            AdLoadResult.Snapshot info,
            ViewListener clickTracking,
            AdSession contentInfo,
            zzem adMetadataListener,
            Callback callback,
            TraceSession trace) {

        Supplier handler;
        // Because of the test order, a request that is both pinned and locked gets a RemoteLoader.
        if (info.request.pinned) {
            handler = new RemoteLoader(applicationContext, info, adMetadataListener, callback, trace);
        } else if (info.request.locked) {
            // A locked request needs a zzn adapter. Any other adapter, null included, throws; the
            // message holds the adapter's class name, or a fixed table text when the adapter is
            // null.
            if (!(adapter instanceof zzn)) {
                byte seed = settingKeys[36];
                throw new IllegalArgumentException(
                        decodeString(seed, seed | 0x21, -settingKeys[11]).intern()
                            + ((adapter == null) ? decodeString(settingKeys[8], settingKeys[36], settingKeys[36] | 0x33).intern() : adapter.getClass().getName())
                        + decodeString(settingKeys[75] + 1, -settingKeys[23], settingKeys[36]).intern());
            }
            zzn customToSAdapter = (zzn) adapter;

            // Each locked request gets a new AsyncLoader.
            handler = new AdRequestTask4(applicationContext, customToSAdapter, new AsyncLoader(), info, clickTracking, callback);
        } else if(info.request.visible) {
            handler = new DisplayLayoutStep(applicationContext, info, contentInfo, callback);
        } else if (Defaults2.overlayPopupFlag.get().booleanValue() && (FeatureFlags.isOverlaySupported() && !FeatureFlags.isOverlayRestricted())
                && contentInfo.getAdRequest().selected) {
            // Reached only when the overlay flag is on, overlays are supported and not restricted,
            // and the content's ad request is selected. Short-circuiting means contentInfo is read
            // only after the first three checks pass.
            handler = new OverlayPopup(applicationContext, info, contentInfo, callback);
        } else {
            // Used for every request that matched none of the branches above.
            handler = new BasePopup(applicationContext, info, contentInfo, callback);
        }

        AdLog.debug(decodeString(-settingKeys[11], settingKeys[0], settingKeys[42]).intern() + handler.getClass().getName());
        // get2 is called once per createHandler call, so the returned handler has already had it
        // invoked.
        handler.get2();
        return handler;
    }

    private static final byte[] settingKeys = new byte[]{8, -75, -68, -79, -28, 49, 18, 11, 3, -13,
            8, -14, -2, -43, -27, 45, 18, 18, -12, 12, -18, -37, 34, -24, 19, 12, -14, 5, -3, 12,
            -69, 34, -19, 18, 8, -11, 0, 12, -14, 12, -57, -27, 6, -10, -1, 36, 7, -22, 10, -4, -6,
            -69, 45, 18, 18, -12, 12, -18, -37, 34, -24, 19, 12, -14, 5, -3, 12, -83, 83, 4, -10, -12,
            -56, -15, 37, 40, 5, -8, -11, -43, -27};
    private static int sentinel = 211;}
