package app.core;

import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Writes and reads a ListenerRequest as a safe parcel. */
public class ListenerRequestParcel implements Parcelable.Creator<ListenerRequest> {

    static void write(ListenerRequest o, Parcel out, int flags) {
        int start = ParcelUtils.beginObjectHeader(out);
        ParcelUtils.writeInt(out, 1, o.version);
        ParcelUtils.writeBinder(out, 2, o.getBinder(), false);
        ParcelUtils.writeParcelableArray(out, 3, o.filters, flags, false);
        ParcelUtils.writeString(out, 4, o.action, false);
        ParcelUtils.writeString(out, 5, o.extra, false);
        ParcelUtils.finishHeader(out, start);
    }

    @Override
    public ListenerRequest createFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        int version = 0;
        IBinder listener = null;
        IntentFilter[] filters = null;
        String action = null;
        String extra = null;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(in, header);
                    break;
                case 2:
                    listener = SafeParcelReader.readIBinder(in, header);
                    break;
                case 3:
                    filters = SafeParcelReader.createTypedArray(in, header, IntentFilter.CREATOR);
                    break;
                case 4:
                    action = SafeParcelReader.createString(in, header);
                    break;
                case 5:
                    extra = SafeParcelReader.createString(in, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(in, end);
        return new ListenerRequest(version, listener, filters, action, extra);
    }

    @Override
    public ListenerRequest[] newArray(int size) {
        return new ListenerRequest[size];
    }
}
