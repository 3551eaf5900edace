package app.core;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Telephony;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The phone's SMS, call log and contacts as one small in-memory provider. A table is the
 * authority's first path segment ("inbox" is the SMS of type 1); a row is its column values. A
 * selection of "column = ?|'text'|number" terms joined by AND filters; other terms are left to the
 * caller. A contact is its data rows, which carry its contact id and, for a name row, its display
 * name; deleting contacts/ID deletes them.
 */
public class PhoneStores extends ContentProvider {
    private static final Pattern TERM = Pattern.compile("(\\w+)\\s*=\\s*(\\?|'[^']*'|\\d+)");
    final List<ContentValues> rows = new ArrayList<ContentValues>();
    private long nextId = 1;

    public static PhoneStores sms() {
        return Robolectric.setupContentProvider(PhoneStores.class, "sms");
    }

    public static PhoneStores calls() {
        return Robolectric.setupContentProvider(PhoneStores.class, CallLog.AUTHORITY);
    }

    public static PhoneStores contacts() {
        return Robolectric.setupContentProvider(PhoneStores.class, ContactsContract.AUTHORITY);
    }

    /** A contact with a name and a number; returns its id. */
    public long addContact(String name, String number) {
        long id = ContentUrisId(insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues row = new ContentValues();
        row.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        row.put(ContactsContract.Data.DATA1, name);
        insert(ContactsContract.Data.CONTENT_URI, row);
        row = new ContentValues();
        row.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        row.put(ContactsContract.Data.DATA1, number);
        insert(ContactsContract.Data.CONTENT_URI, row);
        return id;
    }

    private static long ContentUrisId(Uri uri) {
        return Long.parseLong(uri.getLastPathSegment());
    }

    /** The values of the column in the rows of the table, in their order. */
    public List<String> column(String table, String column) {
        List<String> values = new ArrayList<String>();
        for (ContentValues row : rows) {
            if (table.equals(row.getAsString("table")) && row.get(column) != null) {
                values.add(row.getAsString(column));
            }
        }
        return values;
    }

    private static String table(Uri uri) {
        List<String> path = uri.getPathSegments();
        if (path.isEmpty() || "inbox".equals(path.get(0))) {
            return "sms";
        }
        return path.get(0);
    }

    private boolean selected(ContentValues row, Uri uri, String selection, String[] args) {
        String table = table(uri);
        if (!table.equals(row.getAsString("table")) && !("contacts".equals(table) || "phone_lookup".equals(table))) {
            return false;
        }
        List<String> path = uri.getPathSegments();
        if ("inbox".equals(path.isEmpty() ? "" : path.get(0)) && !"1".equals(row.getAsString(Telephony.Sms.TYPE))) {
            return false;
        }
        if ("phone_lookup".equals(table)) {
            return numberOf(row.getAsString(ContactsContract.Data.CONTACT_ID)).equals(uri.getLastPathSegment());
        }
        if (path.size() > 1 && !"phone_lookup".equals(table)) {
            String key = "contacts".equals(table) ? ContactsContract.Data.CONTACT_ID : "_id";
            if (!path.get(1).equals(row.getAsString(key))) {
                return false;
            }
        }
        if (selection != null) {
            Matcher m = TERM.matcher(selection);
            int arg = 0;
            while (m.find()) {
                String want = m.group(2).equals("?") ? args[arg++] : m.group(2).replace("'", "");
                Object have = row.get(m.group(1));
                if (have != null && !want.equals(have.toString())) {
                    return false;
                }
            }
        }
        return true;
    }

    private String numberOf(String contactId) {
        for (ContentValues row : rows) {
            if (contactId != null && contactId.equals(row.getAsString(ContactsContract.Data.CONTACT_ID))
                    && ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(row.getAsString(ContactsContract.Data.MIMETYPE))) {
                return row.getAsString(ContactsContract.Data.DATA1);
            }
        }
        return "";
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String table = table(uri);
        List<String> ids = new ArrayList<String>();
        List<Object[]> found = new ArrayList<Object[]>();
        String[] columns = projection != null ? projection : new String[]{"_id", "thread_id", "address", "body", "date", "type", "number"};
        for (ContentValues row : rows) {
            if (!selected(row, uri, selection, args)) {
                continue;
            }
            ContentValues view = row;
            if ("contacts".equals(table) || "phone_lookup".equals(table)) {
                // a contact is shown once, by its name row
                if (!ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(row.getAsString(ContactsContract.Data.MIMETYPE))
                        || ids.contains(row.getAsString(ContactsContract.Data.CONTACT_ID))) {
                    continue;
                }
                ids.add(row.getAsString(ContactsContract.Data.CONTACT_ID));
                view = new ContentValues(row);
                view.put("_id", row.getAsString(ContactsContract.Data.CONTACT_ID));
                view.put(ContactsContract.Contacts.DISPLAY_NAME, row.getAsString(ContactsContract.Data.DATA1));
            }
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = view.get(columns[i]);
            }
            found.add(values);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] values : found) {
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        long id = nextId++;
        row.put("_id", id);
        row.put("table", table(uri));
        if ("raw_contacts".equals(table(uri))) {
            row.put(ContactsContract.RawContacts.CONTACT_ID, id);
        } else if ("data".equals(table(uri))) {
            row.put(ContactsContract.Data.CONTACT_ID, row.getAsLong(ContactsContract.Data.RAW_CONTACT_ID));
            if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(row.getAsString(ContactsContract.Data.MIMETYPE))) {
                row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, row.getAsString(ContactsContract.Data.DATA1));
            }
        }
        rows.add(row);
        changed(uri);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        int count = 0;
        for (Iterator<ContentValues> i = rows.iterator(); i.hasNext(); ) {
            ContentValues row = i.next();
            boolean contact = "contacts".equals(table(uri)) && uri.getLastPathSegment().equals(row.getAsString(ContactsContract.Data.CONTACT_ID));
            if (contact || !"contacts".equals(table(uri)) && selected(row, uri, selection, args)) {
                i.remove();
                count++;
            }
        }
        changed(uri);
        return count;
    }

    private void changed(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
        if ("sms".equals(uri.getAuthority())) {
            getContext().getContentResolver().notifyChange(Telephony.Sms.Inbox.CONTENT_URI, null);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }
}
