/*
 * Converts AdResponse objects to and from the safe-parcel layout, in which every field carries its
 * own numeric id and size header. writeResult writes ids 1 to 17 between beginObjectHeader and
 * finishHeader. readResult walks the headers up to the object's end offset, switches on each id
 * and then builds one AdResponse from the collected values. createFromParcel and newArray forward
 * to readResult and newResultArray so the class can act as a Parcelable.Creator, and decodeString
 * is used only to build the parse error message from decryptTable.
 */
package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class ResultCreator4
    implements Parcelable.Creator
{

    public ResultCreator4()
    {
    }

    // Rebuilds an obfuscated string from the delta table.
    private static String decodeString(int i, int j, int k)
    {
        // Produces 26 - 3j bytes: the first is 4k + 79, and each later one is the previous value
        // minus the next table entry plus 7, reading the table from index i + 5 onward.
        int index = 0;
        int length = 26 - j * 3;
        byte table[] = decryptTable;
        int value = k * 4 + 79;
        int position = i + 4;
        byte bytes[] = new byte[length];
        int last = length - 1;
        if (table == null)
            value = position + -last + 7;
        do
        {
            position++;
            bytes[index] = (byte)value;
            if (index == last)
                return new String(bytes, 0);
            index++;
            value = value + -table[position] + 7;
        } while (true);
    }

    static void writeResult(AdResponse adresponse, Parcel parcel, int flags)
    {
        // The returned start position must reach finishHeader, which closes the object opened
        // here.
        int start = ParcelUtils.beginObjectHeader(parcel);
        ParcelUtils.writeInt(parcel, 1, adresponse.version);
        ParcelUtils.writeParcelable(parcel, 2, adresponse.info, flags, false);
        ParcelUtils.writeBinder(parcel, 3, adresponse.getCallbackBinder(), false);
        ParcelUtils.writeBinder(parcel, 4, adresponse.getListenerBinder(), false);
        ParcelUtils.writeBinder(parcel, 5, adresponse.getResolverBinder(), false);
        ParcelUtils.writeBinder(parcel, 6, adresponse.getControllerBinder(), false);
        ParcelUtils.writeString(parcel, 7, adresponse.extraText, false);
        ParcelUtils.writeBoolean(parcel, 8, adresponse.enabled);
        ParcelUtils.writeString(parcel, 9, adresponse.message, false);
        ParcelUtils.writeBinder(parcel, 10, adresponse.getObserverBinder(), false);
        ParcelUtils.writeInt(parcel, 11, adresponse.flags);
        ParcelUtils.writeInt(parcel, 12, adresponse.mode);
        ParcelUtils.writeString(parcel, 13, adresponse.title, false);
        ParcelUtils.writeParcelable(parcel, 14, adresponse.options, flags, false);
        ParcelUtils.writeBinder(parcel, 15, adresponse.getHandlerBinder(), false);
        // Field 17 goes out before 16, but readResult matches fields by id, so this order does not
        // change what it rebuilds.
        ParcelUtils.writeParcelable(parcel, 17, adresponse.extras, flags, false);
        ParcelUtils.writeString(parcel, 16, adresponse.token, false);
        ParcelUtils.finishHeader(parcel, start);
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return readResult(parcel);
    }

    @Override
    public Object[] newArray(int size)
    {
        return newResultArray(size);
    }

    public AdResponse readResult(Parcel parcel)
    {
        // validateObjectHeader reads the object header and returns the offset where this object's
        // data ends, which bounds the loop below.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int version = 0;
        // Each local keeps its default when its id is absent: a parcel holding only field 1 yields
        // an AdResponse with that version, every reference null, enabled false, and flags and mode
        // 0.
        ChapterInfo chapterinfo = null;
        IBinder callbackBinder = null;
        IBinder listenerBinder = null;
        IBinder resolverBinder = null;
        IBinder controllerBinder = null;
        String extraText = null;
        boolean enabled = false;
        String message = null;
        IBinder observerBinder = null;
        int flags = 0;
        int mode = 0;
        String title = null;
        ClientConfig2 clientconfig = null;
        IBinder handlerBinder = null;
        String token = null;
        ParcelableOptions parcelableoptions = null;
        while (parcel.dataPosition() < end) 
        {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header))
            {
            case 1:
                version = SafeParcelReader.readInt(parcel, header);
                break;

            case 2:
                chapterinfo = (ChapterInfo) SafeParcelReader.createParcelable(parcel, header, ChapterInfo.CREATOR);
                break;

            case 3:
                callbackBinder = SafeParcelReader.readIBinder(parcel, header);
                break;

            case 4:
                listenerBinder = SafeParcelReader.readIBinder(parcel, header);
                break;

            case 5:
                resolverBinder = SafeParcelReader.readIBinder(parcel, header);
                break;

            case 6:
                controllerBinder = SafeParcelReader.readIBinder(parcel, header);
                break;

            case 7:
                extraText = SafeParcelReader.createString(parcel, header);
                break;

            case 8:
                enabled = SafeParcelReader.readBoolean(parcel, header);
                break;

            case 9:
                message = SafeParcelReader.createString(parcel, header);
                break;

            case 10:
                observerBinder = SafeParcelReader.readIBinder(parcel, header);
                break;

            case 11:
                flags = SafeParcelReader.readInt(parcel, header);
                break;

            case 12:
                mode = SafeParcelReader.readInt(parcel, header);
                break;

            case 13:
                title = SafeParcelReader.createString(parcel, header);
                break;

            case 14:
                clientconfig = SafeParcelReader.createParcelable(parcel, header, ClientConfig2.CREATOR);
                break;

            case 15:
                handlerBinder = SafeParcelReader.readIBinder(parcel, header);
                break;

            case 16:
                token = SafeParcelReader.createString(parcel, header);
                break;

            case 17:
                parcelableoptions = (ParcelableOptions) SafeParcelReader.createParcelable(parcel, header, ParcelableOptions.CREATOR);
                break;

            default:
                // Ids outside 1 to 17 are skipped by their size, so a parcel carrying additional
                // fields still reads.
                SafeParcelReader.skipUnknownField(parcel, header);
                break;
            }
        }
        // Stopping anywhere other than the declared end means a field's size disagreed with the
        // object header, so parsing fails with the decoded message followed by the end offset.
        if (parcel.dataPosition() != end)
        {
            byte first = decryptTable[16];
            int second = first + 1;
            throw new SafeParcelReader.ParseException(decodeString(first, second, second).intern() + end, parcel);
        }
        else
            return new AdResponse(version, chapterinfo, callbackBinder, listenerBinder, resolverBinder, controllerBinder, extraText, enabled, message, observerBinder, flags, mode, title, clientconfig, handlerBinder, token, parcelableoptions);
    }

    public AdResponse[] newResultArray(int size)
    {
        // Returns an array filled with nulls; a negative size throws NegativeArraySizeException.
        return new AdResponse[size];
    }

    private static final byte decryptTable[] = {
        82, 110, -19, 5, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25,
        8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46
    };
    private static int key1 = 181;

}
