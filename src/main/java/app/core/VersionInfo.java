/*
 * Parcelable holder for a single version number, written by IntHolderCreator. The public
 * constructor sets the version to 1.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public class VersionInfo implements ParcelableItem
{
   public static final Parcelable.Creator < VersionInfo > CREATOR = new IntHolderCreator();
   
   
   final int version;


   public VersionInfo() {
      this( 1 );
   }


   /**
    * The package-private constructor lets a reader restore whatever version was stored.
    */
   VersionInfo( int version ) {
      this.version = version;
   }

   
   @Override
   public int describeContents() {
      return 0;
   }


   @Override
   public void writeToParcel( Parcel dest, int flags ) {
      IntHolderCreator.write( this, dest, flags );
   }
}
