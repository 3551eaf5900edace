package app.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.android.gms.wearable.WearableListenerService;

public class Instruction implements ContentParcelable {
    public static final Parcelable.Creator<Instruction> CREATOR = new EventRecordCreator();
    public final int code;
    public final Label payload;
    public final int kind;
    public final int start;
    public final int length;

    Instruction(int code, Label payload, int kind, int start, int length) {
        this.code = code;
        this.payload = payload;
        this.kind = kind;
        this.start = start;
        this.length = length;
    }

    /** Hands the channel event to the listener service by its kind: opened, closed, input or output closed. */
    public void dispatch(WearableListenerService service) {
        switch (this.kind) {
            case 1:
                service.onChannelOpened(this.payload);
                break;
            case 2:
                service.onChannelClosed(this.payload, this.start, this.length);
                break;
            case 3:
                service.onInputClosed(this.payload, this.start, this.length);
                break;
            case 4:
                service.onOutputClosed(this.payload, this.start, this.length);
                break;
            default:
                Log.w("WearableListenerService", "Unknown channel event kind " + this.kind);
                break;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        EventRecordCreator.writeRecord(this, dest, flags);
    }
}

