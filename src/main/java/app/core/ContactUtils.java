/*
 * Looks up Android contacts through ContentResolver queries by contact id, by content URI or by
 * phone number, and returns names, concatenated data values, value sets or id sets. Every column
 * name, selection clause, separator, intent action and error message is built at run time by
 * decodeString from the read-only ENCODED_TABLE, using index arithmetic on table entries as keys.
 * Most methods run one or two queries and close each cursor in a finally block.
 * findContactIdsByPhone relies on collectContactIds, which issues one further Data query for every
 * lookup row.
 */
package app.core;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;

import com.evvania.hero.R;
import com.evvania.kmsshared.Utils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public final class ContactUtils {
    private static final byte[] ENCODED_TABLE = {45, 58, 112, 89, -14, -1, -8, 17, -4, -19, 19, -12, 3, 1, -21, 17, 46, -12, 3, -5, -2, 2, -12, 3, 49, -4, -15, 8, -16, 1, 4, 3, 52, -61, -7, -8, 13, -11, -8, 68, -53, -4, -19, 9, -8, -1, 62, -36, 5, 4, -10, -7, -12, 1, 2, 9, -26, 24, -17, 11, -14, 6, -12, 3, 37, -4, -14, -1, -8, 17, -4, -19, 19, -12, 3, 37, -4, 29, -35, -15, 8, 34, -79, 2, -6, 6, -17, -7, 7, 9, 38, 20, -81, 6, 8, 52, -53, -15, 8, -16, 1, 4, 3, 52, -55, -20, 1, -3, 2, -5, 66, -61, -13, 13, -10, 60, -67, 6, -9, -1, 7, 4, -25, 66, 9, 1, -21, 17, 46, -14, -4, 29, -35, -15, 8, 34, -79, 2, -6, 6, -17, -7, 7, 9, 38, 20, -81, 6, 8, 52, -53, -15, 8, -16, 1, 4, 3, 52, -55, -20, 1, -3, 2, -5, 66, -61, -13, 13, -10, 60, -67, 6, -9, -1, 7, 4, -25, 66, 9, -5, -2, 2, -12, 3, -14, -1, -8, 17, -4, -19, 19, -12, 3, 37, -4, -26, -9, -1, 7, 67, -69, 0, -15, -2, -3, -7, 82, -68, -5, 67, -80, -9, 7, -2, 25, -14, -1, -8, 17, -4, -19, 19, -12, 3, 37, -4, 29, -35, -15, 8, 34, -79, 2, -6, 6, -17, -7, 7, 9, 38, 20, -81, 6, 8, 52, -53, -15, 8, -16, 1, 4, 3, 52, -55, -20, 1, -3, 2, -5, 66, -61, -13, 13, -10, 60, -65, 11, -14, 6, 60};
    /**
     * Read only at the second query in getContactNameByPhone, where it is OR-ed with 208 to form a
     * position key.
     */
    private static int OFFSET = 3;

    /**
     * The name and the joined data are fetched with separate queries. The boxed id must be
     * non-null because it is unboxed immediately.
     */
    public static CommandData createContactItem(Context context, Long l) {
        String name = getContactName(context, l.longValue());
        String contactValue = getJoinedData(context, l.longValue());
        return new CommandData(2, R.drawable.ico_contact_30, R.drawable.ico_contact_30_disabled, name, contactValue);
    }

    /**
     * The set holds the data values from getContactValues for every id, not display names. Values
     * shared by several contacts appear once because the sets are merged.
     */
    public static Set<String> getNamesForIds(Context context, Vector<Long> vector) {
        HashSet hashSet = new HashSet();
        Iterator<Long> it = vector.iterator();
        
        while(it.hasNext()) {
            Long contactId = (Long)it.next();
            Set<String> contactValues = getContactValues(context, contactId.longValue());
            hashSet.addAll(contactValues);
        }

        return hashSet;
    }

    public static void pickContact(Fragment fragment, int id) {
        // The same table byte serves as the value key and, doubled by the left shift, as the
        // position key.
        byte actionKey = ENCODED_TABLE[59];
        String action = decodeString(ENCODED_TABLE[81], actionKey, (actionKey << 1));
        Intent intent = new Intent(action, ContactsContract.Contacts.CONTENT_URI);
        fragment.startActivityForResult(intent, id);
    }

    /**
     * Concatenates column 1 of every matching Data row in cursor order, inserting a decoded
     * separator between rows. For example, rows "a" and "b" give "a" + separator + "b", and no
     * rows give "".
     */
    protected static String getJoinedData(Context context, long l) {
        StringBuilder stringBuilder = new StringBuilder();
        ContentResolver contentResolver = context.getContentResolver();
        Uri contentUri = ContactsContract.Data.CONTENT_URI;

        String projection[] = new String[2];
        projection[0] = decodeString(ENCODED_TABLE[1] - 1, ENCODED_TABLE[36], ENCODED_TABLE[36]);
        projection[1] = decodeString(-ENCODED_TABLE[104], ENCODED_TABLE[27], ENCODED_TABLE[43]);

        String selectionArgs[] = new String[1];
        selectionArgs[0] = String.valueOf(l);

        Cursor cursor = contentResolver.query(contentUri, projection, decodeString(ENCODED_TABLE[201], ENCODED_TABLE[43], ENCODED_TABLE[46]), selectionArgs, null);

        try {
            // The first value is appended without a separator, so separators fall only between
            // values.
            if(cursor.moveToFirst()){
                stringBuilder.append(cursor.getString(1));
                while(cursor.moveToNext()) {
                    stringBuilder.append(decodeString(ENCODED_TABLE[1], ENCODED_TABLE[24], 210));
                    stringBuilder.append(cursor.getString(1));
                }
            }
        } finally {
            cursor.close();
        }

        return stringBuilder.toString();
    }

    /**
     * Returns "" when the query yields no cursor or no row. The unnamed-contact label is used only
     * when a row exists but its column 1 is null.
     */
    public static String getContactName(Context context, long l) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri contentUri = ContactsContract.Contacts.CONTENT_URI;

        String projection[] = new String[2];
        projection[0] = decodeString(ENCODED_TABLE[1] - 1, ENCODED_TABLE[36], ENCODED_TABLE[36]);
        projection[1] = decodeString(ENCODED_TABLE[24] - 1, ENCODED_TABLE[27], (ENCODED_TABLE[27] | 39));

        String selectionArgs[] = new String[1];
        selectionArgs[0] = String.valueOf(l);

        Cursor cursor = contentResolver.query(contentUri, projection, decodeString(-ENCODED_TABLE[104], ENCODED_TABLE[36], ENCODED_TABLE[1]), selectionArgs, null);
        String string = "";

        if(cursor != null) {
            try{
                cursor.moveToFirst();
                
                // moveToFirst's result is ignored, so the row count decides whether column 1 may
                // be read.
                if(cursor.getCount() != 0){
                    string = cursor.getString(1);
                }

                if(string == null) {
                    string = context.getString(R.string.str_unnamed_contact);
                }
            } finally {
                cursor.close();
            }

            return string;
        }

        return "";
    }

    /**
     * Reads column 0 of the first row as a long, or returns -1 when the URI yields no row.
     */
    public static long getIdFromUri(Context context, Uri uri) {
        long l = -1L;
        ContentResolver contentResolver = context.getContentResolver();

        String projection[] = new String[1];
        projection[0] = decodeString(ENCODED_TABLE[1] - 1, ENCODED_TABLE[36], ENCODED_TABLE[36]);
        Cursor cursor = contentResolver.query(uri, projection, (String)null, (String[])null, (String)null);
        try{
            if(cursor.moveToFirst()) {
                l = cursor.getLong(0);
            }
        } finally {
            cursor.close();
        }

        return l;
    }

    /**
     * For each row of the given cursor, column 1 is used as the selection argument of a Data
     * query. Column 2 of each result row is collected as an int widened to long. The given cursor
     * is always closed here, so callers must not reuse it.
     */
    private static Set<Long> collectContactIds(Cursor cursor, Context context) {
        HashSet<Long> hashSet = new HashSet();

        try {
            if(cursor.moveToFirst()){
                while(true){
                    String name = cursor.getString(1);
                    ContentResolver contentResolver = context.getContentResolver();
                    Uri contentUri = ContactsContract.Data.CONTENT_URI;

                    String projection[] = new String[3];
                    projection[0] = decodeString(ENCODED_TABLE[1] - 1, ENCODED_TABLE[36], ENCODED_TABLE[36]);
                    projection[1] = decodeString(-ENCODED_TABLE[104], ENCODED_TABLE[27], ENCODED_TABLE[43]);
                    projection[2] = decodeString(ENCODED_TABLE[24] + 1, ENCODED_TABLE[43], ENCODED_TABLE[201]);

                    Cursor cursor2 = contentResolver.query(contentUri,
                                                            projection,
                                                            decodeString(ENCODED_TABLE[32], ENCODED_TABLE[201], -ENCODED_TABLE[26]),
                                                            new String[]{name},
                                                            null);

                    try {
                        if(cursor2.moveToFirst()){
                            while (true) {
                                // getInt truncates the column to 32 bits before it is widened to
                                // long.
                                hashSet.add((long)cursor2.getInt(2));
                                if(!cursor2.moveToNext()){
                                    break;
                                }
                            }
                        }
                    } finally {
                        cursor2.close();
                    }

                    if(!cursor.moveToNext()) {
                        break;
                    }

                }
            }
        } catch (NullPointerException npe){
            return hashSet;
        } finally {
            if(cursor != null) {
                cursor.close();
            }   
        }
        return hashSet;
    }

    /**
     * Returns an empty set without querying when normalization gives null or "". Otherwise it
     * searches by the normalized number first.
     */
    public static Set<Long> findContactIdsByPhone(Context context, String s) {
        String s2 = PhoneUtil.normalizeNumber(s);

        if(s2 == null || s2.length() == 0){
            return new HashSet<Long>();
        }

        // Uri.withAppendedPath encodes the number as a single path segment of the phone-lookup
        // filter URI.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, s2);
        
        ContentResolver contentResolver = context.getContentResolver();

        String projection[] = new String[2];
        projection[0] = decodeString(ENCODED_TABLE[24] - 1, ENCODED_TABLE[27], (ENCODED_TABLE[27] | 39));
        projection[1] = decodeString(54, ENCODED_TABLE[201], (ENCODED_TABLE[201] | 175));
        Cursor cursor = contentResolver.query(uri, projection, (String)null, (String[])null, (String)null);

        Set<Long> set = collectContactIds(cursor, context);

        // If the normalized number matches nothing, the lookup is repeated once with the raw
        // input, so either spelling of the number can match.
        if(set.isEmpty()) {

            Uri uri2 = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, s);
           
            ContentResolver contentResolver2 = context.getContentResolver();

            String projection2[] = new String[2];
            projection2[0] = decodeString(ENCODED_TABLE[24] - 1, ENCODED_TABLE[27], (ENCODED_TABLE[27] | 39));
            projection2[1] = decodeString(54, ENCODED_TABLE[201], (ENCODED_TABLE[201] | 175));
            
            Cursor cursor2 = contentResolver2.query(uri2, projection2, (String)null, (String[])null, (String)null);
            set = collectContactIds(cursor2, context);
        }

        return set;
    }

    /**
     * Collects column 1 of every Data row selected by the contact id. A null cursor gives an empty
     * set, and repeated values collapse.
     */
    public static Set<String> getContactValues(Context context, long l) {
        HashSet hashSet = new HashSet();
        ContentResolver contentResolver = context.getContentResolver();
        Uri contentUri = ContactsContract.Data.CONTENT_URI;

        String projection[] = new String[2];
        projection[0] = decodeString(ENCODED_TABLE[1] - 1, ENCODED_TABLE[36], ENCODED_TABLE[36]);
        projection[1] = decodeString(-ENCODED_TABLE[104], ENCODED_TABLE[27], ENCODED_TABLE[43]);
        Cursor cursor2 = contentResolver.query(contentUri, projection, decodeString(ENCODED_TABLE[201], ENCODED_TABLE[43], ENCODED_TABLE[46]), new String[]{String.valueOf(l)}, (String)null);
        if(cursor2 == null){
            return hashSet;
        }

        try {
            if(cursor2.moveToFirst()){
                while (true) {
                    hashSet.add(cursor2.getString(1));
                    if(!cursor2.moveToNext()) {
                        break;
                    }
                }
            }
        } finally {
            cursor2.close();
        }

        return hashSet;
    }

    /**
     * Works in two steps: it first finds an int from column 2 of the first Data row matching the
     * given string, then returns column 1 of the first row matching that int. The result is "" if
     * the second query finds nothing.
     */
    public static String getContactNameByPhone(Context context, String s) {
        if(s == null){
            // The message key is one less than the table entry.
            int messageKey = ENCODED_TABLE[77] - 1;
            throw new IllegalArgumentException(decodeString(40, messageKey, messageKey | 163));
        }
        else {
            // Stays 0 when the first query has no row, so the second query then runs with "0" as
            // its argument.
            int j = 0;
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = ContactsContract.Data.CONTENT_URI;
            String[] astring = new String[3];

            astring[0] = decodeString(ENCODED_TABLE[1] - 1, ENCODED_TABLE[36], ENCODED_TABLE[36]);
            astring[1] = decodeString(-ENCODED_TABLE[104], ENCODED_TABLE[27], ENCODED_TABLE[43]);
            astring[2] = decodeString(ENCODED_TABLE[24] + 1, ENCODED_TABLE[43], ENCODED_TABLE[201]);

            String[] astring_s = new String[1];
            astring_s[0] = s;
            Cursor cursor = contentResolver.query(
                uri,
                astring,
                decodeString(ENCODED_TABLE[48], ENCODED_TABLE[27], (ENCODED_TABLE[27] | 113)),
                astring_s,
                (String)null);
            
            try {
                cursor.moveToFirst();
                
                if(cursor.getCount() != 0){
                    j = cursor.getInt(2);
                }            
            } finally {
                cursor.close();
            }

            String string3 = "";
            ContentResolver contentResolver2 = context.getContentResolver();
            Uri uri2 = ContactsContract.Data.CONTENT_URI;

            String strings_02[] = new String[2];
            strings_02[0] = decodeString(ENCODED_TABLE[1] - 1, ENCODED_TABLE[36], ENCODED_TABLE[36]);
            strings_02[1] = decodeString(-ENCODED_TABLE[104], ENCODED_TABLE[27], ENCODED_TABLE[43]);
            String[] strings_03 = new String[1];
            strings_03[0] = String.valueOf(j);
            // This selection is built with a different length key than the first query's, using
            // the OFFSET-derived position key.
            Cursor cursor2 = contentResolver2.query(uri2, strings_02, decodeString(ENCODED_TABLE[30], ENCODED_TABLE[43], (OFFSET | 208)), strings_03, (String)null);
            
            try {
                cursor2.moveToFirst();
                if(cursor2.getCount() != 0){
                    string3 = cursor2.getString(1);
                }
            } finally {
                cursor2.close();
            }

            return string3;
        }
    }

    /**
     * Only the row count matters here: true when at least one Data row matches the id, and no
     * column values are read.
     */
    public static boolean hasContactData(Context context, long l) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri contentUri = ContactsContract.Data.CONTENT_URI;

        String projection[] = new String[1];
        projection[0] = decodeString(ENCODED_TABLE[1] - 1, ENCODED_TABLE[36], ENCODED_TABLE[36]);
        Cursor cursor = contentResolver.query(contentUri, projection, decodeString((ENCODED_TABLE[24] - 1), ENCODED_TABLE[43], 180), new String[]{String.valueOf(l)}, (String)null);
        
        int count = 0;

        try {
            count = cursor.getCount();
        } finally {
            cursor.close();
        }

        return (count > 0);
    }

    // Builds a string from ENCODED_TABLE; the arguments select its length, first character and start position.
    private static String decodeString(int lengthKey, int valueKey, int positionKey)
    {
        // A lengthKey of 57, for example, gives a 3-character result. The lengthKey must be at
        // most 59 so the length stays positive.
        int length = 60 - lengthKey;
        byte table[] = ENCODED_TABLE;
        int value = 108 - valueKey;
        int index = -1;
        // Reading starts four entries past the position key and advances one entry per character
        // after the first.
        int position = positionKey + 4;
        byte result[] = new byte[length];
        int lastIndex = length - 1;

        if(table == null){
            int previousPosition = position;
            position++;
            value = previousPosition + -lastIndex - 2;
        }

        while(true){
            index++;
            // The cast keeps only the low 8 bits, so the running value may drift outside the byte
            // range between steps without harm.
            result[index] = (byte)value;
            if(index == lastIndex){
                // The hibyte-0 constructor maps each byte to the char with code (byte & 0xff).
                // intern() makes repeated decodes of the same keys return one shared instance.
                return new String(result, 0).intern();
            }
            byte delta = table[position];
            position++;
            // Each character is the previous one minus the table byte minus 2. For example, a
            // value of 100 and a table byte of 3 give 95.
            value = value + -delta - 2;
        }
    }
}
