package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.norsavia.secureinput.widget.SafeEditText;

/**
 * Raw Creator. Parcels are read as SafeEditText.SavedState and arrays are typed to match.
 */
public final class SafeEditTextStateCreator implements Parcelable.Creator {
  @Override
  public Object createFromParcel(final Parcel source)
  {
    return createState( source );
  }

  @Override
  public Object[] newArray(final int size) {
    return createStateArray( size );
  }

  public SafeEditText.SavedState createState( Parcel p ) {
    // The second constructor argument is always null here.
    return new SafeEditText.SavedState( p, null);
  }

  public SafeEditText.SavedState[] createStateArray( int size ) {
    return new SafeEditText.SavedState[size];
  }
}
