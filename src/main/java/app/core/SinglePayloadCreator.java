/*
 * Converts an IntAndConfig to and from a Parcel as int fields 1 and 2 and a UriBundle as field 3.
 * writeToParcel writes them between beginObjectHeader and finishHeader. readFromParcel reads
 * headers until the end position and matches the same numbers, so both methods must agree on them.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;

public class SinglePayloadCreator implements Parcelable.Creator
{
	private static int decodeKey = 61;
	private static final byte[] decodeTable = {35, -7, 78, 5, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1, -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};
	
	/**
	 * Builds a string of 26 - 2*lengthSeed bytes starting from 79 + 2*valueSeed. index is advanced
	 * before each read, so the first table entry used is indexSeed + 5, and each next byte adds
	 * that entry plus 7. The String(byte[], int hibyte) constructor turns bytes into chars.
	 */
	private static String decodeString(int indexSeed, int valueSeed, int lengthSeed)
	{
		int value = 79 + (valueSeed * 2);
		int length = 26 - (lengthSeed * 2);
		byte[] table = decodeTable;
		byte[] out = new byte[length];
		int index = indexSeed + 4;
		int pos = 0;
		if (table == null) {
			value = value + index + 7;
		}
		while (true) {
			out[pos++] = (byte) value;
			index++;
			if (pos == length) {
				break;
			}
			value = value + table[index] + 7;
		}
		return new String(out, 0);
	}

	static void writeToParcel(IntAndConfig obj, Parcel parcel, int flags)
	{
		int headerStart = ParcelUtils.beginObjectHeader(parcel);
		ParcelUtils.writeInt(parcel, 1, obj.first);
		ParcelUtils.writeInt(parcel, 2, obj.second);
		ParcelUtils.writeParcelable(parcel, 3, obj.config, flags, false);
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
	 * config stays null without field 3, first and second stay 0, and other field numbers go to
	 * 僅輸入原文.
	 */
	public IntAndConfig readFromParcel(Parcel parcel) {
		int end = zza.僅輸入原文(parcel);
		int first = 0;
		int second = 0;
		UriBundle config = null;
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
					config = zza.難經本義(parcel, header, UriBundle.CREATOR);
					break;
				default: 
					zza.僅輸入原文(parcel, header);
			}
		}
		// A position past end shows an overrun, so the method throws zza.zza_2 carrying end
		// instead of building the object.
		if (parcel.dataPosition() == end) {
			return new IntAndConfig(first, second, config);
		}
		int keyidx = -decodeTable[16];
		throw new zza.zza_2(decodeString(keyidx, keyidx + 1, keyidx + 1).intern() + end, parcel);
	}

	public IntAndConfig[] createArray(int size) {
		return new IntAndConfig[size];
	}
}
