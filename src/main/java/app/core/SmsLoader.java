package app.core;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.text.TextUtils;

import com.evvania.hero.R;
import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.Utils;

/**
 * Runs on a worker thread: fills fragment.smsItems, then posts SmsRefreshTask to the UI thread.
 */
class SmsLoader implements Runnable
{
    final ImportSmsFragment fragment;

    SmsLoader(ImportSmsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        final Activity thisActivity = fragment.getActivity();
        // With no activity or no permission it logs and returns without posting a refresh, so the
        // list stays empty.
        if (thisActivity == null
                || PermissionStatus.check(thisActivity, decode(encodedQueries[18], encodedQueries[18] | 0x48, (encodedQueries[18] | 0x48) >>> 2))
                != PackageManager.PERMISSION_GRANTED)
        {
            KMSLog.log(decode(encodedQueries[0], encodedQueries[10], encodedQueries[10] | 0x28),
                    decode(-encodedQueries[6], 46, encodedQueries[23]));
            return;
        }

        ContentResolver contentResolver = thisActivity.getContentResolver();
        Cursor smsCursor = null;

        try
        {
            // Any query exception is swallowed and leaves the cursor null. The refresh is still
            // posted, with no new items.
            smsCursor = contentResolver.query(Utils.SMS_URI, new String[]{decode(encodedQueries[18], encodedQueries[23], encodedQueries[23] | 0x26), decode(encodedQueries[10], encodedQueries[10] | 0x4c, 41), decode(encodedQueries[23], encodedQueries[23] | 0x31, 41)}, null, null, null);
        }
        catch (Exception e) {}

        if (smsCursor != null)
        {
            try
            {
                // Starting before the first row, moveToNext also covers an empty cursor.
                while (smsCursor.moveToNext())
                {
                    // Columns are read by position (0, 1, 2), matching the order of the projection
                    // above.
                    String address = smsCursor.getString(0);
                    String body = smsCursor.getString(1);
                    long timestamp = smsCursor.getLong(2);

                    // Rows with a null address are skipped.
                    if (address != null)
                    {
                        CaseInsensitiveKey key;
                        // One contact lookup per row, done on this worker thread.
                        String contactName = ContactUtils.getContactNameByPhone(thisActivity, address);
                        // Without a contact name the address becomes the label and the third
                        // string is empty. Otherwise the name is the label and the address moves
                        // to the third field.
                        if (TextUtils.isEmpty(contactName))
                        {
                            key = new CaseInsensitiveKey(2, R.drawable.kts_ico_message_30, R.drawable.kts_ico_message_30, address, body, "", timestamp);
                        }
                        else
                        {
                            key = new CaseInsensitiveKey(2, R.drawable.kts_ico_message_30, R.drawable.kts_ico_message_30, contactName, body, address, timestamp);
                        }

                        // Duplicates are decided by CaseInsensitiveKey equality, and only the
                        // first one is kept.
                        if (!fragment.smsItems.contains(key))
                        {
                            fragment.smsItems.add(key);
                        }
                    }
                }
            }
            finally
            {
                smsCursor.close();
            }
        }

        thisActivity.runOnUiThread(new SmsRefreshTask(this));
    }
    
    private static byte[] encodedQueries;
    private static int seed;

    static
    {
        encodedQueries = new byte[] {25, -87, 101, -87, -14, 10, -22, -14, 9, -15, 2, 5, 4, 53, -67, 10,
        		-14, 4, 3, -11, -1, 9, -7, 0, 63, -37, 12, 3, -4, -28, 11, 5, -7, 2, -20, 14, -34, -6, 83, -70, -10, -2, -7,
        		13, -2, 71, -81, 10, -14, 4, 3, -11, -1, 9, -7, 0, -6, 68, 13, -52, 5, -7, 50, -72, -12, 2, -7, 4, 79, -74,
        		-11, 82, -83, 12, -13, -5, 11, -10, 12, 0, -3, -7, -4, -1, -15, 12, -15, -1};
        seed = 80;
    }

    // Rebuilds an obfuscated string from the query table.
    private static String decode(int i, int j, int k)
    {
        // Output length is 45 - k, so k must be at most 44. The first byte is 100 - i. Each later
        // byte is the previous value minus table[position] minus 1, with reads starting at
        // table[82 - j]. The result is interned.
        int length = 45 - k;
        int position = 82 - j;
        int index = 0;
        int value = 100 - i;
        byte table[] = encodedQueries;
        byte out[] = new byte[length];
        int last = length - 1;
        if (table == null)
        {
        	value = last + -position++ - 1;
        }

        while (true) 
        {
        	out[index] = (byte) value;
            if (index++ == last)
                return (new String(out, 0)).intern();
            byte current = table[position];
            position++;
            value = value + -current - 1;
        }
    }
}
