/*
 * Converts SettingsRecord objects to and from a Parcel under ten numbered fields inside a size
 * header. writeSettings serves SettingsRecord.writeToParcel, and readSettings serves
 * createFromParcel. Ids 1-10 map in turn to rank, title, width, height, path, url, visible,
 * mimeType, enabled and priority, and must agree on both sides. Fields may arrive in any order,
 * unknown ids are skipped, and a read that ends away from the header's end fails.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class SettingsCreator implements Parcelable.Creator
{

   public SettingsCreator() {
       
   }


   static void writeSettings( SettingsRecord record, Parcel dest, int flags ) {
       
      // The position returned here must reach finishHeader once all ten fields are written.
      int contentStart = ParcelUtils.beginObjectHeader( dest );
      
      ParcelUtils.writeInt( dest, 1, record.rank );
      ParcelUtils.writeString( dest, 2, record.title, false );
      ParcelUtils.writeInt( dest, 3, record.width );
      ParcelUtils.writeInt( dest, 4, record.height );
      ParcelUtils.writeString( dest, 5, record.path, false );
      ParcelUtils.writeString( dest, 6, record.url, false );
      // Booleans use their own ids, 7 and 9. If either were renumbered, the matching case in
      // readSettings would also need to change.
      ParcelUtils.writeBoolean( dest, 7, record.visible );
      ParcelUtils.writeString( dest, 8, record.mimeType, false );
      ParcelUtils.writeBoolean( dest, 9, record.enabled );
      ParcelUtils.writeInt( dest, 10, record.priority );
      
      ParcelUtils.finishHeader( dest, contentStart );
   }


   @Override
   public Object createFromParcel( Parcel parcel ) {

      return readSettings( parcel );
   }


   @Override
   public Object[] newArray( int size ) {

      return newSettingsArray( size );
   }


   public SettingsRecord readSettings( Parcel parcel ) {
       
      // This is the end position of the settings object according to its header.
      int size = SafeParcelReader.validateObjectHeader( parcel );
       
      int rank = 0;
      String title = null;
      int width  = 0;
      int height = 0;
      String path = null;
      String url = null;
      // visible defaults to true, unlike enabled, which defaults to false. A parcel with no id 7
      // therefore yields a visible record, and a parcel with no id 9 a disabled one.
      boolean visible = true;
      String mimeType = null;
      boolean enabled = false;
      int priority = 0;
      
      // Each pass reads one field header and advances past that field, until the object's end
      // position is reached.
      while ( parcel.dataPosition() < size ) {

         int value = SafeParcelReader.readHeader( parcel );
         
         switch ( SafeParcelReader.getFieldId( value ) ) {

         case 1:  rank = SafeParcelReader.readInt( parcel, value );
                  break;

         case 2:  title = SafeParcelReader.createString( parcel, value );
                  break;

         case 3:  width = SafeParcelReader.readInt( parcel, value );
                  break;

         case 4:  height = SafeParcelReader.readInt( parcel, value );
                  break;

         case 5:  path = SafeParcelReader.createString( parcel, value );
                  break;

         case 6:  url = SafeParcelReader.createString( parcel,  value ); 
                  break;

         case 7:  visible = SafeParcelReader.readBoolean( parcel, value );
                  break;

         case 8:  mimeType = SafeParcelReader.createString( parcel,  value ); 
                  break;

         case 9:  enabled = SafeParcelReader.readBoolean( parcel, value );
                  break;

         case 10: priority = SafeParcelReader.readInt( parcel, value );
                  break;

         // Skipping by header length keeps the parse aligned when a writer adds ids beyond 10.
         default: SafeParcelReader.skipUnknownField( parcel, value );
         }
      }

      // Only an overrun can leave the position unequal to size here. It is reported as a
      // ParseException with size appended.
      if ( parcel.dataPosition() != size ) {
          
         throw new SafeParcelReader.ParseException( decode( ENCODED[ 16 ] + 1, ENCODED[ 16 ] + 1, ENCODED[ 16 ] + 1 )
                                                                  .intern() + size, parcel );
      }

      // The constructor takes visible before mimeType, while the parcel ids run mimeType 8 and
      // visible 7. The arguments must follow the constructor, not the id order.
      return new SettingsRecord( rank, title, width, height, path, url, visible, mimeType,
            enabled, priority );
   }


   public SettingsRecord[] newSettingsArray( int size ) {
       
      return new SettingsRecord[ size ];
   }
   
   
   private static final byte[] ENCODED = { 71,88,12,37,-32,24,-6,7,20,11,4,75,-58,-4,7,4,-1,25,8,75,-76,17,-10,28,76,-62,-2,17,46 };
   
   
   private static int seed = 157;
   

   // Decodes an obfuscated string from ENCODED.
   private static String decode( int extraLength, int offset, int start ) {

      int index = 0;
      byte[] data = ENCODED;
      // The output holds extraLength*3+26 bytes, the first byte is 79-start*2, and position starts
      // at 3-offset*4.
      int length = extraLength * 3 + 26;
      int position = 3 - offset * 4;
      int value = 79 - start * 2;
      byte[] out = new byte[ length ];
      if ( data == null ) {
         value = length + -value + 7;
      }

      while( true ) {
         int current = index;
         index++;
         out[ current ] = ( byte ) value;
         // Position is advanced before it is used, so the first table byte read is at 4-offset*4.
         position++;
         if ( index == length ) {
            return new String( out, 0 );
         }
         value = value + -data[ position ] + 7;
      }
   }
}
