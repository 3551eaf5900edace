/*
 * Converts a FileDescriptorHolder to and from a Parcel as int fields 1 and 2 and a
 * ParcelFileDescriptor field 3. writeToParcel writes them between beginObjectHeader and
 * finishHeader. readFromParcel reads fields until the end position and matches each header against
 * the same three numbers, so both methods must use the same field numbering.
 */
package app.core;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;

public class DescriptorPayloadCreator implements Parcelable.Creator
{
	private static int decodeKey = 249;
	private static final byte[] decodeTable = {1, 124, 80, 99, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1, -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};
	
	/**
	 * Builds a string of 26 - 4*lengthSeed bytes: the first byte starts from 79 + 2*valueSeed, and
	 * each following byte adds the table entry plus 7, with reading starting at index 4 -
	 * 4*indexSeed. The String(byte[], int hibyte) constructor puts each byte in the low half of a
	 * char.
	 */
	private static String decodeString(int indexSeed, int valueSeed, int lengthSeed)
	{
		int value = 79 + (valueSeed * 2);
		byte[] table = decodeTable;
		int length = 26 - lengthSeed * 4;
		int index = 4 - indexSeed * 4;
		byte[] out = new byte[length];
		int pos = 0;
		int last = length - 1;
		if (table == null) {
			value = last + index++ + 7;
		}
		for (; ; ) {
			out[pos] = ((byte) value);
			if (pos++ == last) {
				return new String(out, 0);
			}
			value = value + table[index++] + 7;
		}
	}

	static void writeToParcel(FileDescriptorHolder obj, Parcel parcel, int flags)
	{
		int headerStart = ParcelUtils.beginObjectHeader(parcel);
		ParcelUtils.writeInt(parcel, 1, obj.first);
		ParcelUtils.writeInt(parcel, 2, obj.second);
		ParcelUtils.writeParcelable(parcel, 3, obj.descriptor, flags, false);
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
	 * Any field missing from the parcel leaves first and second at 0 and descriptor at null;
	 * unrecognised field numbers are passed to 僅輸入原文.
	 */
	public FileDescriptorHolder readFromParcel(Parcel parcel) {
		int end = zza.僅輸入原文(parcel);
		int first = 0;
		int second = 0;
		ParcelFileDescriptor descriptor = null;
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
					descriptor = zza.難經本義(parcel, header, ParcelFileDescriptor.CREATOR);
					break;
				default: 
					zza.僅輸入原文(parcel, header);
			}
		}
		// Leaving the loop past end rather than exactly on it means a field overran its bounds, so
		// the read fails with zza.zza_2 and the end position instead of building a holder.
		if (parcel.dataPosition() == end) {
			return new FileDescriptorHolder(first, second, descriptor);
		}
		int keyidx = decodeTable[0] - 1;
		throw new zza.zza_2(decodeString(keyidx, keyidx, keyidx).intern() + end, parcel);
	}

	public FileDescriptorHolder[] createArray(int size) {
		return new FileDescriptorHolder[size];
	}
}
