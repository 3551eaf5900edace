/*
 * Parcelable creator for the shield view's saved state: the untyped createFromParcel and newArray
 * delegate to typed helpers that build a SavedState from the parcel or allocate an array of the
 * given size.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvania.KisShieldView;

public final class ShieldStateCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createSavedState(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newSavedStateArray(size);
    }

    public KisShieldView.SavedState createSavedState(Parcel source) {
        return new KisShieldView.SavedState(source, null);
    }

    public KisShieldView.SavedState[] newSavedStateArray(int size) {
        return new KisShieldView.SavedState[size];
    }
}
