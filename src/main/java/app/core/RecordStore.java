package app.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.util.Log;

import com.evvania.kmsshared.Utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Removes message records from the phone's SMS store, and keeps the SMS of hidden numbers in a file
 * while they are hidden. The file has the layout of CallLogBackup's: an int record count and a long
 * offset (0 while nothing has been appended), that many full records, then the short records
 * appendRecord adds.
 */
public class RecordStore {
    private static final String TAG = "RecordStore";
    private static RecordStore instance;

    public static synchronized RecordStore getInstance() {
        if (instance == null) {
            instance = new RecordStore();
        }
        return instance;
    }

    /** Deletes the conversation thread with the given id, every message in it. */
    public static int deleteById(ContentResolver resolver, long threadId) {
        return resolver.delete(Uri.withAppendedPath(Telephony.Sms.Conversations.CONTENT_URI, String.valueOf(threadId)), null, null);
    }

    /**
     * Writes every SMS whose number is one of the numbers (as PhoneUtil normalizes them) to the file
     * and returns their ids; null when none matches.
     */
    public Set<Long> exportRecords(Context context, FileOutputStream file, Set<String> numbers) {
        Set<Long> ids = new HashSet<Long>();
        DataOutputStream dos = new DataOutputStream(file);
        Cursor c = null;
        try {
            c = context.getContentResolver().query(Telephony.Sms.CONTENT_URI, new String[]{Telephony.Sms._ID, Telephony.Sms.ADDRESS,
                    Telephony.Sms.BODY, Telephony.Sms.DATE, Telephony.Sms.TYPE, Telephony.Sms.READ}, null, null, null);
            if (c == null) {
                return null;
            }
            List<Object[]> rows = new ArrayList<Object[]>();
            while (c.moveToNext()) {
                if (numbers.contains(PhoneUtil.normalizeNumber(c.getString(1)))) {
                    rows.add(new Object[]{c.getLong(0), c.getString(1), c.getString(2), c.getLong(3), c.getInt(4), c.getInt(5)});
                }
            }
            if (rows.isEmpty()) {
                return null;
            }
            dos.writeInt(rows.size());
            dos.writeLong(0L);
            for (Object[] row : rows) {
                Utils.writeString(dos, (String) row[1]);
                Utils.writeString(dos, (String) row[2]);
                dos.writeLong((Long) row[3]);
                dos.writeInt((Integer) row[4]);
                dos.writeInt((Integer) row[5]);
                ids.add((Long) row[0]);
            }
            dos.flush();
        } catch (Exception e) {
            Log.e(TAG, "SMS export failed", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return ids;
    }

    public void deleteRecords(Context context, Set<Long> ids) {
        for (Long id : ids) {
            try {
                context.getContentResolver().delete(Telephony.Sms.CONTENT_URI, Telephony.Sms._ID + "=?", new String[]{String.valueOf(id)});
            } catch (Exception e) {
                Log.e(TAG, "SMS " + id + " stays", e);
            }
        }
    }

    /** Appends the SMS that came from a hidden number while hidden; 0, or -1 on an IOException. */
    public int appendRecord(RandomAccessFile ra, long date, String number, String body, int type) {
        try {
            if (ra.length() == 0) {
                ra.writeInt(0);
                ra.writeLong(0);
            }
            ra.seek(4);
            if (ra.readLong() == 0) {
                ra.seek(4);
                ra.writeLong(ra.length());
            }
            ra.seek(ra.length());
            ra.writeLong(date);
            writeString(ra, number);
            writeString(ra, body);
            ra.writeInt(type);
            return 0;
        } catch (IOException e) {
            Log.e(TAG, "SMS not kept", e);
            return -1;
        }
    }

    private static void writeString(RandomAccessFile ra, String value) throws IOException {
        ra.writeByte(value == null ? 0 : 1);
        if (value != null) {
            ra.writeUTF(value);
        }
    }

    /** Puts the kept SMS back into the phone's SMS store and returns how many went back. */
    public int importRecords(Context context, FileInputStream file) {
        DataInputStream dis = new DataInputStream(file);
        ContentValues values = new ContentValues();
        int count = 0;
        try {
            int full = dis.readInt();
            dis.readLong();
            for (int i = 0; i < full; i++) {
                values.clear();
                values.put(Telephony.Sms.ADDRESS, Utils.readString(dis));
                values.put(Telephony.Sms.BODY, Utils.readString(dis));
                values.put(Telephony.Sms.DATE, dis.readLong());
                values.put(Telephony.Sms.TYPE, dis.readInt());
                values.put(Telephony.Sms.READ, dis.readInt());
                count += insert(context, values);
            }
            try {
                while (true) {
                    values.clear();
                    values.put(Telephony.Sms.DATE, dis.readLong());
                    values.put(Telephony.Sms.ADDRESS, Utils.readString(dis));
                    values.put(Telephony.Sms.BODY, Utils.readString(dis));
                    values.put(Telephony.Sms.TYPE, dis.readInt());
                    values.put(Telephony.Sms.READ, 0);
                    count += insert(context, values);
                }
            } catch (EOFException e) {
                // end of the appended records
            }
        } catch (IOException e) {
            Log.e(TAG, "SMS import stopped", e);
        } finally {
            Utils.closeQuietly(dis);
        }
        return count;
    }

    private static int insert(Context context, ContentValues values) {
        try {
            return context.getContentResolver().insert(Telephony.Sms.CONTENT_URI, values) != null ? 1 : 0;
        } catch (Exception e) {
            Log.e(TAG, "SMS not restored: " + values.getAsString(Telephony.Sms.ADDRESS), e);
            return 0;
        }
    }
}
