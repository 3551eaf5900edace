package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorrarex.components.views.sidebar.SideBarLayout;

public final class SavedStateCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return createSavedState(in);
    }
    @Override
    public Object[] newArray(int size) {
        return newSavedStateArray(size);
    }

    public SideBarLayout.SavedState createSavedState(Parcel in) {
        return new SideBarLayout.SavedState(in);
    }

    public SideBarLayout.SavedState[] newSavedStateArray(int size) {
        return new SideBarLayout.SavedState[size];
    }

}
