/*
 * Converts AccountInfo objects to and from a Parcel using numbered fields. writeToParcel wraps the
 * fields in an object header. createAccountInfo reads field headers until it reaches the recorded
 * end, switching on each field id. The two Parcelable.Creator methods delegate to
 * createAccountInfo and newAccountInfoArray. If reading stops anywhere but the end, it throws an
 * exception whose message is built from the byte table with the end offset appended.
 */
package app.core;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;

public class AccountInfoCreator2 implements Parcelable.Creator {
   private static final byte[] table = {113, -123, -53, -24, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1, -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};
   private static int seed = 122;

   // Decodes an obfuscated string from the table.
   private static String decodeString(int first, int second, int third) {
      byte[] source = table;
      int length = 26 - second * 4;
      int index = 0;
      int pos = first * 2 + 4;
      int value = third * 4 + 79;
      byte[] chars = new byte[length];
      if(source == null) {
         value = value + pos + 7;
         pos++;
      }

      do {
         chars[index] = (byte)value;
         if(++index == length) {
            return new String(chars, 0);
         }

         value = value + source[pos] + 7;
         pos++;
      } while(true);
   }

   static void writeToParcel(AccountInfo info, Parcel parcel, int flags) {
      // The returned header position is handed to finishHeader after the last field is written, so
      // every field write must happen between these two calls.
      int header = ParcelUtils.beginObjectHeader(parcel);
      ParcelUtils.writeParcelableArray(parcel, 1, info.scopes, flags, false);
      // The field ids written here (1 scopes, 1000 versionCode, 2 accountName, 3 offline, 4
      // account) are the same ids createAccountInfo switches on, so the two must change together.
      ParcelUtils.writeInt(parcel, 1000, info.versionCode);
      ParcelUtils.writeString(parcel, 2, info.accountName, false);
      ParcelUtils.writeBoolean(parcel, 3, info.offline);
      ParcelUtils.writeParcelable(parcel, 4, info.account, flags, false);
      ParcelUtils.finishHeader(parcel, header);
   }

   @Override
   public Object createFromParcel(Parcel parcel) {
      return createAccountInfo(parcel);
   }

   @Override
   public Object[] newArray(int size) {
      return newAccountInfoArray(size);
   }

   public AccountInfo createAccountInfo(Parcel parcel) {
      // end is the data position where this object's fields stop, and the loop below reads until
      // the parcel reaches it.
      int end = zza.僅輸入原文(parcel);
      // A field that never appears in the parcel keeps its default from here (0, null or false)
      // and goes into the AccountInfo as that default.
      int versionCode = 0;
      Scope[] scopes = null;
      String accountName = null;
      boolean offline = false;
      Account account = null;

      while(parcel.dataPosition() < end) {
         int header = zza.難經本義(parcel);
         switch(zza.難經本義(header)) {
         case 1:
            scopes = zza.僅輸入原文(parcel, header, Scope.CREATOR);
            break;
         case 2:
            accountName = zza.三難(parcel, header);
            break;
         case 3:
            offline = zza.難經本義卷上(parcel, header);
            break;
         case 4:
            account = zza.難經本義(parcel, header, Account.CREATOR);
            break;
         case 1000:
            versionCode = zza.論寸口脈與經經脈榮衛度數(parcel, header);
            break;
         default:
            zza.僅輸入原文(parcel, header);
         }
      }

      // A position other than end after the loop makes it throw instead of returning a partly read
      // object.
      if(parcel.dataPosition() != end) {
         // table[16] is 1, so key is 0 and decodeString receives (0, 0, 0): it builds 26 bytes,
         // starting from 79 and reading from table position 4.
         int key = table[16] - 1;
         throw new zza.zza_2(decodeString(key, key, key).intern() + end, parcel);
      } else {
         return new AccountInfo(versionCode, scopes, accountName, offline, account);
      }
   }

   public AccountInfo[] newAccountInfoArray(int size) {
      return new AccountInfo[size];
   }
}
