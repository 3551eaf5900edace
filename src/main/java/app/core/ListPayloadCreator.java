/*
 * Converts an IntAndRecordList to and from a Parcel as int fields 1 and 2 and a list of
 * ParcelableRecord as field 3. writeToParcel writes them between beginObjectHeader and
 * finishHeader. readFromParcel reads headers until the end position and keys on the same numbers.
 * The list is written without flags, while the read side rebuilds it as an ArrayList through
 * ParcelableRecord.CREATOR.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;

import java.util.ArrayList;

public class ListPayloadCreator implements Parcelable.Creator
{
	private static int decodeKey = 231;
	private static final byte[] decodeTable = {35, -49, 46, -33, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25, 8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46 };
	
	/**
	 * Builds a string of 26 + 4*lengthSeed bytes starting from 79 - 2*valueSeed. Each later byte
	 * subtracts the next table entry and adds 7, with the first read at index 4 - 2*indexSeed
	 * because index is advanced before each read. The String(byte[], int hibyte) constructor makes
	 * each byte a char.
	 */
	private static String decodeString(int valueSeed, int lengthSeed, int indexSeed)
	{
		int length = lengthSeed * 4 + 26;
		int value = 79 - valueSeed * 2;
		int index = 3 - indexSeed * 2;
		byte[] table = decodeTable;
		int pos = 0;
		byte[] out = new byte[length];
		int last = length - 1;
		if (table == null) {
			value = value + -index + 7;
		}
		while (true) {
			out[pos] = ((byte) value);
			if (pos == last) {
				break;
			}
			pos = pos + 1;
			index++;
			value = value + -table[index] + 7;
		}
		return new String(out, 0);
	}

	static void writeToParcel(IntAndRecordList obj, Parcel parcel, int flags)
	{
		int headerStart = ParcelUtils.beginObjectHeader(parcel);
		ParcelUtils.writeInt(parcel, 1, obj.first);
		ParcelUtils.writeInt(parcel, 2, obj.second);
		ParcelUtils.writeParcelableList(parcel, 3, obj.records, false);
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
	 * records stays null when field 3 is absent, and first and second stay 0; other field numbers
	 * are handed to 僅輸入原文.
	 */
	public IntAndRecordList readFromParcel(Parcel parcel) {
		int end = zza.僅輸入原文(parcel);
		int first = 0;
		int second = 0;
		ArrayList records = null;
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
					records = zza.難經本義卷上(parcel, header, ParcelableRecord.CREATOR);
					break;
				default: 
					zza.僅輸入原文(parcel, header);
			}
		}
		// A position beyond end shows the last field overran the range, so the method throws
		// zza.zza_2 with end appended to the message rather than returning.
		if (parcel.dataPosition() == end) {
			return new IntAndRecordList(first, second, records);
		}
		int keyidx = decodeTable[16] + 1;
		throw new zza.zza_2(decodeString(keyidx, keyidx, keyidx).intern() + end, parcel);
	}

	public IntAndRecordList[] createArray(int size) {
		return new IntAndRecordList[size];
	}
}
