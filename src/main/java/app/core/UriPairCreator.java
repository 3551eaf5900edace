/*
 * Parcelable creator that writes and reads LinkInfo in a tagged-field parcel layout. writeToParcel
 * opens a header, writes kind, url, title and image URL under field ids 1 to 4, then closes the
 * header. readFromParcel validates the header and reads fields by id until the recorded end. It
 * skips unknown ids and builds a LinkInfo from what it found, defaulting absent fields to 0 or
 * null.
 */
package app.core;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class UriPairCreator implements Parcelable.Creator {
	private static final byte[] encodedBytes = { 35, -15, -101, 105, -32,
			24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25, 8, 75, -76, 17,
			-10, 28, 76, -62, -2, 17, 46 };

	private static int offset = 33;

	/**
	 * Builds 26 - xorKey * 4 bytes starting from key * 4 + 79. Each later byte changes by 7 minus
	 * the next table entry, read from index offsetBase + 5 onward.
	 */
	private static String decodeString(int key, int offsetBase, int xorKey) {
		int seed = key * 4 + 79;
		byte[] data = encodedBytes;
		int idx = 0;
		int resultLen = 26 - xorKey * 4;
		int offsetIndex = offsetBase + 4;
		byte[] buffer = new byte[resultLen];
		int value = (data == null) ? seed + -(resultLen - 1) + 7 : seed;
		for (;;) {
			buffer[idx] = (byte) value;
			offsetIndex++;
			if (idx == resultLen - 1) {
				return new String(buffer, 0);
			}
			idx++;
			int cur = data[offsetIndex];
			value += -cur + 7;
		}
	}

	static void writeToParcel(LinkInfo linkInfo, Parcel out, int flags) {
		// The returned position is needed by finishHeader to record the object's length once all
		// fields are written.
		int position = ParcelUtils.beginObjectHeader(out);
		ParcelUtils.writeInt(out, 1, linkInfo.kind);
		ParcelUtils.writeParcelable(out, 2, linkInfo.getUrl(), flags, false);
		ParcelUtils.writeString(out, 3, linkInfo.getTitle(), false);
		ParcelUtils.writeParcelable(out, 4, linkInfo.getImageUrl(), flags,
				false);
		ParcelUtils.finishHeader(out, position);
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return readFromParcel(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public LinkInfo readFromParcel(Parcel source) {
		int parcelSize = SafeParcelReader.validateObjectHeader(source);
		int kind = 0;
		Uri url = null;
		String title = null;
		Uri imageUrl = null;
		// Fields are matched by id, so their order does not matter and a repeated id keeps the
		// last value.
		while (source.dataPosition() < parcelSize) {
			int fieldMeta = SafeParcelReader.readHeader(source);
			switch (SafeParcelReader.getFieldId(fieldMeta)) {
			case 1:
				kind = SafeParcelReader.readInt(source, fieldMeta);
				break;
			case 2:
				url = SafeParcelReader.createParcelable(source, fieldMeta,
						Uri.CREATOR);
				break;
			case 3:
				title = SafeParcelReader.createString(source, fieldMeta);
				break;
			case 4:
				imageUrl = SafeParcelReader.createParcelable(source, fieldMeta,
						Uri.CREATOR);
				break;
			default:
				SafeParcelReader.skipUnknownField(source, fieldMeta);
				break;
			}
		}
		// Ending past the recorded size means a field overran it, so parsing fails with a message
		// ending in the expected size.
		if (source.dataPosition() != parcelSize) {
			throw new SafeParcelReader.ParseException(decodeString(encodedBytes[16] + 1,
					encodedBytes[16], encodedBytes[16] + 1).intern()
					+ parcelSize, source);
		}
		return new LinkInfo(kind, url, title, imageUrl);
	}

	public LinkInfo[] createArray(int size) {
		return new LinkInfo[size];
	}
}
