/*
 * Converts AccountRecord objects to and from a Parcel as a block of numbered fields wrapped in a
 * size header. AccountRecord.writeToParcel calls writeAccount, and createFromParcel uses
 * readAccount to rebuild a record. The field ids must match on both sides: name 1, token 2, expiry
 * 3 and version 1000. readAccount looks fields up by id, not by position, and afterwards checks
 * that it stopped exactly at the end recorded in the header.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class AccountCreator implements Parcelable.Creator
{

   public AccountCreator() {
       
   }


   static void writeAccount( AccountRecord account, Parcel dest, int flags ) {
       
      // The position returned here is passed to finishHeader after the last field. The two calls
      // must therefore enclose every field write.
      int contentStart = ParcelUtils.beginObjectHeader( dest );

      ParcelUtils.writeString( dest, 1, account.getName(), false );
      // Version uses id 1000, outside the 1-3 range, but it is written in the middle. This works
      // because the reader switches on the id, so write order does not matter.
      ParcelUtils.writeInt( dest, 1000, account.version );
      ParcelUtils.writeString( dest, 2, account.getToken(), false );
      ParcelUtils.writeLong( dest, 3, account.getExpiry() );
      
      ParcelUtils.finishHeader( dest, contentStart );
   }


   @Override
   public Object createFromParcel( Parcel parcel ) {

      return readAccount( parcel );
   }


   @Override
   public Object[] newArray( int size ) {

      return newAccountArray( size );
   }


   public AccountRecord readAccount( Parcel parcel ) {
       
      // The returned value is the parcel position where this object ends, and the loop below reads
      // until that point.
      int size = SafeParcelReader.validateObjectHeader( parcel );
       
      // These are the values used when a field is missing: version 0, null name and token, expiry
      // 0.
      int version = 0;
      String name = null;
      String token = null;
      long expiry = 0;
      
      while ( parcel.dataPosition() < size ) {

         int value = SafeParcelReader.readHeader( parcel );
         
         switch ( SafeParcelReader.getFieldId( value ) ) {

         case 1:    name = SafeParcelReader.createString( parcel, value );
                    break;

         case 1000: version = SafeParcelReader.readInt( parcel, value );
                    break;

         case 2:    token = SafeParcelReader.createString( parcel,  value ); 
                    break;

         case 3:    expiry = SafeParcelReader.readLong( parcel, value );
                    break;

         // Ids with no case are skipped by their encoded length. A parcel with extra fields still
         // parses, and the extra fields are dropped.
         default:   SafeParcelReader.skipUnknownField( parcel, value );
         }
      }

      // The position can only differ from size here if a field read went past the end. That case
      // is reported as a ParseException, with size appended to the message.
      if ( parcel.dataPosition() != size ) {
          
         throw new SafeParcelReader.ParseException( decode( ENCODED[ 16 ] + 1, ENCODED[ 16 ] + 1, ENCODED[ 16 ] + 1 )
                                                                  .intern() + size, parcel );
      }

      return new AccountRecord( version, name, token, expiry );
   }


   /**
    * The array holds size null slots, for the Parcelable framework to fill.
    */
   public AccountRecord[] newAccountArray( int size ) {
       
      return new AccountRecord[ size ];
   }
   
   private static final byte[] ENCODED = { 40,110,-93,-21,-32,24,-6,7,20,11,4,75,-58,-4,7,4,-1,25,8,75,-76,17,-10,28,76,-62,-2,17,46 };
   
   
   private static int seed = 182;
   

   // Decodes an obfuscated string from ENCODED.
   private static String decode( int extraLength, int start, int offset ) {

      byte[] data = ENCODED;
      // The output holds extraLength*3+26 bytes. Table reading starts at offset*3+4, and the first
      // byte is start*3+79.
      int length = extraLength * 3 + 26;
      int position = offset * 3 + 4;
      int index = 0;
      int value = start * 3 + 79;
      byte[] out = new byte[ length ];
      if ( data == null ) {
         position++;
         value = value + -length + 7;
      }

      while( true ) {
         out[ index ] = ( byte ) value;
         if ( ++index == length ) {
            return new String( out, 0 );
         }
         byte step = data[ position ];
         position++;
         // Each following byte is the previous value minus the next table byte plus 7, then
         // truncated to a byte when stored.
         value = value + -step + 7;
      }
   }
}
