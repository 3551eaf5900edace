package app.core;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.support.annotation.Keep;

import com.google.android.gms.dynamic.zzd;
import com.google.android.gms.dynamic.zze;

/**
 * Parcelable container that is carried inside an {@link Intent} as a bundle extra.
 */
@Keep
public final class AdResponse implements ContentParcelable {
    /**
     * Table the string decoder walks. Each entry is a step between consecutive output bytes, so
     * one changed value shifts every byte after it.
     */
    private static final byte[] encodedBytes = {
            16, -67, 86, -75, -17, -3, 58, -62, -13, -5, 3, -10, 2, 50, -56, -18, 5, -19, -2, 1,
            0, 49, -62, -11, -11, 64, -56, -8, -20, 64, -64, -10, 4, -18, -1, 8, -16, 57, -70, -12,
            12, -18, 1, 6, -29, 70, -24, -40, 16, -44, 12, -18, 1, 6, -29, 43, -42, 3, -14
    };

    private static int seed = 213;

    public final int version;

    /**
     * Contains a {@code ChapterInfo} object.
     */
    public final ChapterInfo info;

    /**
     * Contains an {@code Listener4} object.
     */
    public final Listener4 callback;

    /**
     * Contains an {@code Listener3} object.
     */
    public final Listener3 listener;

    /**
     * Contains an {@code AdSession} object.
     */
    public final AdSession resolver;

    /**
     * Contains an {@code ChromeClient} object.
     */
    public final ChromeClient controller;

    public final String extraText;

    public final boolean enabled;

    public final String message;

    /**
     * Contains a {@code DownloadListener} object.
     */
    public final DownloadListener observer;

    public final int flags;

    public final int mode;

    public final String title;

    /**
     * Contains a {@code ClientConfig2} object.
     */
    public final ClientConfig2 options;

    /**
     * Contains an {@code ScrollListener} object.
     */
    public final ScrollListener handler;

    public final String token;

    public final ParcelableOptions extras;

    public static final ResultCreator4 CREATOR = new ResultCreator4();

    /**
     * Used when reading from a parcel. Each IBinder is unwrapped and cast to its field type, so a
     * binder holding some other object fails here with ClassCastException.
     */
    AdResponse(int version, ChapterInfo info, IBinder callback, IBinder listener,
               IBinder resolver, IBinder controller, String extraText, boolean enabled,
               String message, IBinder observer, int flags, int mode, String title,
               ClientConfig2 options, IBinder handler, String token, ParcelableOptions extras) {
        this.version = version;
        this.info = info;
        this.callback = (Listener4) zze.難經本義(zzd.zza.難經本義(callback));
        this.listener = (Listener3) zze.難經本義(zzd.zza.難經本義(listener));
        this.resolver = (AdSession) zze.難經本義(zzd.zza.難經本義(resolver));
        this.controller = (ChromeClient) zze.難經本義(zzd.zza.難經本義(controller));
        this.extraText = extraText;
        this.enabled = enabled;
        this.message = message;
        this.observer = (DownloadListener) zze.難經本義(zzd.zza.難經本義(observer));
        this.flags = flags;
        this.mode = mode;
        this.title = title;
        this.options = options;
        this.handler = (ScrollListener) zze.難經本義(zzd.zza.難經本義(handler));
        this.token = token;
        this.extras = extras;
    }

    /**
     * Builds a string one byte at a time. Each next byte is the previous one minus the table entry
     * and 5, so the same arguments always give the same string. The String(byte[], int)
     * constructor with high byte 0 maps each byte to one char in the range 0 to 255.
     */
    private static String decodeString(int byteNum, int arraySize, int arraySize2) {
        byte[] result = new byte[56 + byteNum * 2];
        int index = 0;
        int marker1 = 99 - arraySize2 * 3;
        int marker2 = 3 - arraySize * 4;
        if (encodedBytes == null) {
            marker1 = marker2 + -marker1 - 5;
        }
        while (true) {
            result[index] = (byte) marker1;
            if (index == result.length - 1) {
                return new String(result, 0);
            }
            ++marker2;
            ++index;
            marker1 += -encodedBytes[marker2] - 5;
        }
    }

    /**
     * Mode 1 carries a token and extras. Every public constructor sets version 4, and the fields
     * this mode does not use stay null, false or unset.
     */
    public AdResponse(Listener4 callback, Listener3 listener, DownloadListener observer,
                      AdSession resolver, int flags, ClientConfig2 options, String extraText,
                      ParcelableOptions data) {
        this.version = 4;
        this.info = null;
        this.handler = null;
        this.callback = callback;
        this.listener = listener;
        this.resolver = resolver;
        this.observer = observer;
        this.flags = flags;
        this.mode = 1;
        this.options = options;
        this.token = extraText;
        this.extras = data;
        this.controller = null;
        this.extraText = null;
        this.enabled = false;
        this.message = null;
        this.title = null;
    }

    /**
     * Mode 2 uses the enabled flag and no token, extras or text.
     */
    public AdResponse(Listener4 callback, Listener3 listener, DownloadListener observer,
                      AdSession resolver, boolean enabled, int flags, ClientConfig2 options) {
        this.version = 4;
        this.info = null;
        this.handler = null;
        this.callback = callback;
        this.listener = listener;
        this.resolver = resolver;
        this.observer = observer;
        this.flags = flags;
        this.mode = 2;
        this.options = options;
        this.enabled = enabled;
        this.token = null;
        this.extras = null;
        this.controller = null;
        this.extraText = null;
        this.message = null;
        this.title = null;
    }

    /**
     * Mode 3 with message and extra text. The next constructor shares the mode value and carries a
     * title instead.
     */
    public AdResponse(Listener4 callback, Listener3 listener, ChromeClient controller,
                      DownloadListener observer, AdSession resolver, boolean enabled, int flags,
                      String message, String extraText, ClientConfig2 options, ScrollListener handler) {
        this.version = 4;
        this.info = null;
        this.callback = callback;
        this.listener = listener;
        this.resolver = resolver;
        this.observer = observer;
        this.flags = flags;
        this.mode = 3;
        this.options = options;
        this.handler = handler;
        this.controller = controller;
        this.enabled = enabled;
        this.extraText = extraText;
        this.message = message;
        this.token = null;
        this.extras = null;
        this.title = null;
    }

    public AdResponse(Listener4 callback, Listener3 listener, ChromeClient controller,
                      DownloadListener observer, AdSession resolver, boolean enabled, int flags,
                      String title, ClientConfig2 options, ScrollListener handler) {
        this.version = 4;
        this.info = null;
        this.callback = callback;
        this.listener = listener;
        this.resolver = resolver;
        this.observer = observer;
        this.flags = flags;
        this.mode = 3;
        this.options = options;
        this.handler = handler;
        this.controller = controller;
        this.enabled = enabled;
        this.extraText = null;
        this.message = null;
        this.token = null;
        this.extras = null;
        this.title = title;
    }

    /**
     * Mode 4 is the only one carrying a ChapterInfo. It has no resolver, and its flags are -1.
     */
    public AdResponse(ChapterInfo info, Listener4 callback, Listener3 listener,
                      DownloadListener observer, ClientConfig2 options) {
        this.version = 4;
        this.info = info;
        this.callback = callback;
        this.listener = listener;
        this.observer = observer;
        this.resolver = null;
        this.flags = -1;
        this.mode = 4;
        this.options = options;
        this.controller = null;
        this.enabled = false;
        this.extraText = null;
        this.message = null;
        this.title = null;
        this.handler = null;
        this.token = null;
        this.extras = null;
    }

    /**
     * Returns null instead of throwing on any failure, including an intent without the bundle
     * extra. In that case getBundleExtra yields null and setClassLoader throws.
     */
    public static AdResponse fromIntent(Intent intent) {
        try {
            int arraySize = encodedBytes[20];
            Bundle extras = intent.getBundleExtra(decodeString(arraySize, arraySize, arraySize).intern());
            // Without this class loader the bundle could not locate the parcelable classes when it
            // unparcels.
            extras.setClassLoader(AdResponse.class.getClassLoader());
            int arraySize2 = encodedBytes[20];
            return (AdResponse) extras.getParcelable(decodeString(arraySize2, arraySize2, arraySize2).intern());
        } catch (Exception e) {
            return null;
        }
    }

    public static void toIntent(Intent intent, AdResponse response) {
        Bundle extras = new Bundle(1);
        int arraySize = encodedBytes[20];
        // The inner entry and the outer extra use the same key, because both decode calls get
        // identical arguments. fromIntent reads both levels with that key.
        extras.putParcelable(decodeString(arraySize, arraySize, arraySize).intern(), response);
        int arraySize2 = encodedBytes[20];
        intent.putExtra(decodeString(arraySize2, arraySize2, arraySize2).intern(), extras);
    }

    /**
     * No file descriptors are written, so no content flags are needed.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ResultCreator4.writeResult(this, out, flags);
    }

    /**
     * The binder getters wrap each field back into a binder for writing to the parcel. They are
     * the reverse of the unwrapping in the package-private constructor.
     */
    IBinder getCallbackBinder() {
        return zze.難經本義(this.callback).asBinder();
    }

    IBinder getControllerBinder() {
        return zze.難經本義(this.controller).asBinder();
    }

    IBinder getObserverBinder() {
        return zze.難經本義(this.observer).asBinder();
    }

    IBinder getListenerBinder() {
        return zze.難經本義(this.listener).asBinder();
    }

    IBinder getHandlerBinder() {
        return zze.難經本義(this.handler).asBinder();
    }

    IBinder getResolverBinder() {
        return zze.難經本義(this.resolver).asBinder();
    }
}
