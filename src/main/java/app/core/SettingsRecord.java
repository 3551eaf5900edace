/*
 * Holds immutable display settings: a rank, title, width and height, path, URL, MIME type, visible
 * and enabled flags, and a priority. It defines value equality and hashing over all ten fields.
 * Parcelling goes through SettingsCreator, exposed as CREATOR. toString builds a comma-separated
 * listing, each value after a label from decode over the class's byte table.
 */
package app.core;

import android.os.Parcel;

public class SettingsRecord implements ParcelableItem
{
   public final int rank;

   public final String title;
   
   public final int width;
   
   public final int height;
   
   public final String path;
   
   public final String url;
   
   public final String mimeType;
   
   public final boolean visible;
   
   public final boolean enabled;

   public final int priority;


   public SettingsRecord( int rank, String title, int width, int height, String path, String url, 
                         boolean visible, String mimeType, boolean enabled, int priority
   ) {
      this.rank = rank;
      this.title = title;
      this.width = width;
      this.height = height;
      this.path = path;
      this.url = url;
      this.visible = visible;
      this.mimeType = mimeType;
      this.enabled = enabled;
      this.priority = priority;
   }


   /**
    * Two records are equal when all ten fields match. The object's own identity is checked first
    * as a quick exit.
    */
   @Override
   public boolean equals( Object other ) {
      if ( this == other ) {
         return true;
      }
      if ( !( other instanceof SettingsRecord ) ) {
         return false;
      }
      SettingsRecord settings = ( SettingsRecord ) other;
      // title is compared with a direct equals call, so this record's title must be non-null.
      // mimeType, path and url go through ObjectUtils.equal instead.
      return this.rank == settings.rank && this.title.equals( settings.title ) &&
            this.width == settings.width && this.height == settings.height &&
            ObjectUtils.equal( this.mimeType, settings.mimeType ) &&
            ObjectUtils.equal( this.path, settings.path ) &&
            ObjectUtils.equal( this.url, settings.url ) &&
            this.visible == settings.visible && this.enabled == settings.enabled &&
            this.priority == settings.priority;
   }


   @Override
   public int hashCode() {
      // hashCode uses the same ten fields that equals compares. A field added to or removed from
      // one must be changed in the other too.
      return ObjectUtils.hash( this.rank, this.title, this.width, this.height, this.mimeType, this.path,
            this.url, this.visible, this.enabled, this.priority );
   }


   /**
    * CREATOR is typed as the concrete SettingsCreator, so readSettings is callable without a cast.
    */
   public static final SettingsCreator CREATOR = new SettingsCreator();


   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder();
      
      sb.append( decode( 37, ENCODED[ 39 ], ENCODED[ 79 ] ) );
      // Every field except priority is followed by a comma, and a final decode closes the text
      // after priority.
      sb.append( decode( seed + 5, ENCODED[ 0 ], -ENCODED[ 74 ] ) ).append( rank ).append( ',' );
      sb.append( decode( ENCODED[ 21 ], ENCODED[ 12 ], ENCODED[ 99 ] ) ).append( title ).append( ',' );
      sb.append( decode( 108, ENCODED[ 9 ], ENCODED[ 99 ] ) ).append( width ).append( ',' );
      sb.append( decode( seed - 4, ENCODED[ 5 ], ENCODED[ 44 ] - 1 ) ).append( height ).append( ',' );
      sb.append( decode( ENCODED[ 38 ], ENCODED[ 13 ], ENCODED[ 44 ] - 1 ) ).append( mimeType ).append( ',' );
      sb.append( decode( 74, ENCODED[ 13 ], 37 ) ).append( path ).append( ',' );
      sb.append( decode( 87, ENCODED[ 5 ], ENCODED[ 44 ] - 1 ) ).append( url ).append( ',' );
      sb.append( decode( 96, -ENCODED[ 68 ], -ENCODED[ 68 ] | 16 ) ).append( visible ).append( ',' );
      sb.append( decode( ENCODED[ 13 ], ENCODED[ 0 ], -ENCODED[ 98 ] ) ).append( enabled ).append( ',' );
      sb.append( decode( ENCODED[ 108 ], ENCODED[ 12 ], ENCODED[ 32 ] ) ).append( priority );
      
      return sb.append( decode( ENCODED[ 108 ], ENCODED[ 79 ], ENCODED[ 13 ] ) ).toString();
   }


   @Override
   public int describeContents() {

      return 0;
   }


   @Override
   public void writeToParcel( Parcel parcel, int flags ) {
      // Field ids live only in SettingsCreator, which keeps reader and writer together.
      SettingsCreator.writeSettings( this, parcel, flags );
   }
   
   
   private static final byte[] ENCODED = { 11,-32,-122,-8,3,9,-26,26,1,18,-48,-10,7,13,-5,11,3,-35,15,-45,50,6,4,16,-7,7,11,3,-49,8,
         -3,-15,33,11,2,-10,7,-18,24,17,-3,-35,33,-6,29,-40,40,-3,5,3,18,-42,49,4,11,-10,24,1,-20,8,-3,-15,33,11,2,-10,
         7,-35,-12,18,6,-5,11,4,-38,49,-6,6,-35,0,1,8,-9,8,-30,39,5,17,11,-2,11,-50,8,-3,5,7,10,-2,-25,32,-34,8,-3,-33,
         50,-5,19,2,-1,0,-22,32,-34,-10,7,13,-5,11,3,-10,20,18,6,-5,11,4,-38,49,-6,6,-35 };
   
   
   private static int seed = 58;
   

   // Decodes an obfuscated string from ENCODED.
   private static String decode( int offset, int lastIndex, int start ) {

      // Reading starts just after offset+4, because position is incremented before each read. The
      // first byte is start+80 and lastIndex+1 bytes are produced. Each next byte adds the table
      // byte minus 5, and the result is interned.
      int position = offset + 4;
      byte[] data = ENCODED;
      int length = lastIndex + 1;
      int value = start + 80;
      int index = 0;
      byte[] out = new byte[ length ];
      int last = length - 1;
      if ( data == null ) {
         value = value + position - 5;
      }

      while( true ) {
         ++position;
         out[ index ] = ( byte ) value;
         if ( index++ == last ) {
            return new String( out, 0 ).intern();
         }
         value = value + data[ position ] - 5;
      }
   }
}
