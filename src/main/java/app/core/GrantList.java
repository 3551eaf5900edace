/*
 * Holds a version, a strict flag and a list of AccountRecord2 grants for parcelling through
 * ListHolderCreator. The public constructor fixes the version at 1 and freezes a copy of the given
 * set.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class GrantList implements ParcelableItem
{
   final int version;
   
   final boolean strict;
   
   final List< AccountRecord2 > grants;

   
   /**
    * Stores the list as given, without copying. It suits a reader that rebuilds a saved version.
    */
   GrantList( int version, boolean strict, List< AccountRecord2 > grants ) {
       
      this.version = version;
      this.strict = strict;
      this.grants = grants;
   }
   

   public GrantList( boolean strict, Set< AccountRecord2 > grants ) {
       
      this( 1, strict, copyGrants( grants ) );
   }


   private static List< AccountRecord2 > copyGrants( Set< AccountRecord2 > grants ) {

      // A null set becomes an empty list. Otherwise the list is a read-only snapshot in the set's
      // iteration order, so later changes to the set do not show.
      return ( grants == null ) ? Collections.< AccountRecord2 >emptyList()
            : Collections.unmodifiableList( new ArrayList< AccountRecord2 >( grants ) );
   }


   public static final Parcelable.Creator< GrantList > CREATOR = new ListHolderCreator();


   @Override
   public int describeContents() {
       
      return 0;
   }


   @Override
   public void writeToParcel( Parcel dest, int flags ) {
       
      ListHolderCreator.write( this, dest, flags );
   }
}
