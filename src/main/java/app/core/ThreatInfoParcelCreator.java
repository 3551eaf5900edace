package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds the threat copies that travel in intents.
 */
final class ThreatInfoParcelCreator implements Parcelable.Creator<ThreatHandler.ThreatInfoParcel> {
    @Override
    public ThreatHandler.ThreatInfoParcel createFromParcel(Parcel source) {
        return new ThreatHandler.ThreatInfoParcel(source);
    }

    @Override
    public ThreatHandler.ThreatInfoParcel[] newArray(int size) {
        return new ThreatHandler.ThreatInfoParcel[size];
    }
}
