/*
 * Creates a native ad view, first through a remote creator reached via the zzg base class and
 * otherwise from a local zzj. createAdView checks whether ads are enabled and tries
 * createRemoteAd. It falls back to the local view when ads are off or the remote attempt returns
 * null. The log messages and the name handed to the base constructor are rebuilt from the byte
 * table by decodeString.
 */
package app.core;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.FrameLayout;

import com.google.android.gms.ads.internal.formats.zzj;
import com.google.android.gms.dynamic.zzd;
import com.google.android.gms.dynamic.zze;
import com.google.android.gms.dynamic.zzg;
import com.google.android.gms.internal.zzco;
import com.google.android.gms.internal.zzcp;

public class NativeAdCreator extends zzg {
    private static final byte[] encodedLookup = {77, -13, -106, -13, 12, -2, -63, 57, 8, 0, -8, 5, -7, -55, 51, 13, -10, 14, -3, -6, -5, -54, 57, 6, 6, -69, 51, 3, 15, -69, 32, 19, 19, -11, 13, -17, -36, 35, -14, 19, -4, 18, -51, 33, 7, -7, 2, -6, 19, -15, -34, 47, -13, -4, 19, -5, 3, -41, 36, 3, -4, 30, -10, 5, -7, -71, 46, 19, 19, -11, 13, -17, -36, 35, -14, 19, -4, 18, -51, 33, 7, -7, 2, -6, 19, -15, -69, 70, 12, -3, -2, -77, 84, -12, -3, -69, 67, 9, -3, -4, 9, 6, -84, 74, -9, 17, -68, 44, 6, -9, -8, -68, 78, 1, 5, -84, 67, 15, -13, -4, 19, -15, -69, 82, -13, 8, 2, 5, -15, -69, 46, 19, 19, -11, 13, -17, -36, 35, -14, 19, -4, 18, -51, 33, 7, -7, 2, -6, 19, -15, -55};
    private static int decodeSeed = 219;

    public NativeAdCreator() {
        // valueFactor here is decodeSeed masked with 0x34, which is 16 while decodeSeed keeps its
        // initial 219.
        super(decodeString(103, decodeSeed & 0x34, encodedLookup[9]).intern());
    }

    private zzco createRemoteAd(Context context, FrameLayout left, FrameLayout right) {
        // The context and both layouts are wrapped as zzd objects and passed with a fixed number
        // to the creator from 難經本義(context), and the result is converted with zzco.zza. A
        // RemoteException or zzg.zza is logged and turned into null, so createAdView falls back.
        try {
            zzd remoteContext = zze.難經本義(context);
            zzd remoteLeft = zze.難經本義(left);
            zzd remoteRight = zze.難經本義(right);
            return zzco.zza.難經本義(((zzcp) 難經本義(context)).難經本義(remoteContext, remoteLeft, remoteRight, 8115000));
        } catch (RemoteException | zzg.zza e) {
            byte b = encodedLookup[9];
            AdLog.warn(decodeString(b, b, encodedLookup[15]).intern(), e);
            return null;
        }
    }

    // Rebuilds an encoded string from the byte table.
    private static String decodeString(int indexOffset, int valueFactor, int lengthOffset) {
        // Unlike the decoder in CampaignStopTask, this one adds each table entry to the previous
        // byte. The buffer length is 58 minus lengthOffset and reading starts at index 107 minus
        // indexOffset.
        byte[] table = encodedLookup;
        int length = 58 - lengthOffset;
        int value = valueFactor * 2 + 67;
        int index = 107 - indexOffset;
        int position = 0;
        byte[] buffer = new byte[length];
        if (table == null) {
            value = length + index;
            index++;
        }
        while (true) {
            buffer[position++] = (byte) value;
            if (position == length) {
                return new String(buffer, 0);
            }
            value += table[index];
            index++;
        }
    }

    @Override
    protected Object 僅輸入原文(IBinder binder) {
        // Delegates to toRemoteInterface so the base class gets a zzcp view of the binder.
        return toRemoteInterface(binder);
    }

    public zzco createAdView(Context context, FrameLayout left, FrameLayout right) {
        zzco result;
        if (AdServiceFactory.getInstance().isAdsEnabled(context)) {
            result = createRemoteAd(context, left, right);
            if (result != null) {
                return result;
            }
        }
        // Reached when ads are disabled or remote creation returned null; the fallback zzj is
        // built from the same two layouts.
        AdLog.debug(decodeString(encodedLookup[66], encodedLookup[97], -encodedLookup[33]).intern());
        result = new zzj(left, right);
        return result;
    }

    protected zzcp toRemoteInterface(IBinder binder) {
        return zzcp.zza.難經本義(binder);
    }
}
