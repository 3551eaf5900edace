/*
 * SQLite-backed store for two message kinds, basic IpmMessage2 rows and button IpmActionMessage
 * rows, each in its own table. Every table name, column name and selection string is rebuilt at
 * call time by decodeString from a byte table. Each operation opens the database through
 * IpmDatabase.getDatabase and calls release afterwards. Inserts first look for an existing row
 * with the same key string and return that row's id. Lookups, deletes and updates all share one
 * single-argument selection, and reads map rows back through column-name lookups in
 * readBasicMessage and readButtonMessage.
 */
package app.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorrarex.components.ipm.IpmButtonActionType;
import com.dorrarex.components.ipm.IpmMessageSeverityEnum;
import com.dorrarex.components.ipm.MessageContentType;

import java.util.ArrayList;
import java.util.List;

public class SqliteIpmMessageStore implements ScheduleStore {
    /**
     * Source bytes for decodeString. Changing any entry changes both the strings built from it and
     * the call arguments taken from it, such as encodedStrings[137] and encodedStrings[45].
     */
    private static final byte[] encodedStrings = {
            110, 60, 52, -112, -25, -15, -4, -22, -30, -17, -24, -3, -27, -24, 3, -28, -13, -25, -15, -4, -21, -37,
            -17, -18, -13, -17, -3, -33, -5, -30, -10, -25, -15, -4, -21, -37, -17, -18, -13, -17, -3, -39, 1, -35,
            -7, -16, -33, -25, -15, -4, -39, 1, -19, -28, -11, -12, -33, -9, -36, -14, -25, -15, -4, -20, -31, -18,
            -19, -24, -11, -7, -20, -26, -10, -27, -24, -25, -15, -4, -22, -30, -17, -24, -3, -27, -24, 3, -39, -23,
            -9, -7, -25, -15, -4, -38, -4, -35, -1, -31, -9, -29, -23, -25, -15, -4, -21, -37, -17, -18, -13, -17,
            -3, -20, -20, -35, -7, -24, -17, -3, -39, -23, -9, -7, -25, -15, -4, -23, -23, -28, -15, -14, -7, -42, 8,
            -32, -10, -32, -18, 0, -24, -16, -12, -28, -13, 50, -47, 11, -49, -25, -15, -4, -28, -28, -18, -20, -2,
            -12, -32, -10, -32, -18, 0, -24, -16, -25, -15, -4, -22, -30, -17, -24, -3, -27, -24, -25, -15, -4, -33,
            -19, -23, -7, -15, -21, -12, -16, -37, -7, -24, -17, -3, -39, -3, -37, -14, -25, -15, -4, -33, -19, -23,
            -7, -15, -21, -12, -16, -37, -7, -24, -17, -3, -39, -7, -29, -10, -11, -25, -15, -4, -32, -10, -32, -18,
            0, -24, -16, -12, -25, -27, -21, -3, -20, -12, -38, -7, -25, -26, -25, -15, -4, -23, -23, -28, -15, -14,
            -7, -42, 8, -32, -10, -32, -18, 0, -24, -16, -12, -28, -13, -25, -15, -4, -32, -10, -32, -18, 0, -24,
            -16, -12, -20, -38, -17, -13, -2, -38, -7, -25, -26, -25, -15, -4, -38, -7, -25, -26, -9, -3, -39, -16,
            -1, -42, 8, -33, -19, -23, -7, -15, -21, -12, -16, -37, -7, -24, -17, -25, -15, -4, -39, -7, -29, -10,
            -11, -25, -15, -4, -39, 1, -19, -28, -11, -12, -31, -15, -12, -20, -27, -23, -4, -12, -33, -19, -23, -7,
            -15, -21, -12, -16, -37, -7, -24, -17, -25, -15, -4, -22, -30, -17, -24, -3, -27, -24, 3, -28, -13, 50,
            -47, -20
    };
    /**
     * Not final. keyOffset>>>1 (83) and keyOffset-1 (166) are used as decodeString offsets, so any
     * write to it changes which column names those calls build.
     */
    private static int keyOffset = 167;
    /**
     * Each public method pairs one getDatabase call with one release call on this helper.
     */
    private final IpmDatabase helper;

    public SqliteIpmMessageStore(IpmDatabase helper) {
        this.helper = helper;
    }

    @Override
    public long addTaskEntry(IpmMessage2 message) {
        SQLiteDatabase db = helper.getDatabase();
        // Deduplicates on the payload string: if a row already holds it, that row's id is returned
        // and nothing is inserted. A null payload never matches, so it is always inserted.
        long result = queryRowId(message.payload, db, decodeString(292, -encodedStrings[45], encodedStrings[137]));
        if (result < 0) {
            ContentValues entry = new ContentValues();
            entry.put(decodeString(335, -encodedStrings[45], encodedStrings[137]), message.payload);
            entry.put(decodeString(249, -encodedStrings[23], encodedStrings[137]), message.severity.getIntValue());
            entry.put(decodeString(-encodedStrings[21], -encodedStrings[20], encodedStrings[137]), message.title);
            entry.put(decodeString(279, -encodedStrings[59], encodedStrings[137]), message.body);
            entry.put(decodeString(176, -encodedStrings[52], encodedStrings[137]), message.link);
            entry.put(decodeString(264, -encodedStrings[59], encodedStrings[137]), message.contentType.getIntValue());
            // Booleans are stored as 1 or 0. readBasicMessage turns any value above 0 back into
            // true.
            entry.put(decodeString(125, encodedStrings[132], encodedStrings[137]), ((int) (message.dismissable ? 1 : 0)));
            // The key built with keyOffset>>>1 holds message.important. notifyChanged later resets
            // this same column.
            entry.put(decodeString(keyOffset >>> 1, -encodedStrings[57], encodedStrings[137]), ((int) (message.important ? 1 : 0)));
            // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails, and that
            // value is returned unchanged.
            result = db.insert(decodeString(292, -encodedStrings[45], encodedStrings[137]), null, entry);
        }
        helper.release();
        return result;
    }

    @Override
    public long addScheduleEntry(IpmActionMessage message) {
        SQLiteDatabase db = helper.getDatabase();
        // Button rows are deduplicated on message.footer, not message.payload. The footer goes
        // into the key that basic rows use for payload, and payload gets its own key.
        long result = queryRowId(message.footer, db, decodeString(-encodedStrings[99], encodedStrings[137], encodedStrings[137]));
        if (result < 0) {
            ContentValues entry = new ContentValues();
            entry.put(decodeString(335, -encodedStrings[45], encodedStrings[137]), message.footer);
            entry.put(decodeString(249, -encodedStrings[23], encodedStrings[137]), message.severity.getIntValue());
            entry.put(decodeString(146, encodedStrings[132], encodedStrings[137]), message.title);
            entry.put(decodeString(keyOffset - 1, -encodedStrings[57], encodedStrings[137]), message.body);
            entry.put(decodeString(176, -encodedStrings[52], encodedStrings[137]), message.link);
            entry.put(decodeString(192, -encodedStrings[16], encodedStrings[137]), message.buttonLabel);
            entry.put(decodeString(322, -encodedStrings[5], encodedStrings[137]), message.buttonUrl);
            entry.put(decodeString(238, encodedStrings[132], encodedStrings[137]), message.buttonAction.getIntValue());
            entry.put(decodeString(308, -encodedStrings[16], encodedStrings[137]), message.payload);
            // Stored as a Boolean rather than an int here. readButtonMessage's getInt>0 check
            // accepts either form, and clearFrom later resets this column.
            entry.put(decodeString(63, encodedStrings[14], encodedStrings[137]), message.dismissable);
            result = db.insert(decodeString(-encodedStrings[99], encodedStrings[137], encodedStrings[137]), null, entry);
        }
        helper.release();
        return result;
    }

    /**
     * Returns the first matching row's value from the one projected column, which the readers also
     * treat as the id. It returns -1 when payload is null, the cursor is null or no row matches.
     */
    private static long queryRowId(String payload, SQLiteDatabase db, String table) {
        long result = -1;
        if (payload != null) {
            Cursor cursor = db.query(
                    table,
                    new String[]{decodeString(104, encodedStrings[132], encodedStrings[137])},
                    decodeString(encodedStrings[137], -encodedStrings[16], encodedStrings[137]),
                    new String[]{payload},
                    null,
                    null,
                    null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    result = cursor.getLong(0);
                }
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public void purgeEntries(long i) {
        // Removes rows of the basic-message table matched by the shared selection with i as its
        // single argument. The deleted-row count is discarded.
        deleteRow(i, decodeString(292, -encodedStrings[45], encodedStrings[137]));
    }

    @Override
    public void clearUntil(long i) {
        // Same as purgeEntries, but applied to the button-message table.
        deleteRow(i, decodeString(-encodedStrings[99], encodedStrings[137], encodedStrings[137]));
    }

    /**
     * Shared by both delete methods. The selection string is the same one used by queryOne and
     * updateBooleanColumn.
     */
    private void deleteRow(long index, String table) {
        SQLiteDatabase db = helper.getDatabase();
        db.delete(
                table,
                decodeString(217, -encodedStrings[6], encodedStrings[137]),
                new String[]{String.valueOf(index)});
        helper.release();
    }

    @Override
    public IpmMessage2 findTask(long payload) {
        CursorMapper<IpmMessage2> mapper = new BasicMessageCursorMapper(this);
        // Returns null when no row matches the shared selection for payload.
        return queryOne(payload, decodeString(292, -encodedStrings[45], encodedStrings[137]), mapper);
    }

    @Override
    public IpmActionMessage findSchedule(long payload) {
        CursorMapper<IpmActionMessage> mapper = new ButtonMessageCursorMapper(this);
        return queryOne(payload, decodeString(-encodedStrings[99], encodedStrings[137], encodedStrings[137]), mapper);
    }

    @Override
    public IpmActionMessage nextSchedule() {
        SQLiteDatabase db = helper.getDatabase();
        // Reads every column of the button table, ordered by the string that the readers use as
        // the id column name. Only the first row in that order is mapped.
        Cursor cursor = db.query(
                decodeString(-encodedStrings[99], encodedStrings[137], encodedStrings[137]),
                null,
                null,
                null,
                null,
                null,
                decodeString(104, encodedStrings[132], encodedStrings[137]));
        IpmActionMessage result = null;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = readButtonMessage(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            helper.release();
        }
        return result;
    }

    /**
     * The mapper only ever sees a cursor already moved onto its first row. The finally block
     * closes the cursor and releases the helper even if mapping throws.
     */
    private <T> T queryOne(long payload, String table, CursorMapper<T> mapper) {
        T result = null;
        SQLiteDatabase db = helper.getDatabase();
        Cursor cursor = db.query(
                table,
                null,
                decodeString(217, -encodedStrings[6], encodedStrings[137]),
                new String[]{String.valueOf(payload)},
                null,
                null,
                null,
                null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = mapper.mapCursor(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            helper.release();
        }
        return result;
    }

    @Override
    public List<IpmMessage2> listTasks() {
        List<IpmMessage2> result = null;
        SQLiteDatabase db = helper.getDatabase();
        // No ORDER BY is given, so SQLite does not guarantee the row order.
        Cursor cursor = db.query(
                decodeString(292, -encodedStrings[45], encodedStrings[137]),
                null,
                null,
                null,
                null,
                null,
                null,
                null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // The list is created only when there is at least one row, so an empty table
                // returns null rather than an empty list.
                result = new ArrayList<>();
                do {
                    result.add(readBasicMessage(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            helper.release();
        }
        return result;
    }

    @Override
    public void notifyChanged(long payload) {
        // Sets to false the column that addTaskEntry fills from message.important, so the matched
        // basic row reads back with important false.
        updateBooleanColumn(
                payload,
                decodeString(keyOffset >>> 1, -encodedStrings[57], encodedStrings[137]),
                decodeString(292, -encodedStrings[45], encodedStrings[137]),
                false);
    }

    @Override
    public void clearFrom(long payload) {
        // Sets to false the column that addScheduleEntry fills from dismissable, so the matched
        // button row reads back as not dismissable.
        updateBooleanColumn(
                payload,
                decodeString(63, encodedStrings[14], encodedStrings[137]),
                decodeString(-encodedStrings[99], encodedStrings[137], encodedStrings[137]),
                false);
    }

    private void updateBooleanColumn(long payload, String column, String table, boolean value) {
        ContentValues values = new ContentValues();
        // ContentValues.put with a Boolean is stored by SQLite as 0 or 1, which matches the
        // readers' getInt>0 test.
        values.put(column, value);
        SQLiteDatabase db = helper.getDatabase();
        db.update(
                table,
                values,
                decodeString(217, -encodedStrings[6], encodedStrings[137]),
                new String[]{String.valueOf(payload)});
        helper.release();
    }

    static IpmMessage2 readBasicMessage(Cursor payload) {
        // Every column is found by name, so column order does not matter. The cursor must include
        // all of these columns, which the all-columns queries in this class provide.
        long id = payload.getLong(payload.getColumnIndex(decodeString(104, encodedStrings[132], encodedStrings[137])));
        IpmMessageSeverityEnum severity = IpmMessageSeverityEnum.convertIntToSeverity(payload.getInt(payload.getColumnIndex(decodeString(249, -encodedStrings[23], encodedStrings[137]))));
        String title = payload.getString(payload.getColumnIndex(decodeString(-encodedStrings[21], -encodedStrings[20], encodedStrings[137])));
        String body = payload.getString(payload.getColumnIndex(decodeString(279, -encodedStrings[59], encodedStrings[137])));
        String link = payload.getString(payload.getColumnIndex(decodeString(176, -encodedStrings[52], encodedStrings[137])));
        MessageContentType contentType = MessageContentType.getTypeByInt(payload.getInt(payload.getColumnIndex(decodeString(264, -encodedStrings[59], encodedStrings[137]))));
        // Any positive stored value counts as true, and 0 counts as false.
        boolean dismissable = payload.getInt(payload.getColumnIndex(decodeString(125, encodedStrings[132], encodedStrings[137]))) > 0;
        boolean important = payload.getInt(payload.getColumnIndex(decodeString(keyOffset >>> 1, -encodedStrings[57], encodedStrings[137]))) > 0;
        String payloadStr = payload.getString(payload.getColumnIndex(decodeString(335, -encodedStrings[45], encodedStrings[137])));
        return new IpmMessage2(id, severity, title, body, link, contentType, dismissable, important, payloadStr);
    }

    static IpmActionMessage readButtonMessage(Cursor payload) {
        // The id is read with getInt here, while readBasicMessage uses getLong.
        int id = payload.getInt(payload.getColumnIndex(decodeString(104, encodedStrings[132], encodedStrings[137])));
        IpmMessageSeverityEnum severity = IpmMessageSeverityEnum.convertIntToSeverity(payload.getInt(payload.getColumnIndex(decodeString(249, -encodedStrings[23], encodedStrings[137]))));
        // Title and body use different column keys from the basic table, matching the keys
        // addScheduleEntry writes.
        String title = payload.getString(payload.getColumnIndex(decodeString(146, encodedStrings[132], encodedStrings[137])));
        String body = payload.getString(payload.getColumnIndex(decodeString(keyOffset - 1, -encodedStrings[57], encodedStrings[137])));
        String link = payload.getString(payload.getColumnIndex(decodeString(176, -encodedStrings[52], encodedStrings[137])));
        String buttonLabel = payload.getString(payload.getColumnIndex(decodeString(192, -encodedStrings[16], encodedStrings[137])));
        String buttonUrl = payload.getString(payload.getColumnIndex(decodeString(322, -encodedStrings[5], encodedStrings[137])));
        IpmButtonActionType buttonAction = IpmButtonActionType.getValueByInt(payload.getInt(payload.getColumnIndex(decodeString(238, encodedStrings[132], encodedStrings[137]))));
        String payloadStr = payload.getString(payload.getColumnIndex(decodeString(308, -encodedStrings[16], encodedStrings[137])));
        // The footer is read from the key that basic rows use for payload, mirroring
        // addScheduleEntry.
        String footer = payload.getString(payload.getColumnIndex(decodeString(335, -encodedStrings[45], encodedStrings[137])));
        boolean dismissable = payload.getInt(payload.getColumnIndex(decodeString(63, encodedStrings[14], encodedStrings[137]))) > 0;
        return new IpmActionMessage(id, severity, title, body, link, buttonLabel, buttonUrl, buttonAction, payloadStr, footer, dismissable);
    }

    /**
     * Implementations build one object from the cursor's current row. queryOne picks the mapper
     * that matches the table it queries.
     */
    interface CursorMapper<T> {
        T mapCursor(Cursor cursor);
    }

    // Builds a string from the encoded byte table.
    private static String decodeString(int offset, int length, int seed) {
        // Produces 30-length chars. The first is seed*2+105, and each later one subtracts the
        // table byte at 339-offset, 340-offset and so on, then subtracts 18. Every call in this
        // class passes encodedStrings[137] as seed, so only offset and length vary.
        int pos = 0;
        byte[] data = encodedStrings;
        int index = 338 - offset;
        int value = seed * 2 + 105;
        int size = 30 - length;
        byte[] out = new byte[size];
        if (data == null) {
            value = index + -size - 18;
        }
        while (true) {
            int current = pos;
            index++;
            pos++;
            out[current] = (byte) value;
            if (pos == size) {
                // Interned, so repeated calls with the same arguments return the same String
                // instance.
                return new String(out, 0).intern();
            }
            value = value + -data[index] - 18;
        }
    }
}
