package app.core;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;

import com.evvania.kmsshared.Utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Takes hidden contacts out of the phone's contacts into a file and puts them back. Each record is
 * the contact's id, its count of data rows and each row (mime type, data1, data2, data3); records
 * follow one another to the end of the file.
 */
public class ContactsStore {
    private static final String TAG = "ContactsStore";
    private static final String[] DATA_COLUMNS = {ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1,
            ContactsContract.Data.DATA2, ContactsContract.Data.DATA3};
    private static ContactsStore instance;

    public static synchronized ContactsStore getInstance() {
        if (instance == null) {
            instance = new ContactsStore();
        }
        return instance;
    }

    /** Writes the contacts to the file; returns their names, null when the writing failed. */
    public Set<String> exportContacts(Context context, FileOutputStream file, Set<Long> ids) {
        return write(context, file, ids);
    }

    /** Adds the contacts at the end of the file; returns their names, null when that failed. */
    public Set<String> appendContacts(Context context, RandomAccessFile file, Set<Long> ids) {
        try {
            file.seek(file.length());
        } catch (IOException e) {
            Log.e(TAG, "contacts not kept", e);
            return null;
        }
        return write(context, Channels.newOutputStream(file.getChannel()), ids);
    }

    private Set<String> write(Context context, OutputStream out, Set<Long> ids) {
        if (out == null) {
            return null;
        }
        Set<String> names = new HashSet<String>();
        DataOutputStream dos = new DataOutputStream(out);
        try {
            for (Long id : ids) {
                List<String[]> rows = readRows(context, id);
                dos.writeLong(id);
                dos.writeInt(rows.size());
                for (String[] row : rows) {
                    for (String value : row) {
                        Utils.writeString(dos, value);
                    }
                    if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(row[0]) && row[1] != null) {
                        names.add(row[1]);
                    }
                }
            }
            dos.flush();
        } catch (Exception e) {
            Log.e(TAG, "contacts not kept", e);
            return null;
        }
        return names;
    }

    private static List<String[]> readRows(Context context, long id) {
        List<String[]> rows = new ArrayList<String[]>();
        Cursor c = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, DATA_COLUMNS,
                ContactsContract.Data.CONTACT_ID + "=?", new String[]{String.valueOf(id)}, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    rows.add(new String[]{c.getString(0), c.getString(1), c.getString(2), c.getString(3)});
                }
            } finally {
                c.close();
            }
        }
        return rows;
    }

    public boolean deleteContacts(Context context, Set<Long> ids) {
        boolean all = true;
        for (Long id : ids) {
            try {
                context.getContentResolver().delete(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id), null, null);
            } catch (Exception e) {
                Log.e(TAG, "contact " + id + " stays", e);
                all = false;
            }
        }
        return all;
    }

    /**
     * Puts the contacts of the file back and returns their new ids in the order of the old ids:
     * by the ids the records hold, or with byId false (the older file) by their position. An old
     * id that does not come back keeps its place with itself.
     */
    public Vector<Long> importContacts(Context context, FileInputStream file, Vector<Long> oldIds, boolean byId) {
        Map<Long, Long> newIds = new HashMap<Long, Long>();
        DataInputStream dis = new DataInputStream(file);
        int position = 0;
        try {
            while (true) {
                long oldId = dis.readLong();
                int count = dis.readInt();
                ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
                ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
                for (int i = 0; i < count; i++) {
                    ContentProviderOperation.Builder row = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
                    for (String column : DATA_COLUMNS) {
                        row.withValue(column, Utils.readString(dis));
                    }
                    ops.add(row.build());
                }
                Long newId = restore(context, ops);
                Long key = byId ? Long.valueOf(oldId) : position < oldIds.size() ? oldIds.get(position) : null;
                if (newId != null && key != null) {
                    newIds.put(key, newId);
                }
                position++;
            }
        } catch (EOFException e) {
            // the last record was read
        } catch (IOException e) {
            Log.e(TAG, "contacts import stopped", e);
        }
        Vector<Long> result = new Vector<Long>();
        for (Long oldId : oldIds) {
            Long newId = newIds.get(oldId);
            result.add(newId != null ? newId : oldId);
        }
        return result;
    }

    private static Long restore(Context context, ArrayList<ContentProviderOperation> ops) {
        try {
            ContentProviderResult[] results = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            long rawId = ContentUris.parseId(results[0].uri);
            Cursor c = context.getContentResolver().query(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawId),
                    new String[]{ContactsContract.RawContacts.CONTACT_ID}, null, null, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        return c.getLong(0);
                    }
                } finally {
                    c.close();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "contact not restored", e);
        }
        return null;
    }
}
