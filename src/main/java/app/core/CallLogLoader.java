package app.core;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.CallLog;

import com.evvania.hero.R;
import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.Utils;

/**
 * Runs on a worker thread: fills fragment.items from the call log, then posts a refresh back to
 * the UI thread.
 */
class CallLogLoader implements Runnable
{
    final CallListFragment fragment;

    CallLogLoader(CallListFragment fragmentMe)
    {
        this.fragment = fragmentMe;
    }

    @Override
    public void run()
    {
        Activity activity = fragment.getActivity();
        // The activity is null once the fragment is detached. A check result of 0 is
        // PackageManager.PERMISSION_GRANTED.
        if (activity != null
                && PermissionStatus.check(activity, decode(lookupBytes[34], 52, 90)) == 0)
        {
            ContentResolver cr = activity.getContentResolver();
            int firstColumnKey = lookupBytes[27] + 1;
            int sixthColumnKey = -lookupBytes[13];
            int seventhColumnKey = cipherKey & 0x7f;
            // Rows are read by column position (1, 4, 5 and 8), so reordering this projection
            // changes what each getter below returns.
            String[] projection = new String[]{
                    decode(44, firstColumnKey, firstColumnKey | 9),
                    decode(43, 65, -lookupBytes[111]),
                    decode(-lookupBytes[32], 65, 77),
                    decode(lookupBytes[54], 65, 126),
                    decode(43, 55, 87),
                    decode(43, sixthColumnKey, sixthColumnKey - 5),
                    decode(seventhColumnKey, seventhColumnKey | 0x10, lookupBytes[7] - 1),
                    decode(44, 65, 61),
                    decode(cipherKey >>> 2, 65, 54)
            };
            int sortOrderKey = cipherKey & 0x7e;
            Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI, projection, null, null, decode(sortOrderKey, sortOrderKey | 0x11, 46));
            if (cursor != null)
            {
                try
                {
                    // On an empty cursor moveToFirst is false and no rows are added, but the
                    // refresh below is still posted.
                    if (cursor.moveToFirst())
                    {
                        do
                        {
                            String number = cursor.getString(1);
                            // A non-empty column 1 gives type 2 and becomes the shown label. Null
                            // or empty gives type 1, and column 8 is shown instead.
                            int callType = (number != null && number.length() > 0) ? 2 : 1;
                            int callImg = R.drawable.call_log_in;

                            // Unknown call types fall to the default branch and keep the incoming
                            // icon.
                            switch (cursor.getInt(5))
                            {
                                case CallLog.Calls.OUTGOING_TYPE:
                                    callImg = R.drawable.call_log_out;
                                    break;
                                case CallLog.Calls.MISSED_TYPE:
                                    callImg = R.drawable.call_log_missed;
                                    break;
                                case CallLog.Calls.INCOMING_TYPE:
                                default:
                                    break;
                            }

                            long timestamp = cursor.getLong(4);
                            String numberForSearch = cursor.getString(8);
                            IdentityKey key;
                            // Private numbers always get type 1 and the localized label, whatever
                            // column 1 holds.
                            if (Utils.isPrivateNumber(numberForSearch))
                            {
                                String str_antispam_private_number = fragment.getString(R.string.str_antispam_private_number);
                                byte privateKey = lookupBytes[23];
                                key = new IdentityKey(1, callImg, callImg, str_antispam_private_number, decode(45, privateKey, privateKey | 0x4c), timestamp);
                            }
                            else
                            {
                                key = new IdentityKey(callType, callImg, callImg, (callType == 2) ? number : numberForSearch, numberForSearch, timestamp);
                            }

                            // Duplicates are decided by IdentityKey equality, and only the first
                            // occurrence is kept.
                            if (!fragment.items.contains(key))
                            {
                                fragment.items.add(key);
                            }
                        }
                        while (cursor.moveToNext());
                    }
                }
                finally
                {
                    // Closes the cursor even when a getter throws partway through the rows.
                    cursor.close();
                }
            }

            // List updates must run on the main thread. The posted task re-checks that the
            // fragment is still added.
            activity.runOnUiThread(new CallLogRefreshTask(this));
        }
        else
        {
            // Reached when the activity is gone or permission is denied. It only logs, and no
            // refresh is posted.
            String tag = decode(44, 30, 124);
            byte errorKey = lookupBytes[23];
            String error = decode(errorKey, errorKey | 0x21, lookupBytes[23]);
            KMSLog.log(tag, error);
        }
    }
      /**
       * Both fields are set in the static initializer, so they are ready before any instance calls
       * decode.
       */
      private static byte lookupBytes[];
    private static int cipherKey;
    
    static   {
        lookupBytes = (new byte[] {
            72, -22, -18, -96, 34, 6, -83, 70, 10, 2, 
            7, -13, 2, -71, 81, -10, 14, -4, -3, 11, 
            1, -9, 7, 0, 6, -68, -13, 49, -7, 8, 
            0, -8, -36, 72, 12, -2, 7, -4, -79, 74, 
            11, -82, 83, -12, 13, 5, -11, 10, -12, 0, 
            -2, 20, -14, -68, 37, 2, 15, -15, 8, -7, 
            -10, 4, 14, 11, -4, -8, 19, -12, 13, -7, 
            6, -8, -10, 18, -2, -16, 20, -10, 7, 0, 
            6, 8, -7, -10, 4, 14, -5, -10, 2, 4, 
            8, -2, 20, -14, 14, -9, 15, -2, -5, -4, 
            -53, 67, -10, 14, -4, -3, 11, 1, -9, 7, 
            0, -63, 37, -12, -3, 4, 28, -14, -7, 8, 
            0, -8, 27, -11, 2, -18, 20, -14, 3, 7, 
            8, -7, -10, 4, 14, 3, 6, -8, -10
        });
        cipherKey = 167;
    }
    
    // Rebuilds an obfuscated string from the lookup table.
    private static String decode(int b, int i, int j)
    {
        // Output length is 47 - b, so b must be at most 46. Fewer than one byte fails on the first
        // write. The first byte is i + 45. Each later byte is the previous value plus
        // table[position] - 1, truncated to a byte, with reads starting at table[j + 4]. The
        // result is interned, so repeated calls share one instance.
        byte table[] = lookupBytes;
        int k = j;
        int value = i + 45;
        int position = 4 + k;
        byte out[] = new byte[47 - b];
        int last = out.length - 1;
        int index = -1;
        if (table == null)
        {
            value += position - 1;
            position++;
        }
        do
        {
            byte current = (byte)value;
            index++;
            out[index] = current;
            if (index == last)
            {
                return (new String(out, 0)).intern();
            }
            int next = position + 1;
            value = value + table[position] - 1;
            position = next;
        }
        while (true);
    }
}
