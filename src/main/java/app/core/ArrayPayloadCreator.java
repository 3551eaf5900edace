/*
 * Converts an IntAndItemArray to and from a Parcel as two int fields numbered 1 and 2 plus a
 * PulseReading3 array numbered 3. writeToParcel writes the fields between beginObjectHeader and
 * finishHeader. readFromParcel walks the region up to its end position and picks each field by its
 * header, so both sides must use the same field numbers.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;

public class ArrayPayloadCreator implements Parcelable.Creator
{
	private static int decodeKey = 214;
	private static final byte[] decodeTable = {11, 85, 24, 112, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1, -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46 };
	
	/**
	 * Builds a string of 26 + 2*lengthSeed bytes as a running sum: the first byte comes from
	 * valueSeed, and each later byte adds the next table entry plus 7, with the first read at
	 * index 4 - 4*indexSeed. The String(byte[], int hibyte) constructor gives each char a zero
	 * high byte.
	 */
	private static String decodeString(int indexSeed, int valueSeed, int lengthSeed)
	{
		int value = (79) - (valueSeed * 4);
		int index = (3) - (indexSeed * 4);
		int doubledLength = lengthSeed * 2;
		byte[] table = decodeTable;
		int length = doubledLength + 26;
		byte[] out = new byte[length];
		int pos = -1;
		int last = length - 1;
		if (table == null) {
			value = last + index + 7;
		}
		while (true) {
			pos++;
			index++;
			out[pos] = ((byte) value);
			if (pos == last) {
				break;
			}
			value = value + table[index] + 7;
		}
		return new String(out, 0);
	}

	static void writeToParcel(IntAndItemArray obj, Parcel parcel, int flags)
	{
		int headerStart = ParcelUtils.beginObjectHeader(parcel);
		ParcelUtils.writeInt(parcel, 1, obj.first);
		ParcelUtils.writeInt(parcel, 2, obj.second);
		ParcelUtils.writeParcelableArray(parcel, 3, obj.entries, flags, false);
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
	 * Fields absent from the parcel keep their defaults of 0 or null, and unknown field numbers go
	 * to 僅輸入原文 instead of being stored.
	 */
	public IntAndItemArray readFromParcel(Parcel parcel) {
		int end = zza.僅輸入原文(parcel);
		int first = 0;
		int second = 0;
		PulseReading3[] entries = null;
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
					entries = zza.僅輸入原文(parcel, header, PulseReading3.CREATOR);
					break;
				default: 
					zza.僅輸入原文(parcel, header);
			}
		}
		// The loop only stops once the position reaches or passes end, so any other position means
		// a field ran past the end; a zza.zza_2 carrying end is thrown and no partial object is
		// returned.
		if (parcel.dataPosition() == end) {
			return new IntAndItemArray(first, second, entries);
		}
		int keyidx = decodeTable[16] - 1;
		throw new zza.zza_2(decodeString(keyidx, keyidx, keyidx).intern() + end, parcel);
	}

	public IntAndItemArray[] createArray(int size) {
		return new IntAndItemArray[size];
	}
}
