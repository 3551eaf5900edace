/*
 * Adapter that lets SqliteIpmMessageStore.queryOne build an IpmActionMessage from the cursor's
 * current row through the store's static button-message reader.
 */
package app.core;

import android.database.Cursor;

class ButtonMessageCursorMapper implements SqliteIpmMessageStore.CursorMapper<IpmActionMessage> {

    final SqliteIpmMessageStore store;

    @Override
    public IpmActionMessage mapCursor(Cursor payload) {
        return SqliteIpmMessageStore.readButtonMessage(payload);
    }

    ButtonMessageCursorMapper(SqliteIpmMessageStore sqliteipmmessagestore) {
        store = sqliteipmmessagestore;
    }
}
