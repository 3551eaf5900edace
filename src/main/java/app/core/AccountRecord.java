/*
 * Holds an account's name, token, expiry time and a version number. It is parcelled only through
 * AccountCreator, which CREATOR exposes to the Parcelable framework. toString places each field
 * after a label built by decode from the class's own byte table.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountRecord implements ParcelableItem
{
   /**
    * Version is set once in the constructor, is written under id 1000, and has no getter.
    */
   final int version;
   
   String name;

   String token;

   long expiry;

   /**
    * The constructor is package-private, so outside the package a record is normally obtained
    * through CREATOR from a Parcel.
    */
   AccountRecord( int version, String name, String token, long expiry ) {
      this.version = version;
      this.name = name;
      this.token = token;
      this.expiry = expiry;
   }


   public static final  Parcelable.Creator< AccountRecord > CREATOR = new AccountCreator();


   public String getToken() {
      return this.token;
   }


   public String getName() {
      return this.name;
   }


   public long getExpiry() {
      return this.expiry;
   }

   
   @Override
   public int describeContents() {
       
      // Zero tells the framework that the parcel holds no file descriptors.
      return 0;
   }


   @Override
   public String toString() {
   
      return decode( ENCODED[ 15 ], ENCODED[ 28 ], -ENCODED[ 7 ] ).intern() + name
            + decode( ENCODED[ 28 ], ENCODED[ 40 ], ENCODED[ 28 ] ).intern() + token
            + decode( ENCODED[ 28 ], -ENCODED[ 51 ], -ENCODED[ 51 ] - 4 ).intern() + expiry;
   }


   @Override
   public void writeToParcel( Parcel parcel, int flags ) {
       
      // Writing is delegated so the field ids stay in one place, next to the reader that must
      // match them.
      AccountCreator.writeAccount( this, parcel, flags );
   }
   
   
   private static final byte[] ENCODED = { 36,-97,91,81,91,-52,26,-8,-6,6,-8,-39,19,-12,-14,1,-86,21,-37,91,-39,15,11,-12,-59,35,-8,-5,
         0,-26,-9,-24,13,-4,-16,-32,20,-5,-8,-11,2,-91,21,-37,-52,44,-9,-20,-45,36,-19,-7,-77,21,-37 };
   
   
   private static int seed = 165;
   

   // Decodes an obfuscated string from ENCODED.
   private static String decode( int start, int extraLength, int offset ) {

      byte[] data = ENCODED;
      // The first byte is start*99+10 and the length is extraLength*2+12. Reading begins at
      // offset*5+4, and each next byte adds the table byte plus 8.
      int value = start * 99 + 10;
      int length = extraLength * 2 + 12;
      int position = offset * 5 + 4;
      int index = 0;
      byte[] out = new byte[ length ];
      int last = length - 1;
      if ( data == null ) {
         int previous = position;
         position++;
         value = previous + value + 8;
      }

      while( true ) {
         out[ index ] = ( byte ) value;
         if ( index == last ) {
            return new String( out, 0 );
         }
         index++;
         byte step = data[ position ];
         position++;
         value = value + step + 8;
      }
   }
}
