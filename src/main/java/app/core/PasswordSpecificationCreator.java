/*
 * Writes PasswordSpecification objects to a Parcel and reads them back, tagging each field with a
 * numeric id inside an object header. Reading loops over tagged fields until the end position
 * taken from the header. It keeps the last value seen for each known id, skips unknown ids, and
 * then checks that it stopped exactly at the end. decodeName builds the text of the failure
 * message from the encodedNames table.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.credentials.PasswordSpecification;
import com.google.android.gms.common.internal.safeparcel.zza;

import java.util.ArrayList;

public class PasswordSpecificationCreator implements Parcelable.Creator {
    private static final byte[] encodedNames = {119, 45, 21, -89, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1, -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};
    private static int seed = 180;

    /**
     * Produces 26 + length * 3 characters. The first is 79 - keyIndex * 2, and each next one is
     * the previous value plus the next table byte plus 7. Reading starts at index 4 - encodingMode
     * * 2 because i is raised before each read. For example, length 0 and encodingMode 0 yield 26
     * characters from bytes 4 through 28, the table's last index.
     */
    private static String decodeName(final int length, final int encodingMode, final int keyIndex) {
        int i = 3 - encodingMode * 2;
        int idx = 0;
        int len = 26 + length * 3;
        byte[] names = encodedNames;
        int key = keyIndex * 2;
        key = 79 - key;
        byte[] chars = new byte[len];
        int last = len - 1;

        if (names == null) {
            key = i + last + 7;
        }

        while (true) {
            int start = key;
            int index = idx++;
            chars[index] = (byte) start;

            if (index == last) {
                break;
            }

            i++;
            int n = names[i];
            key = start + n + 7;
        }
        // Each byte becomes a char with high byte 0, so values map into the 0 to 255 range.
        return new String(chars, 0);
    }

    public static void writeToParcel(PasswordSpecification target, Parcel parcel, int flags) {
        // The value from beginObjectHeader is handed back to finishHeader, so every field write
        // must sit between the two calls.
        int beginning = ParcelUtils.beginObjectHeader(parcel);
        ParcelUtils.writeString(parcel, 1, target.一難, false);
        // Id 1000 carries the version. The other ids must line up with the cases in
        // readSpecification.
        ParcelUtils.writeInt(parcel, 1000, target.難經本義卷上);
        ParcelUtils.writeStringList(parcel, 2, target.論寸口脈與經經脈榮衛度數, false);
        ParcelUtils.writeString(parcel, 3, target.二難, false);
        ParcelUtils.writeInt(parcel, 4, target.論尺寸為脈之大要會);
        ParcelUtils.writeInt(parcel, 5, target.三難);
        ParcelUtils.finishHeader(parcel, beginning);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readSpecification(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newPasswordSpecificationArray(size);
    }

    public PasswordSpecification readSpecification(Parcel parcel) {
        // The returned value bounds the loop below. Each pass reads one field header and
        // dispatches on the id it carries.
        int endPos = zza.僅輸入原文(parcel);

        // Fields missing from the parcel keep these defaults: 0 for the ints and version, and null
        // for the string and lists. If an id occurs twice, the later value wins.
        int versionCode = 0;
        String stringValue = null;
        ArrayList<String> stringValues = null;
        ArrayList<Integer> intValues = null;
        int firstInt = 0;
        int secondInt = 0;

        while (parcel.dataPosition() < endPos) {
            int param = zza.難經本義(parcel);

            switch (zza.難經本義(param)) {
                case 1:
                    stringValue = zza.三難(parcel, param);
                    break;
                case 2:
                    stringValues = zza.論脈之陰陽虛實(parcel, param);
                    break;
                case 3:
                    intValues = zza.六難(parcel, param);
                    break;
                case 4:
                    firstInt = zza.論寸口脈與經經脈榮衛度數(parcel, param);
                    break;
                case 5:
                    secondInt = zza.論寸口脈與經經脈榮衛度數(parcel, param);
                    break;
                case 1000:
                    versionCode = zza.論寸口脈與經經脈榮衛度數(parcel, param);
                    break;
                default:
                    // Unknown ids are skipped, so data with extra fields can still be read.
                    zza.僅輸入原文(parcel, param);
                    break;
            }
        }

        // Stopping past endPos means the header size and the field contents disagree. That case
        // throws instead of returning a partial object.
        if (parcel.dataPosition() == endPos) {
            return new PasswordSpecification(versionCode, stringValue, stringValues, intValues, firstInt, secondInt);
        }

        int b = encodedNames[16] - 1;
        // The message is the decoded text followed by endPos, and the parcel is passed along with
        // it.
        throw new zza.zza_2(decodeName(b, b, b).intern() + endPos, parcel);
    }

    public PasswordSpecification[] newPasswordSpecificationArray(int i) {
        // Elements start as null; this only allocates the array.
        return new PasswordSpecification[i];
    }
}
