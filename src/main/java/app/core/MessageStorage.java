/*
 * Keeps scheduled reminders in a single SQLite table behind the ReminderStore interface. Every
 * method opens the database through DatabaseHelper, runs one insert, update, delete or query, and
 * closes it again. Table, column and where-clause strings come from decode at run time, and
 * identical decode arguments always give the same string. Rows written by addReminder hold a
 * message id, a severity or priority, two times, a flag set to 0 and a text. removeAt sets that
 * flag to 1, and findEntries reads back the id, the two times and the text.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class MessageStorage implements ReminderStore {
    private static int keySeed = 202;
    private static final byte[] encodedKey = {103, 117, 11, -56, 30, -35, -4, -16, -4, 17, -1, -10, 45, -67, -1, -24, 25, -15, 7, -15, -1, 17, -7, 1, 5, -21, -2, 18, -18, -3, 20, -6, 2, -20, 14, 68, -34, -14, 9, 35, -67, -1, -24, 25, -15, 7, -15, -1, 17, -7, 1, 5, -21, -2, 4, -2, 16, -6, 2, -20, 14, 68, -34, -14, 9, 35, -67, -1, -24, 25, -11, -8, 2, 13, -6, -6, -8, -4, 6, 10, -25, 25, -15, 7, -15, -1, 17, -7, 1, 5, -22, -6, 8, 10, 39, -3, 30, -34, -14, 9, 35, -67, -1, -24, 25, -15, 7, -15, -1, 17, -7, 1, 5, 11, 7, -11, 23, -3, -1, -24, 25, -11, -8, 2, 13, -6, -6, -8, -4, 6, 10, -25, 25, -15, 7, -15, -1, 17, -7, 1, 5, -22, -6, 8, 10, -1, -24, 25, -15, 7, -15, -1, 17, -7, 1, 5, -21, -2, 4, -2, 16, -6, 2, -20, 14, -1, -24, 25, -11, -8, 2, 13, -15, 7, -15, -1, 17, -7, 1, 5, -21, 13, -16, -1, 10, -6, 6, -13, -1, -24, 25, -11, -8, 2, 13, -6, -6, -8, -4, 6, 10, -25, 25, -15, 7, -15, -1, 17, -7, 1, 5, -11, 4, 67, -30, 28, -32, -1, -24, 25, -15, 7, -15, -1, 17, -7, 1, 5, -21, -2, 18, -18, -3, 20, -6, 2, -20, 14, 39, -3, 30, -34, -14, 9, 35, -67, -1, -24, 25, -15, 7, -15, -1, 17, -7, 1, 5, -21, -2, 4, -2, 16, -6, 2, -20, 14, 39, -3, 30, -34, -14, 9, 35, -67, -1, -24, 25, -11, -8, 2, 13, -6, -6, -8, -4, 6, 10, -25, 25, -15, 7, -15, -1, 17, -7, 1, 5, -22, -6, 8, 10, 39, -3, 30, -34, -14, 9, 35, -67, -1, -24, 25, -15, 7, -15, -1, 17, -7, 1, 5, 11, 7, -11, 23, -3, -1, -24, 25, -15, 7, -15, -1, 17, -7, 1, 5, -21, -2, 18, -18, -3, 20, -6, 2, -20, 14, -1, -24, 25, -11, -8, 2, 13, -6, -6, -8, -4, 6, 10, -25, 25, -15, 7, -15, -1, 17, -7, 1, 5, -11, 4, 38, -3, -1, -24, 25, -15, 7, -15, -1, 17, -7, 1, 5, -21, 13, -1, -10, 14, -4, -24, 25, -23, 1, 13, -14, -1, -24, 25, -11, -8, 2, 13, -6, -6, -8, -4, 6, 10, -25, 25, -15, 7, -15, -1, 17, -7, 1, 5, -11, 4, -1, -24, 25, -15, 7, -15, -1, 17, -7, 1, 5, 11, 7, -11, -1, -24, 25, -15, 7, -15, -1, 17, -7, 1, 5, -21, -2, 4, -2, 16, -6, 2, -20, 14, 40, -2, -3, 30, -35, -4, -16, -4, 17, -1, -10, 45, -67, -1, -24, 25, -15, 7, -15, -1, 17, -7, 1, 5, -21, -2, 18, -18, -3, 20, -6, 2, -20, 14, 68, -34, -14, 9, 35, -67, -1, -24, 25, -15, 7, -15, -1, 17, -7, 1, 5, -21, -2, 4, -2, 16, -6, 2, -20, 14, 68, -34, -14, 9, 35, -67, -1, -24, 25, -11, -8, 2, 13, -6, -6, -8, -4, 6, 10, -25, 25, -15, 7, -15, -1, 17, -7, 1, 5, -22, -6, 8, 10, 39, -3};
    /**
     * Owns the SQLite helper; the database is opened and closed per call rather than held open.
     */
    private final DatabaseHelper dbHelper;

    public MessageStorage(Context context) {
        this.dbHelper = new DatabaseHelper(context);
    }

    @Override
    public void removeAt(long id) {
        // Sets to 1 the same column that addReminder initialises to 0, on the rows matching the
        // given id.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(decode(encodedKey[23], encodedKey[23] | 84, encodedKey[38]), 1);
        db.update(decode(encodedKey[23], encodedKey[23] | 292, encodedKey[38]), values, decode(encodedKey[23], 112, encodedKey[73]), new String[]{String.valueOf(id)});
        db.close();
    }

    @Override
    public void addReminder(long messageId, int severity, long startTime, long endTime, String tailURL) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(decode(encodedKey[23], 62, encodedKey[2]), messageId);
        values.put(decode(encodedKey[23], 340, encodedKey[73]), severity);
        values.put(decode(encodedKey[23], encodedKey[23] | 132, encodedKey[18]), startTime);
        values.put(decode(encodedKey[23], encodedKey[23] | 312, encodedKey[78]), endTime);
        values.put(decode(encodedKey[23], encodedKey[23] | 84, encodedKey[38]), 0);
        // The text is stored under the same column that findEntries reads back as
        // StoredMessage.text.
        values.put(decode(encodedKey[23], encodedKey[23] | 36, encodedKey[23] - 1), tailURL);
        db.insert(decode(encodedKey[23], encodedKey[23] | 292, encodedKey[38]), null, values);
        db.close();
    }

    @Override
    public boolean containsReminder(int severity, long messageId, String tailURL) {
        boolean result = false;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Binds three positional arguments in order (id, severity, text); the result is true when
        // at least one row matches, and false if the cursor is null.
        Cursor cursor = db.query(decode(encodedKey[23], encodedKey[23] | 292, encodedKey[38]), new String[]{decode(encodedKey[23], 62, encodedKey[2])}, decode(encodedKey[23] - 1, (encodedKey[23] - 1) | 454, 100), new String[]{String.valueOf(messageId), String.valueOf(severity), tailURL}, null, null, null, null);
        if (cursor != null) {
            result = cursor.getCount() > 0;
            cursor.close();
        }
        db.close();

        return result;
    }

    @Override
    public boolean hasReminder(int severity, long startTime, long endTime, String tailURL) {
        boolean result = false;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Arguments bind in the order start, end, severity, text to the placeholders of the
        // decoded where clause.
        String[] args = {String.valueOf(startTime), String.valueOf(endTime), String.valueOf(severity), tailURL};
        Cursor cursor = db.query(decode(encodedKey[23], encodedKey[23] | 292, encodedKey[38]), new String[]{decode(encodedKey[23], 62, encodedKey[2])}, decode(encodedKey[23], encodedKey[23] | 240, 94), args, null, null, null, null);
        if (cursor != null) {
            result = cursor.getCount() > 0;
            cursor.close();
        }
        db.close();

        return result;
    }

    @Override
    public void removeBefore(long id) {
        // Deletes the rows the decoded clause selects for the single id argument; the database is
        // closed right after.
        String whereClause = decode(encodedKey[23], 270, -encodedKey[17]);
        String[] args = {String.valueOf(id)};
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(decode(encodedKey[23], encodedKey[23] | 292, encodedKey[38]), whereClause, args);
        db.close();
    }

    @Override
    public List<Long> listIds(long time) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Selects only the message id column, filtered by the one time argument.
        Cursor cursor = db.query(decode(encodedKey[23], encodedKey[23] | 292, encodedKey[38]), new String[]{decode(encodedKey[23], 62, encodedKey[2])}, decode(encodedKey[23], encodedKey[116], encodedKey[38]), new String[]{String.valueOf(time)}, null, null, null);
        List<Long> result = null;

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // Returns null rather than an empty list when no row matches; the callers in
                    // IpmScheduler check for null.
                    result = new ArrayList<>(cursor.getCount());
                    do {
                        result.add(cursor.getLong(0));
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }

        db.close();

        return result;
    }

    @Override
    public List<StoredMessage> findEntries(int severity, long time) {
        StoredMessage entry;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Columns are fetched in the order id, start time, end time, text, which fixes the cursor
        // indexes 0 to 3 used below.
        Cursor cursor = db.query(decode(encodedKey[23], encodedKey[23] | 292, encodedKey[38]),
                new String[]{
                        decode(encodedKey[23], 62, encodedKey[2]),
                        decode(encodedKey[23], encodedKey[23] | 132, encodedKey[18]),
                        decode(encodedKey[23], encodedKey[23] | 312, encodedKey[78]),
                        decode(encodedKey[23], encodedKey[23] | 36, encodedKey[23] - 1)
                },
                decode(encodedKey[23] - 1, encodedKey[23] - 1, (encodedKey[23] - 1) | 78),
                new String[]{String.valueOf(time), String.valueOf(severity)}, null, null, null, null
        );
        List<StoredMessage> entries = null;

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    entries = new ArrayList<>(cursor.getCount());
                    do {
                        long id = cursor.getLong(0);
                        long startTime = cursor.getLong(1);
                        long endTime = cursor.getLong(2);
                        entry = new StoredMessage(id, startTime, endTime, cursor.getString(3));
                        entries.add(entry);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }

        db.close();

        return entries;
    }

    // Decodes an obfuscated table, column or clause name from the byte table.
    private static String decode(int seed, int offset, int size) {
        int value = seed * 35 + 63;
        int position = 457 - offset;
        byte[] data = encodedKey;
        int index = 0;
        int length = size + 15;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = value + -last - 1;
        }
        while (true) {
            out[index] = (byte) value;
            if (index++ == last) {
                return new String(out, 0).intern();
            }
            position++;
            value = value + -data[position] - 1;
        }
    }

    /**
     * Creates the table on first open and, on a version change, runs one statement before creating
     * it again.
     */
    static class DatabaseHelper extends SQLiteOpenHelper {
        private static int schemaSeed = 93;
        private static final byte[] encodedSchema = {43, -6, 41, 95, -22, -5, -9, 40, -60, 11, -9, -18, -1, 29, -49, -5, 30, -45, -27, 7, -18, -9, -7, 43, -74, -8, -31, 18, -18, -15, -5, 6, -22, 0, -22, -8, 10, -14, -6, -2, -28, 6, -23, -8, 3, -13, -1, -20, -8, -31, 18, -18, -15, -5, 6, -12, -20, -7, -14, 7, -17, -14, 62, -62, -6, -23, 5, -4, -27, 7, 29, -60, 11, -9, -18, -1, 29, -74, -8, -31, 18, -18, -15, -5, 6, -22, 0, -22, -8, 10, -14, -6, -2, -28, 6, -23, -8, 3, -13, -1, -20, 75, -16, -66, -8, -31, 18, -18, -15, -5, 6, -13, -13, -15, -11, -1, 3, -32, 18, -22, 0, -22, -8, 10, -14, -6, -2, -18, -3, 60, -49, -13, -14, 7, -10, -6, -21, 42, -56, -10, 1, -12, 4, -25, -15, 49, -51, -2, -28, 37, -62, -8, -31, 18, -22, 0, -22, -8, 10, -14, -6, -2, -28, -9, 11, -25, -10, 13, -13, -5, -27, 7, 61, -49, -13, -14, 7, -10, -6, -21, 30, -62, -8, -31, 18, -22, 0, -22, -8, 10, -14, -6, -2, -28, -9, -3, -9, 9, -13, -5, -27, 7, 61, -49, -13, -14, 7, -10, -6, -21, 30, -62, -8, -31, 18, -18, -15, -5, 6, -13, -13, -15, -11, -1, 3, -32, 18, -22, 0, -22, -8, 10, -14, -6, -2, -29, -13, 1, 3, 61, -49, -13, -14, 7, -10, -6, -21, 30, -62, -8, -31, 18, -22, 0, -22, -8, 10, -14, -6, -2, -28, 6, -8, -17, 7, -11, -31, 18, -30, -6, 6, -21, 74, -49, -13, -14, 7, -10, -6, -21, 30, -62, -8, -31, 18, -22, 0, -22, -8, 10, -14, -6, -2, 4, 0, -18, 45, -60, 7, -27, -4, 35};

        public DatabaseHelper(Context context) {
            // Database version 1 is fixed here; raising it makes SQLiteOpenHelper call onUpgrade.
            super(context, decode(-encodedSchema[60], encodedSchema[33], encodedSchema[33]).intern(), null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(decode(encodedSchema[33], -encodedSchema[26], 220).intern());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // After this statement, onCreate is called so the create statement runs again on the
            // same database.
            db.execSQL(decode(encodedSchema[172], encodedSchema[16], -encodedSchema[18]).intern());
            onCreate(db);
        }

        // Decodes an obfuscated database name or SQL statement from the byte table.
        private static String decode(int offset, int seed, int size) {
            byte[] data = encodedSchema;
            int length = size + 18;
            int position = 64 - offset;
            int value = 98 - seed;
            int index = 0;
            byte[] out = new byte[length];
            int last = length - 1;
            if (data == null) {
                value = last + -position - 8;
            }
            while (true) {
                position++;
                out[index] = (byte) value;
                if (index == last) {
                    return new String(out, 0);
                }
                index++;
                value = value + -data[position] - 8;
            }
        }
    }

    /**
     * Mutable row holder filled by findEntries from cursor columns 0 to 3; text may be null if the
     * stored column is null.
     */
    public static class StoredMessage {
        public long endTime;
        public String text;
        public long id;
        public long startTime;

        public StoredMessage(long id, long startTime, long endTime, String text) {
            this.id = id;
            this.startTime = startTime;
            this.endTime = endTime;
            this.text = text;
        }
    }
}
