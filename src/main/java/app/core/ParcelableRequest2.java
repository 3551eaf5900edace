package app.core;

import android.support.annotation.Keep;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.dynamic.zzd;
import com.google.android.gms.dynamic.zze;
import com.google.android.gms.internal.zzfr;

/**
 * Parcelable request holding a listener, options, a context and a callback. Each of these is
 * rebuilt from or turned into an IBinder.
 */
@Keep
public final class ParcelableRequest2 implements ContentParcelable {

    private static final byte[] encodedData = {46, -55, 112, -126, -13, 1, 62, -58, -9, -1, 7, -6, 6, 54, -52, -14, 9, -15, 2, 5, 4, 53, -58, -7, -7, 68, -52, -4, -16, 68, -60, -6, -7, 14, -14, 3, 12, -12, 61, -67, -6, 2, 14, -6, 6, -19, 13, 54, -28, -38, 44, -48, -1, 31, -38, 2, 14, -6, 6, -19, 13, 23, -21, -14, 12, -7, 1, -14, 40, -38, 7, -10};
    private static int decodeSeed = 119;

    // Decodes an entry of the encoded string table.
    private static String decodeString(int offset, int count, int shift) {
        // The output length is count * 4 + 69. Callers here pass the same value for all three
        // arguments.
        int decoded_progressive = shift * 2 + 99;
        byte data[] = encodedData;
        int fragment_length = count * 4 + 69;
        int decoded_alt = 4 - (offset) * 3;
        int fragment_chars = 0;
        byte fragment_chars_bytes[] = new byte[fragment_length];
        int end_fragment_length = fragment_length - 1;

        if (data == null) {
            decoded_progressive = end_fragment_length + (-decoded_alt) - 1;
            decoded_alt++;
        }

        while (true) {
            fragment_chars_bytes[fragment_chars] = (byte) decoded_progressive;
            int currentChar = fragment_chars++;
            if (currentChar == end_fragment_length) {
                break;

            }
            decoded_progressive = decoded_progressive + (-(data[decoded_alt]) - 1);
            decoded_alt++;

        }
        return new String(fragment_chars_bytes, 0);
    }

    public static final BinderSetCreator CREATOR = new BinderSetCreator();
    public final int versionCode;
    public final RequestListener listener;
    public final zzfr options;
    public final Context context;
    public final IntentResultCallback request;

    /**
     * Unwraps each binder through zzd.zza.難經本義 and zze.難經本義, then casts it. An object of the wrong
     * type throws ClassCastException.
     */
    ParcelableRequest2(int versionCode, IBinder listener, IBinder options, IBinder context, IBinder request) {
        this.versionCode = versionCode;
        this.listener = (RequestListener) zze.難經本義(zzd.zza.難經本義(listener));
        this.options = (zzfr) zze.難經本義(zzd.zza.難經本義(options));
        this.context = (Context) zze.難經本義(zzd.zza.難經本義(context));
        this.request = (IntentResultCallback) zze.難經本義(zzd.zza.難經本義(request));
    }

    /**
     * Requests built locally always get versionCode 2.
     */
    public ParcelableRequest2(Context context, RequestListener listener, zzfr options, IntentResultCallback request) {
        this.versionCode = 2;
        this.context = context;
        this.listener = listener;
        this.options = options;
        this.request = request;
    }

    public static ParcelableRequest2 extractFromIntent(Intent intent) {
        // Any failure, including a missing extra that makes bundle null, returns null instead of
        // throwing.
        try {
            // The same key names both the intent extra and the parcelable inside the bundle.
            Bundle bundle = intent.getBundleExtra(decodeString(encodedData[5] - 1, encodedData[5] - 1, encodedData[5] - 1).intern());
            // The class loader must be set before getParcelable so that this class can be
            // unmarshalled.
            bundle.setClassLoader(ParcelableRequest2.class.getClassLoader());
            return bundle.getParcelable(decodeString(encodedData[5] - 1, encodedData[5] - 1, encodedData[5] - 1).intern());
        } catch (Exception e) {
            return null;
        }
    }

    public static void putInIntent(Intent intent, ParcelableRequest2 request) {
        // Capacity 1, because the bundle holds only the request.
        Bundle bundle = new Bundle(1);
        bundle.putParcelable(decodeString(encodedData[5] - 1, encodedData[5] - 1, encodedData[5] - 1).intern(), request);
        intent.putExtra(decodeString(encodedData[5] - 1, encodedData[5] - 1, encodedData[5] - 1).intern(), bundle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        BinderSetCreator.writeToParcel(this, parcel, flags);
    }

    /**
     * Reverse of the binder constructor: wraps the field with zze.難經本義 and exposes its binder.
     */
    IBinder contextAsBinder() {
        return zze.難經本義(this.context).asBinder();
    }

    IBinder listenerAsBinder() {
        return zze.難經本義(this.listener).asBinder();
    }

    IBinder requestAsBinder() {
        return zze.難經本義(this.request).asBinder();
    }

    IBinder optionsAsBinder() {
        return zze.難經本義(this.options).asBinder();
    }
}
