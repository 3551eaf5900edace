/*
 * Converts Measurement records to and from a Parcel as twelve numbered fields inside an object
 * header. Fields 1 and 2 are ints (size and rank), 3 to 8 are strings (prefix through note) and 9
 * to 12 are bytes (weight, mode, phase and scale). readRecord reads tags until the header's end,
 * leaving 0 or null for any field not present, and builds one Measurement from all twelve. The
 * Creator methods only forward to readRecord and newRecordArray. A read that does not stop exactly
 * on the end offset throws zza.zza_2 with a decodeString message plus that offset.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;

public class RecordCreator4 implements Parcelable.Creator {
    private static final byte[] encodedBytes = {7, -22, -128, 0, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1, -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};
    private static int seed = 52;

    // Rebuilds a string from the encoded byte table.
    private static String decodeString(int lengthKey, int offsetKey, int valueKey) {
        // The offset is offsetKey + 4. Length falls by 4 per lengthKey, so 5 gives 6 bytes, and
        // any lengthKey of 7 or more makes the size negative.
        int offset = offsetKey + 4;
        int length = 26 - lengthKey * 4;
        byte[] source = encodedBytes;
        int index = 0;
        // The value drops by 4 per valueKey from 79 before the first byte is stored.
        int value = 79 - valueKey * 4;
        byte[] out = new byte[length];
        int last = length - 1;
        if (source == null) {
            value = offset + value + 7;
        }
        // Each step stores the value and checks the index before it advances, then moves the
        // offset one place before reading. The first table byte used is therefore at offsetKey +
        // 5, and each step adds that byte plus 7.
        while (true) {
            out[index] = (byte) value;
            if (index++ == last) {
                return new String(out, 0);
            }
            offset++;
            value = value + source[offset] + 7;
        }
    }

    /**
     * The field order here, 1 to 12, must match the case labels in readRecord exactly. Strings use
     * writeString with false, and the four trailing values use writeByte.
     */
    static void writeRecord(Measurement measurement, Parcel parcel, int flags) {
        int headerStart = ParcelUtils.beginObjectHeader(parcel);
        // Field 1 reads the size field directly, while every other field goes through a getter.
        ParcelUtils.writeInt(parcel, 1, measurement.size);
        ParcelUtils.writeInt(parcel, 2, measurement.getRank());
        ParcelUtils.writeString(parcel, 3, measurement.getPrefix(), false);
        ParcelUtils.writeString(parcel, 4, measurement.getSuffix(), false);
        ParcelUtils.writeString(parcel, 5, measurement.getTitle(), false);
        ParcelUtils.writeString(parcel, 6, measurement.getSummary(), false);
        ParcelUtils.writeString(parcel, 7, measurement.getDescription(), false);
        ParcelUtils.writeString(parcel, 8, measurement.getNote(), false);
        ParcelUtils.writeByte(parcel, 9, measurement.getWeight());
        ParcelUtils.writeByte(parcel, 10, measurement.getMode());
        ParcelUtils.writeByte(parcel, 11, measurement.getPhase());
        ParcelUtils.writeByte(parcel, 12, measurement.getScale());
        ParcelUtils.finishHeader(parcel, headerStart);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readRecord(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newRecordArray(size);
    }

    public Measurement readRecord(Parcel parcel) {
        int end = zza.僅輸入原文(parcel);
        int size = 0;
        int rank = 0;
        String prefix = null;
        String suffix = null;
        String title = null;
        String summary = null;
        String description = null;
        String note = null;
        byte weight = 0;
        byte mode = 0;
        byte phase = 0;
        byte scale = 0;
        // Each pass reads one field header and sends it to its case by field number; a field that
        // appears twice keeps the later value.
        while (parcel.dataPosition() < end) {
            int header = zza.難經本義(parcel);
            switch (zza.難經本義(header)) {
                // Tags outside 1 to 12 are handed to the default branch with their header, so the
                // loop continues with the next field.
                default:
                    zza.僅輸入原文(parcel, header);
                    break;
                case 1:
                    size = zza.論寸口脈與經經脈榮衛度數(parcel, header);
                    break;
                case 2:
                    rank = zza.論寸口脈與經經脈榮衛度數(parcel, header);
                    break;
                case 3:
                    prefix = zza.三難(parcel, header);
                    break;
                case 4:
                    suffix = zza.三難(parcel, header);
                    break;
                case 5:
                    title = zza.三難(parcel, header);
                    break;
                case 6:
                    summary = zza.三難(parcel, header);
                    break;
                case 7:
                    description = zza.三難(parcel, header);
                    break;
                case 8:
                    note = zza.三難(parcel, header);
                    break;
                case 9:
                    // Fields 9 to 12 are read with zza.一難 into byte locals, matching the writeByte
                    // calls in writeRecord.
                    weight = zza.一難(parcel, header);
                    break;
                case 10:
                    mode = zza.一難(parcel, header);
                    break;
                case 11:
                    phase = zza.一難(parcel, header);
                    break;
                case 12:
                    scale = zza.一難(parcel, header);
                    break;
            }
        }
        // The loop exits only at or past end, so inequality means the last field overran it, for
        // example end 200 with the position at 204.
        if (parcel.dataPosition() == end) {
            return new Measurement(size, rank, prefix, suffix, title, summary, description, note, weight, mode, phase, scale);
        }
        // The keys come straight from table entries 3 and 16, with the middle one negated, instead
        // of from one shared key.
        throw new zza.zza_2(new StringBuilder(decodeString(encodedBytes[3], -encodedBytes[16], encodedBytes[3]).intern()).append(end).toString(), parcel);
    }

    public Measurement[] newRecordArray(int size) {
        return new Measurement[size];
    }
}
