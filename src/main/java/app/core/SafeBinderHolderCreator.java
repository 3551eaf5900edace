package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;

/**
 * Creator for ServiceBinderParcel. Field 1 is version and field 2 is the binder.
 */
public class SafeBinderHolderCreator implements Parcelable.Creator {
    private static final byte[] encodedBytes = {15, 106, 108, -13, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25,
            8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46};
    private static int seed = 187;

    // Decodes an obfuscated string from the encoded byte table.
    private static String decodeString(int pos, int start, int len) {
        byte[] data = encodedBytes;
        int index = start + 4;
        int count = 0;
        int value = (pos * 2) + 79;
        int length = (len * 3) + 26;
        byte[] result = new byte[length];
        if (data == null) {
            value = index + (-value) + 7;
        }
        while (true) {
            index++;
            result[count] = (byte) value;
            count++;
            if (count == length) {
                return new String(result, 0);
            }
            value += (-data[index]) + 7;
        }
    }

    /**
     * getBinder() is called at write time, so the binder current then is the one written.
     */
    static void writeBinderHolder(ServiceBinderParcel service, Parcel dest, int flags) {
        int position = ParcelUtils.beginObjectHeader(dest);
        ParcelUtils.writeInt(dest, 1, service.version);
        ParcelUtils.writeBinder(dest, 2, service.getBinder(), false);
        ParcelUtils.finishHeader(dest, position);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readBinderHolder(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newBinderHolderArray(i);
    }

    public ServiceBinderParcel[] newBinderHolderArray(int size) {
        return new ServiceBinderParcel[size];
    }

    /**
     * If a field is absent, version stays 0 and the binder stays null.
     */
    public ServiceBinderParcel readBinderHolder(Parcel parcel) {
        int version = 0;
        int parcelPos = zza.僅輸入原文(parcel);
        IBinder holder = null;
        // Reads until the end offset. Ids other than 1 and 2 are skipped.
        while (parcel.dataPosition() < parcelPos) {
            int header = zza.難經本義(parcel);
            switch (zza.難經本義(header)) {
                case 1:
                    version = zza.論寸口脈與經經脈榮衛度數(parcel, header);
                    break;
                case 2:
                    holder = zza.論太過不及等反常脈象(parcel, header);
                    break;
                default:
                    zza.僅輸入原文(parcel, header);
                    break;
            }
        }
        // Only an exact stop at the end offset yields an object. Any overrun throws with the
        // offset in the message.
        if (parcel.dataPosition() == parcelPos) {
            return new ServiceBinderParcel(version, holder);
        }
        StringBuilder string = new StringBuilder(decodeString(encodedBytes[16] + 1, encodedBytes[16], encodedBytes[16] + 1).intern());
        throw new zza.zza_2(string.append(parcelPos).toString(), parcel);
    }
}
