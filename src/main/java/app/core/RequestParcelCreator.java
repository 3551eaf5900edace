package app.core;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Writes and reads a GetServiceRequest as a safe parcel. */
public class RequestParcelCreator implements Parcelable.Creator<GetServiceRequest> {

    static void writeModel(GetServiceRequest o, Parcel out, int flags) {
        int start = ParcelUtils.beginObjectHeader(out);
        ParcelUtils.writeInt(out, 1, o.version);
        ParcelUtils.writeInt(out, 2, o.requestType);
        ParcelUtils.writeInt(out, 3, o.flags);
        ParcelUtils.writeString(out, 4, o.packageName, false);
        ParcelUtils.writeBinder(out, 5, o.callbackBinder, false);
        ParcelUtils.writeParcelableArray(out, 6, o.features, flags, false);
        ParcelUtils.writeBundle(out, 7, o.extras, false);
        ParcelUtils.writeParcelable(out, 8, o.account, flags, false);
        ParcelUtils.finishHeader(out, start);
    }

    @Override
    public GetServiceRequest createFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        int version = 0;
        int requestType = 0;
        int flags = 0;
        String packageName = null;
        IBinder callbackBinder = null;
        AccountRecord2[] features = null;
        Bundle extras = null;
        Account account = null;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(in, header);
                    break;
                case 2:
                    requestType = SafeParcelReader.readInt(in, header);
                    break;
                case 3:
                    flags = SafeParcelReader.readInt(in, header);
                    break;
                case 4:
                    packageName = SafeParcelReader.createString(in, header);
                    break;
                case 5:
                    callbackBinder = SafeParcelReader.readIBinder(in, header);
                    break;
                case 6:
                    features = SafeParcelReader.createTypedArray(in, header, AccountRecord2.CREATOR);
                    break;
                case 7:
                    extras = SafeParcelReader.createBundle(in, header);
                    break;
                case 8:
                    account = SafeParcelReader.createParcelable(in, header, Account.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(in, end);
        return new GetServiceRequest(version, requestType, flags, packageName, callbackBinder, features, extras, account);
    }

    @Override
    public GetServiceRequest[] newArray(int size) {
        return new GetServiceRequest[size];
    }
}
