/*
 * Adapter that lets SqliteIpmMessageStore.queryOne build an IpmMessage2 from the cursor's current
 * row by handing it to the store's static basic-message reader.
 */
package app.core;

import android.database.Cursor;

class BasicMessageCursorMapper implements SqliteIpmMessageStore.CursorMapper<IpmMessage2> {

    final SqliteIpmMessageStore store;

    BasicMessageCursorMapper(SqliteIpmMessageStore sqliteipmmessagestore) {
        store = sqliteipmmessagestore;
    }

    @Override
    public IpmMessage2 mapCursor(Cursor payload) {
        return SqliteIpmMessageStore.readBasicMessage(payload);
    }
}
