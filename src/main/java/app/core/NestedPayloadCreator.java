/*
 * Converts an IntAndRecord to and from a Parcel as int fields 1 and 2 and one nested
 * ParcelableRecord as field 3. writeToParcel writes them between beginObjectHeader and
 * finishHeader. readFromParcel walks headers until the end position and sorts them by the same
 * numbers, so a change to the numbering must be made in both methods.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;

public class NestedPayloadCreator implements Parcelable.Creator
{
	private static int decodeKey = 232;
	private static final byte[] decodeTable = {58, 75, 111, -101, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1, -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};
	
	/**
	 * Builds a string of 26 - 4*lengthSeed bytes starting from 79 + 4*valueSeed. Each next byte
	 * adds the table entry plus 7, with reading starting at index 4 + 4*indexSeed. The
	 * String(byte[], int hibyte) constructor keeps each byte as the low half of a char.
	 */
	private static String decodeString(int indexSeed, int lengthSeed, int valueSeed)
	{
		int start = 79 + (valueSeed * 4);
		int size = 26 - (lengthSeed * 4);
		int scaled = indexSeed * 4;
		byte[] table = decodeTable;
		int index = scaled + 4;
		int length = size;
		byte[] out = new byte[length];
		int pos = 0;
		int value = start;
		if (table == null) {
			value = value + (index++) + 7;
		}
		for (; ; ) {
			out[pos] = ((byte) value);
			if (++pos == length) {
				return new String(out, 0);
			}
			value = value + table[index++] + 7;
		}
	}

	static void writeToParcel(IntAndRecord obj, Parcel parcel, int flags)
	{
		int headerStart = ParcelUtils.beginObjectHeader(parcel);
		ParcelUtils.writeInt(parcel, 1, obj.first);
		ParcelUtils.writeInt(parcel, 2, obj.second);
		ParcelUtils.writeParcelable(parcel, 3, obj.record, flags, false);
		ParcelUtils.finishHeader(parcel, headerStart);
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return readFromParcel(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	/**
	 * Without field 3 the record stays null, and without fields 1 or 2 the ints stay 0; unknown
	 * numbers are passed to 僅輸入原文.
	 */
	public IntAndRecord readFromParcel(Parcel parcel) {
		int end = zza.僅輸入原文(parcel);
		int first = 0;
		int second = 0;
		ParcelableRecord record = null;
		while (parcel.dataPosition() < end) {
			int header = zza.難經本義(parcel);
			switch (zza.難經本義(header)) {
				case 1: 
					first = zza.論寸口脈與經經脈榮衛度數(parcel, header);
					break;
				case 2: 
					second = zza.論寸口脈與經經脈榮衛度數(parcel, header);
					break;
				case 3: 
					record = zza.難經本義(parcel, header, ParcelableRecord.CREATOR);
					break;
				default: 
					zza.僅輸入原文(parcel, header);
			}
		}
		// Stopping past end means a field ran over the range, so zza.zza_2 is thrown with end in
		// its message instead of returning.
		if (parcel.dataPosition() == end) {
			return new IntAndRecord(first, second, record);
		}
		int keyidx = decodeTable[16] - 1;
		throw new zza.zza_2(decodeString(keyidx, keyidx, keyidx).intern() + end, parcel);
	}

	public IntAndRecord[] createArray(int size) {
		return new IntAndRecord[size];
	}
}
