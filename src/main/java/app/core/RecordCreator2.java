/*
 * Converts DataRecord objects to and from a Parcel as a block of numbered fields inside a size
 * header. writeRecord is called by DataRecord.writeToParcel, and readRecord backs
 * createFromParcel. Ids 1-6 map to version, startTime, label, payload, extras and endTime, and
 * must agree on both sides. The reader accepts fields in any order, skips unknown ids, and fails
 * if it ends anywhere but the header's end.
 */
package app.core;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class RecordCreator2 implements Parcelable.Creator
{

   public RecordCreator2() {
       
   }


   static void writeRecord( DataRecord record, Parcel dest, int flags ) {
       
      // The header position taken here is closed by finishHeader after all six fields.
      int contentStart = ParcelUtils.beginObjectHeader( dest );
      
      ParcelUtils.writeInt( dest, 1, record.version );
      ParcelUtils.writeLong( dest, 2, record.startTime );
      ParcelUtils.writeString( dest, 3, record.label, false );
      ParcelUtils.writeByteArray( dest, 4, record.payload, false );
      ParcelUtils.writeBundle( dest, 5, record.extras, false );
      // endTime is written last under id 6, while startTime is id 2. The reader matches by id, so
      // the two cannot be swapped by position.
      ParcelUtils.writeLong( dest, 6, record.endTime );
      
      ParcelUtils.finishHeader( dest, contentStart );
   }


   @Override
   public Object createFromParcel( Parcel parcel ) {

      return readRecord( parcel );
   }


   @Override
   public Object[] newArray( int size ) {

      return newRecordArray( size );
   }


   public DataRecord readRecord( Parcel parcel ) {
       
      // This is the end position of the object as recorded in its header.
      int size = SafeParcelReader.validateObjectHeader( parcel );
       
      // If an id is absent, numbers stay 0 and label, payload and extras stay null. Note that
      // DataRecord treats payload and extras as optional.
      int version = 0;
      long startTime = 0;
      long endTime = 0;
      String label = null;
      byte[] payload = null;
      Bundle extras = null;
      
      while ( parcel.dataPosition() < size ) {
         
         int headerInt = SafeParcelReader.readHeader( parcel );
         
         switch ( SafeParcelReader.getFieldId( headerInt ) ) {

         case 1:  version = SafeParcelReader.readInt( parcel, headerInt );
                  break;

         // Cases appear out of id order. Only the id value selects the target variable.
         case 3:  label = SafeParcelReader.createString( parcel, headerInt );
                  break;

         case 2:  startTime = SafeParcelReader.readLong( parcel, headerInt );
                  break;

         case 4:  payload = SafeParcelReader.createByteArray( parcel, headerInt );
                  break;

         case 5:  extras = SafeParcelReader.createBundle( parcel, headerInt );
                  break;

         case 6:  endTime = SafeParcelReader.readLong( parcel,  headerInt ); 
                  break;

         // Unknown ids are skipped using the length in their header, so newer writers can add
         // fields without breaking this reader.
         default: SafeParcelReader.skipUnknownField( parcel, headerInt );
         }
      }

      // Reaching a position past size means a field overran the object. This throws a
      // ParseException with size appended to the message.
      if ( parcel.dataPosition() != size ) {
          
         throw new SafeParcelReader.ParseException( decode( ENCODED[ 16 ] - 1, ENCODED[ 16 ] - 1, ENCODED[ 16 ] - 1 )
                                                                  .intern() + size, parcel );
      }

      return new DataRecord( version, startTime, endTime, label, payload, extras );
   }


   /**
    * Returns an array of size null slots, as Parcelable.Creator.newArray requires.
    */
   public DataRecord[] newRecordArray( int size ) {
       
      return new DataRecord[ size ];
   }
   
   
   private static final byte[] ENCODED = { 59,-50,-116,-99,32,-24,6,-7,-20,-11,-4,-75,58,4,-7,-4,1,-25,-8,-75,76,-17,10,-28,-76,62,2,-17,-46 };
   
   
   private static int seed = 199;
   

   // Decodes an obfuscated string from ENCODED.
   private static String decode( int start, int offset, int extraLength ) {

      // The first byte is 79-start*4, there are extraLength*2+26 bytes, and reading starts at
      // 4-offset*4. Each next byte adds the table byte plus 7.
      int value = 79 - start * 4;
      int index = -1;
      int length = extraLength * 2 + 26;
      byte[] data = ENCODED;
      int position = 4 - offset * 4;
      byte[] out = new byte[ length ];
      int last = length - 1;
      if ( data == null ) {
         value = position + value + 7;
         position++;
      }

      while( true ) {
         index++;
         out[ index ] = ( byte ) value;
         if ( index == last ) {
            return new String( out, 0 );
         }
         value = value + data[ position ] + 7;
         position++;
      }
   }
}
