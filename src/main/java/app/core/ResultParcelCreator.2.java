/*
 * Reads and writes `ResultHolder2` as a parcel with four numbered fields: 1 `version`, 2
 * `enabled`, 3 `level`, 4 `active`. `writePayload` opens a header, writes the fields and patches
 * the header. `readPayload` reads tagged fields until the recorded end position, skips unknown
 * ids, and throws if reading finishes past that end.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;

public class ResultParcelCreator implements Parcelable.Creator {
    private static final byte[] encodedStrings = {40, 110, -93, -21, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1, -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};
    private static int seed = 111;

    // Decodes a string stored as running differences in encodedStrings.
    private static String decode(int start, int offset, int length) {
        // The first byte is `79 - start * 3`, the output has `26 - length * 3` bytes, and the
        // first difference is read at `4 - offset * 2`; each next byte adds the difference plus 7.
        int value = 79 - start * 3;
        byte[] data = encodedStrings;
        int size = 26 - length * 3;
        int position = 3 - offset * 2;
        int index = -1;
        byte[] result = new byte[size];
        int last = size - 1;
        if (data == null) {
            value = position + value + 7;
        }
        while (true) {
            index++;
            result[index] = (byte) value;
            position++;
            if (index == last) {
                return new String(result, 0);
            }
            value = value + data[position] + 7;
        }
    }

    static void writePayload(ResultHolder2 object, Parcel out, int flags) {
        // The returned position is kept so that `finishHeader` can fill in the size once the
        // fields are written.
        int pos = ParcelUtils.beginObjectHeader(out);
        ParcelUtils.writeInt(out, 1, object.version);
        ParcelUtils.writeBoolean(out, 2, object.enabled);
        ParcelUtils.writeInt(out, 3, object.level);
        ParcelUtils.writeBoolean(out, 4, object.active);
        ParcelUtils.finishHeader(out, pos);
    }

    @Override
    public Object createFromParcel(Parcel paramParcel) {
        return readPayload(paramParcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newPayloadArray(size);
    }

    public ResultHolder2 readPayload(Parcel source) {
        // Reads the object header and gets back the end position of this object's fields.
        int end = zza.僅輸入原文(source);
        // Defaults apply to any field absent from the parcel: 0 for the ints and false for the
        // booleans.
        int version = 0;
        boolean enabled = false;
        int level = 0;
        boolean active = false;
        while (source.dataPosition() < end) {
            int header = zza.難經本義(source);
            // The header carries the field id; a repeated id simply overwrites the earlier value.
            switch (zza.難經本義(header)) {
                case 1:
                    version = zza.論寸口脈與經經脈榮衛度數(source, header);
                    break;
                case 2:
                    enabled = zza.難經本義卷上(source, header);
                    break;
                case 3:
                    level = zza.論寸口脈與經經脈榮衛度數(source, header);
                    break;
                case 4:
                    active = zza.難經本義卷上(source, header);
                    break;
                default:
                    // Skips unknown fields by their recorded size, so parcels with extra fields
                    // still parse.
                    zza.僅輸入原文(source, header);
                    break;
            }
        }
        // Finishing anywhere but the end position means a field was read past the object's bounds.
        if (source.dataPosition() != end) {
            int key = encodedStrings[16] - 1;
            // The exception message is decoded text followed by the expected end position.
            throw new zza.zza(decode(key, key, key).intern() + end, source);
        }
        return new ResultHolder2(version, enabled, level, active);
    }

    public ResultHolder2[] newPayloadArray(int size) {
        return new ResultHolder2[size];
    }
}
