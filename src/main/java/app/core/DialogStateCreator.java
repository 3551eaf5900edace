/*
 * Rebuilds AntiSpamDialogState objects from a parcel and makes arrays of them, serving as that
 * class's CREATOR.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

final class DialogStateCreator
        implements Parcelable.Creator {

    @Override
    public Object createFromParcel( Parcel parcel ) {
        return readState( parcel );
    }

    @Override
    public Object[] newArray( int i ) {
        return newStateArray( i );
    }

    /**
     * Delegates to the parcel constructor, which reads the fields in write order.
     */
    public AntiSpamEditDialog.AntiSpamDialogState readState( Parcel parcel ) {
        return new AntiSpamEditDialog.AntiSpamDialogState( parcel );
    }

    public AntiSpamEditDialog.AntiSpamDialogState[ ] newStateArray( int i ) {
        return new AntiSpamEditDialog.AntiSpamDialogState[ i ];
    }

}
