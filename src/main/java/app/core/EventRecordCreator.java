/*
 * Converts Instruction records to and from a Parcel as numbered fields inside an object header.
 * writeRecord emits code, payload, kind, start and length as fields 1 to 5. readRecord reads tags
 * until the header's end and leaves 0 or null for any field that is absent; the payload is read
 * with Label.CREATOR. createFromParcel and newArray only forward to readRecord and newRecordArray.
 * If reading does not stop exactly on the end offset, it throws zza.zza_2 with a message from
 * decodeString followed by that offset.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;

public class EventRecordCreator implements Parcelable.Creator {
    private static final byte[] encodedBytes;
    private static int seed;

    static {
        encodedBytes = new byte[]{(byte) 89, (byte) -83, (byte) 17, (byte) 127, (byte) 32, (byte) -24, (byte) 6, (byte) -7, (byte) -20, (byte) -11, (byte) -4, (byte) -75, (byte) 58, (byte) 4, (byte) -7, (byte) -4, (byte) 1, (byte) -25, (byte) -8, (byte) -75, (byte) 76, (byte) -17, (byte) 10, (byte) -28, (byte) -76, (byte) 62, (byte) 2, (byte) -17, (byte) -46};
        seed = 90;
    }

    // Rebuilds a string from the encoded byte table.
    private static String decodeString(int offsetKey, int valueKey, int lengthKey) {
        // Length, start offset and first value are each a linear function of one key; for example,
        // lengthKey 1 gives 28 output bytes.
        int length = lengthKey * 2 + 26;
        byte[] source = encodedBytes;
        int offset = 4 - offsetKey * 2;
        int value = valueKey * 2 + 79;
        int index = 0;
        byte[] out = new byte[length];
        if (source == null) {
            int previous = offset;
            offset++;
            value = previous + length + 7;
        }
        // Each step stores the current value, stops after length bytes, then adds the next table
        // byte plus 7. String(bytes, 0) turns each byte into one char with a zero high byte.
        while (true) {
            out[index++] = (byte) value;
            if (index == length) {
                return new String(out, 0);
            }
            byte next = source[offset];
            offset++;
            value = value + next + 7;
        }
    }

    /**
     * Field numbers 1 to 5 must match readRecord's case labels. The start returned by
     * beginObjectHeader goes back to finishHeader so the header can be closed.
     */
    static void writeRecord(Instruction instruction, Parcel parcel, int flags) {
        int headerStart = ParcelUtils.beginObjectHeader(parcel);
        ParcelUtils.writeInt(parcel, 1, instruction.code);
        ParcelUtils.writeParcelable(parcel, 2, instruction.payload, flags, false);
        ParcelUtils.writeInt(parcel, 3, instruction.kind);
        ParcelUtils.writeInt(parcel, 4, instruction.start);
        ParcelUtils.writeInt(parcel, 5, instruction.length);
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

    public Instruction readRecord(Parcel parcel) {
        int end = zza.僅輸入原文(parcel);
        int code = 0;
        Label payload = null;
        int kind = 0;
        int start = 0;
        int length = 0;
        while (parcel.dataPosition() < end) {
            int header = zza.難經本義(parcel);
            switch (zza.難經本義(header)) {
                default:
                    zza.僅輸入原文(parcel, header);
                    break;
                case 1:
                    code = zza.論寸口脈與經經脈榮衛度數(parcel, header);
                    break;
                case 2:
                    payload = zza.難經本義(parcel, header, Label.CREATOR);
                    break;
                case 3:
                    kind = zza.論寸口脈與經經脈榮衛度數(parcel, header);
                    break;
                case 4:
                    start = zza.論寸口脈與經經脈榮衛度數(parcel, header);
                    break;
                case 5:
                    length = zza.論寸口脈與經經脈榮衛度數(parcel, header);
                    break;
            }
        }
        // The loop only exits at or beyond end, so a mismatch means the last field ran past the
        // end, for example end 120 with the position at 124.
        if (parcel.dataPosition() == end) {
            return new Instruction(code, payload, kind, start, length);
        }
        // All three decodeString keys come from one table entry, so the message text is the same
        // on every failure.
        int key = encodedBytes[16] - 1;
        throw new zza.zza_2(new StringBuilder(decodeString(key, key, key).intern()).append(end).toString(), parcel);
    }

    public Instruction[] newRecordArray(int size) {
        return new Instruction[size];
    }
}
