package app.core;

import android.app.PendingIntent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Writes and reads a ActionResult2 as a safe parcel. */
public class ParcelableResultCreator implements Parcelable.Creator<ActionResult2> {

    static void writeToParcel(ActionResult2 o, Parcel out, int flags) {
        int start = ParcelUtils.beginObjectHeader(out);
        ParcelUtils.writeInt(out, 1, o.resultCode);
        ParcelUtils.writeInt(out, 2, o.requestCode);
        ParcelUtils.writeParcelable(out, 3, o.pendingIntent, flags, false);
        ParcelUtils.writeInt(out, 4, o.flags);
        ParcelUtils.writeBundle(out, 5, o.extras, false);
        ParcelUtils.writeByteArray(out, 6, o.data, false);
        ParcelUtils.finishHeader(out, start);
    }

    @Override
    public ActionResult2 createFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        int resultCode = 0;
        int requestCode = 0;
        PendingIntent pendingIntent = null;
        int flags = 0;
        Bundle bundle = null;
        byte[] data = null;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    resultCode = SafeParcelReader.readInt(in, header);
                    break;
                case 2:
                    requestCode = SafeParcelReader.readInt(in, header);
                    break;
                case 3:
                    pendingIntent = SafeParcelReader.createParcelable(in, header, PendingIntent.CREATOR);
                    break;
                case 4:
                    flags = SafeParcelReader.readInt(in, header);
                    break;
                case 5:
                    bundle = SafeParcelReader.createBundle(in, header);
                    break;
                case 6:
                    data = SafeParcelReader.createByteArray(in, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(in, end);
        return new ActionResult2(resultCode, requestCode, pendingIntent, flags, bundle, data);
    }

    @Override
    public ActionResult2[] newArray(int size) {
        return new ActionResult2[size];
    }
}
