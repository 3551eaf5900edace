/*
 * Parcelable creator that rebuilds TwoLineCheckedItem.SavedState from a Parcel and allocates typed
 * arrays of it.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorrarex.kit.ui.widget.TwoLineCheckedItem;

public final class SavedStateCreator2 implements Parcelable.Creator<TwoLineCheckedItem.SavedState> {
    @Override
    public TwoLineCheckedItem.SavedState createFromParcel(Parcel parcel) {
        return new TwoLineCheckedItem.SavedState(parcel, null);
    }

    @Override
    public TwoLineCheckedItem.SavedState[] newArray(int size) {
        // The slots start null, for the caller to fill.
        return new TwoLineCheckedItem.SavedState[size];
    }
}
