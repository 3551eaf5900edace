/*
 * Holds an immutable record with a version, a start and end time, a label, an optional byte
 * payload and an optional Bundle of extras. Parcelling goes through RecordCreator2, both through
 * CREATOR and in writeToParcel. toString prints the label, the two times and any extras as
 * key/value pairs. Payload and version are left out of the text. Its label text comes from decode
 * over the class's byte table.
 */
package app.core;

import android.os.Bundle;
import android.os.Parcel;

public class DataRecord implements ParcelableItem
{
   /**
    * All fields are public and final. The record cannot change after construction, although the
    * payload array and the Bundle themselves stay mutable.
    */
   public final int version;

   public final long startTime;

   public final long endTime;

   public final String label;

   public final byte[] payload; // may be null

   public final Bundle extras; // may be null


   DataRecord( int version, long startTime, long endTime, String label, byte[] payload,
               Bundle extras
   ) {

      this.version = version;
      this.startTime = startTime;
      this.endTime = endTime;
      this.label = label;
      this.payload = payload;
      this.extras = extras;
   }


   /**
    * CREATOR is declared as the concrete RecordCreator2, so callers can use readRecord and get a
    * typed DataRecord.
    */
   public static final RecordCreator2 CREATOR = new RecordCreator2();


   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder();
      
      sb.append( decode( 0, 84, ENCODED[ 10 ] ) )
        .append( label );
      
      sb.append( decode( ENCODED[ 35 ], ENCODED[ 35 ] & 0x2e, 0 ) );
      
      sb.append( decode( ENCODED[ 17 ] + 1, seed & 0x15d, 9 ) )
        .append( startTime );
      
      sb.append( decode( ENCODED[ 35 ], ENCODED[ 35 ] & 0x2e, 0 ) );
      
      sb.append( decode( 11, seed & 0x15d, 11 ) )
        .append( endTime );
      
      sb.append( decode( ENCODED[ 35 ], ENCODED[ 35 ] & 0x2e, 0 ) );
      
      // The extras section, and its opening label, appear only when extras is non-null and holds
      // at least one key.
      if ( extras != null && !extras.isEmpty() ) {
         sb.append( decode( ENCODED[ 35 ], ENCODED[ 1 ], ENCODED[ 1 ] & 0x3d ) );
         
         for ( String key : extras.keySet() ) {
            sb.append( decode( ENCODED[ 35 ], ENCODED[ 35 ] & 0x2a, 0 ) )
              .append( key );
            
            sb.append( decode( ENCODED[ 35 ], ENCODED[ 35 ] & 0x2e, 0 ) );
            
            // Bundle.getString returns null for a key whose value is not a String, so such entries
            // print as "null".
            sb.append( extras.getString( key ) );
            
            sb.append( decode( ENCODED[ 35 ], ENCODED[ 35 ] & 0x2b, 0 ) );
            
            sb.append( decode( ENCODED[ 35 ], 0, 0 ) );
         }
      }
      return sb.toString();
   }


   @Override
   public int describeContents() {
      
      return 0;
   }


   @Override
   public void writeToParcel( Parcel parcel, int flags ) {
      RecordCreator2.writeRecord( this, parcel, flags );
   }
   
   
   private static final byte[] ENCODED = { 71,75,-103,-43,-7,-33,22,-24,-24,-22,3,-27,41,-30,4,-22,-19,19,-34,
         -17,-5,27,-30,4,-22,-19,18,-40,-17,-2,-17,-5,27,6,-19,29 };
   
   
   private static int seed = 231;
   

   // Decodes an obfuscated string from ENCODED.
   private static String decode( int offset, int start, int lastIndex ) {

      // Reading starts at position 33-offset, the first byte is start+32, and lastIndex+1 bytes
      // are produced. Each next byte subtracts the table byte and 13.
      int position = 33 - offset;
      int value = start + 32;
      int length = lastIndex + 1;
      int index = 0;
      byte[] data = ENCODED;
      byte[] out = new byte[ length ];
      int last = length - 1;
      if ( data == null ) {
         int previous = position;
         position++;
         value = previous + -last - 13;
      }

      while( true ) {
         out[ index ] = ( byte ) value;
         if ( index == last ) {
            // The result is interned, so repeated labels share one String instance.
            return new String( out, 0 ).intern();
         }
         index++;
         byte step = data[ position ];
         position++;
         value = value + -step - 13;
      }
   }
}
