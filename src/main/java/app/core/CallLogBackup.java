/*
 * Backs up call log rows for a chosen set of phone numbers to a binary file, restores them, and
 * deletes rows from the provider. exportCalls gathers matching rows through queryCallEntries and
 * writes a header (row count, then an offset field left at zero) followed by the rows.
 * appendRecord later adds short records at the end of the same file and stores the position of the
 * first one in that header. importCalls reads the counted rows and then the appended records back
 * into the call log, and deleteCalls removes rows by id, such as the ids exportCalls returns. The
 * log tags, messages, permission name and column names used here are produced by decodeString over
 * one shared byte table.
 */
package app.core;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.support.v4.content.PermissionChecker;
import android.util.Log;

import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.Utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CallLogBackup {
    /**
     * Lazily created by getInstance; the class keeps no instance fields.
     */
    private static CallLogBackup instance;
    /**
     * Set to 67 in the static block and only used as an argument to decodeString.
     */
    private static int seed;
    /**
     * Shared table read by decodeString; each string is a run of bytes starting at an index
     * derived from that call's second argument.
     */
    private static final byte[] encodedStrings;

    /**
     * Adds one record at the end of ra and returns 0, or -1 after logging an IOException. The file
     * starts with a 12-byte header: an int count that this method never changes, then a long
     * holding the position of the first appended record. The last argument is written as the
     * record's trailing int.
     */
    public int appendRecord(RandomAccessFile ra, long timeStamp, String callerID, int offset) {
        try {
            // An empty file gets a header: record count and offset of the first appended record
            if (ra.length() == 0) {
                ra.writeInt(0);
                ra.writeLong(0);
                // Rewind so the header just written is read back below like an existing one.
                ra.seek(0);
            }
            ra.readInt();
            // A zero offset means nothing has been appended yet. Example: for a new file the
            // header fills bytes 0 to 11, so 12 is stored at position 4 and the record starts at
            // 12; for a file from exportCalls the stored offset is the length after its rows.
            if (ra.readLong() == 0) {
                ra.seek(4);
                long rec = ra.length();
                ra.writeLong(rec);
                ra.seek(rec);
                writeRecord(ra, timeStamp, callerID, offset);
            } else {
                // Later records go at the end while the header keeps pointing at the first one.
                ra.seek(ra.length());
                writeRecord(ra, timeStamp, callerID, offset);
            }
            return 0;
        } catch (IOException e) {
            Log.e(decodeString(-encodedStrings[83], encodedStrings[105] + 1, encodedStrings[58]), decodeString(51, seed | 24, encodedStrings[46]));
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Restores a file written by exportCalls and appendRecord into the call log and returns how
     * many appended records carried an int of 1 or 3. Returns 0 when the permission is missing or
     * the header is cut short, and -1 on another header read error; after the permission check the
     * stream is closed on every path.
     */
    public int importCalls(Context context, FileInputStream file) {
        ContentValues contentValues = new ContentValues();
        DataInputStream dis = new DataInputStream(file);
        int lostCount = 0;
        int receivedCount = 0;
        if (PermissionChecker.checkSelfPermission(context, decodeString(41, encodedStrings[215], encodedStrings[105] - 1)) != 0) {
            KMSLog.warn(decodeString(-encodedStrings[83], encodedStrings[105] + 1, encodedStrings[58]), decodeString(encodedStrings[46], encodedStrings[46] | 242, encodedStrings[92]));
            return 0;
        }
        int recordsInLog;
        int i;
        try {
            recordsInLog = dis.readInt();
            // The appended-record offset is skipped; those records are reached by reading past the
            // counted rows instead.
            dis.readLong();
            i = 0;
        } catch (EOFException e) {
            Utils.closeInputStream((InputStream) dis);
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            Utils.closeInputStream((InputStream) dis);
            return -1;
        }
        try {
            for (; i < recordsInLog; i++) {
                // One ContentValues is reused, so it is cleared to drop the previous row's keys.
                contentValues.clear();
                // Fields are read in exactly the order exportCalls writes them: two strings, int,
                // long, int, long, int, string.
                contentValues.put(decodeString(encodedStrings[39], 167, 41), Utils.readString(dis));
                contentValues.put(decodeString(-encodedStrings[176], 142, 41), Utils.readString(dis));
                contentValues.put(decodeString(-encodedStrings[205], encodedStrings[46], encodedStrings[46] | 41), Integer.valueOf(dis.readInt()));
                contentValues.put(decodeString(encodedStrings[39], encodedStrings[39] | 22, 31), Long.valueOf(dis.readLong()));
                contentValues.put(decodeString(encodedStrings[39], 164, 47), Integer.valueOf(dis.readInt()));
                contentValues.put(decodeString(encodedStrings[103], 156, 31), Long.valueOf(dis.readLong()));
                contentValues.put(decodeString(-encodedStrings[83], 244, 41), Integer.valueOf(dis.readInt()));
                contentValues.put(decodeString(-encodedStrings[156], seed | 184, (seed | 184) & 45), Utils.readString(dis));
                // A failed insert is logged and the row skipped; reading continues so the stream
                // stays aligned on the next row.
                try {
                    context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, contentValues);
                } catch (Exception e) {
                    Log.e(decodeString(-encodedStrings[83], encodedStrings[105] + 1, encodedStrings[58]), decodeString(encodedStrings[76], 132, encodedStrings[24]) + contentValues.getAsString(decodeString(-encodedStrings[156], seed | 184, (seed | 184) & 45)));
                    e.printStackTrace();
                }
                receivedCount++;
            }
            // Records appended by appendRecord follow until the end of the stream
            try {
                while (true) {
                    // Each appended record is read as a long, a string and an int; an EOFException
                    // on any of these reads ends the loop quietly.
                    long timeStamp = dis.readLong();
                    String callerID = Utils.readString(dis);
                    contentValues.clear();
                    contentValues.put(decodeString(encodedStrings[39], encodedStrings[39] | 22, 31), Long.valueOf(timeStamp));
                    // Two columns get fixed values 0 and 1 because the appended record does not
                    // carry them.
                    contentValues.put(decodeString(encodedStrings[103], 156, 31), Integer.valueOf(0));
                    contentValues.put(decodeString(-encodedStrings[83], 244, 41), Integer.valueOf(1));
                    contentValues.put(decodeString(-encodedStrings[156], seed | 184, (seed | 184) & 45), callerID);
                    int callType = dis.readInt();
                    // Values 1 and 3 are both stored as 3 and counted; any other value is stored
                    // unchanged.
                    if (callType == 1 || callType == 3) {
                        callType = 3;
                        lostCount++;
                    }
                    contentValues.put(decodeString(encodedStrings[39], 164, 47), Integer.valueOf(callType));
                    // The name column comes from a contact lookup on the caller ID, not from the
                    // file.
                    contentValues.put(decodeString(encodedStrings[39], 167, 41), ContactNameLookup.find(context, callerID));
                    try {
                        context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, contentValues);
                    } catch (Exception e) {
                        Log.e(decodeString(-encodedStrings[83], encodedStrings[105] + 1, encodedStrings[58]), decodeString(encodedStrings[76], 132, encodedStrings[24]) + callerID);
                        e.printStackTrace();
                    }
                }
            } catch (EOFException e) {
                // end of the appended records
            }
        } catch (IOException e) {
            // A read error other than end of stream returns the count reached so far; rows already
            // inserted stay in the call log.
            e.printStackTrace();
            return lostCount;
        } finally {
            Utils.closeInputStream((InputStream) dis);
        }
        return lostCount;
    }

    /**
     * Deletes the call log rows whose ids are in set. Returns true without deleting anything when
     * set is null or empty or the permission is missing; otherwise tries one batch up to 5 times,
     * pausing after each failure, then falls back to one delete per id and returns that result.
     */
    public boolean deleteCalls(Context context, Set<Long> set) {
        if (set != null && !set.isEmpty() && PermissionChecker.checkSelfPermission(context, decodeString(41, encodedStrings[215], encodedStrings[105] - 1)) == 0) {
            int attempt = 0;
            while (attempt < 5) {
                OperationBatch batch = new OperationBatch();
                try {
                    for (Long callId : set) {
                        // The selection is a decoded prefix with the id appended, and no selection
                        // arguments.
                        batch.add(ContentProviderOperation.newDelete(CallLog.Calls.CONTENT_URI).withSelection(decodeString(encodedStrings[39], seed, encodedStrings[167]) + callId, null).build());
                    }
                    batch.apply(decodeString(encodedStrings[103], 149, encodedStrings[105] + 1), context.getContentResolver());
                    return true;
                } catch (Exception e) {
                    Log.e(decodeString(-encodedStrings[83], encodedStrings[105] + 1, encodedStrings[58]), decodeString(47, encodedStrings[105] - 1, encodedStrings[46]));
                    e.printStackTrace();
                    Sleeper.pause();
                    attempt++;
                }
            }
            // Batch deletion kept failing; delete the entries one by one
            return deleteCallsWithRetry(context, set, 1);
        }
        KMSLog.warn(decodeString(-encodedStrings[83], encodedStrings[105] + 1, encodedStrings[58]), decodeString(encodedStrings[46], encodedStrings[46] | 242, encodedStrings[92]));
        return true;
    }

    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized CallLogBackup getInstance() {
        if (instance == null) {
            instance = new CallLogBackup();
        }
        return instance;
    }

    /**
     * Writes a long timestamp and a flag byte, then, only for a non-null callerID, the ID via
     * writeUTF and the int; a null ID leaves a 9-byte record with no int.
     */
    private void writeRecord(RandomAccessFile ra, long timeStamp, String callerID, int callType) throws IOException {
        ra.writeLong(timeStamp);
        if (callerID == null) {
            ra.writeByte(0);
            return;
        }
        ra.writeByte(1);
        ra.writeUTF(callerID);
        ra.writeInt(callType);
    }

    /**
     * Returns the call log rows whose number column, once normalized, is in callers. Numbers go to
     * the provider in selections of at most 500; on an Exception the rows gathered so far are
     * returned.
     */
    private List<CallLogEntry> queryCallEntries(Context app, Set<String> callers) {
        List<CallLogEntry> results = new ArrayList();
        HashMap<String, String> cachedNormalizedNumbers = new HashMap();
        Set<String> callersWithoutContacts = null;
        Cursor c = null;
        try {
            int numberCount = callers.size();
            Iterator<String> callerIterator = callers.iterator();
            // Query in chunks of 500 numbers
            for (int callerItemCount = 0; callerItemCount < numberCount; callerItemCount += 500) {
                // Example: 1200 numbers give three passes of 500, 500 and 200, all drawn from one
                // iterator; 500 or fewer are queried in a single pass using callers itself.
                if (numberCount > 500) {
                    if (callersWithoutContacts == null) {
                        callersWithoutContacts = new HashSet(500);
                    } else {
                        callersWithoutContacts.clear();
                    }
                    for (int i = 0; i < 500 && callerIterator.hasNext(); i++) {
                        callersWithoutContacts.add(callerIterator.next());
                    }
                } else {
                    callersWithoutContacts = callers;
                }
                StringBuffer selection = Utils.buildSelection(decodeString(-encodedStrings[156], seed | 184, (seed | 184) & 45), callersWithoutContacts);
                // The projection order fixes the indexes 0 to 8 read below for id, name, number,
                // type, date, duration, data usage, features and the matched number.
                c = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[]{decodeString(-encodedStrings[83], 246, encodedStrings[167]), decodeString(encodedStrings[39], 167, 41), decodeString(-encodedStrings[176], 142, 41), decodeString(-encodedStrings[205], encodedStrings[46], encodedStrings[46] | 41), decodeString(encodedStrings[39], encodedStrings[39] | 22, 31), decodeString(encodedStrings[39], 164, 47), decodeString(encodedStrings[103], 156, 31), decodeString(-encodedStrings[83], 244, 41), decodeString(-encodedStrings[156], seed | 184, (seed | 184) & 45)}, selection.toString(), null, decodeString(seed, 259, 31));
                if (c != null) {
                    while (c.moveToNext()) {
                        String originalNumber = c.getString(8);
                        // Normalization is cached per raw value, so a number seen again in any
                        // chunk is normalized once.
                        String match = (String) cachedNormalizedNumbers.get(originalNumber);
                        if (match == null) {
                            match = PhoneUtil.normalizeNumber(originalNumber);
                            cachedNormalizedNumbers.put(originalNumber, match);
                        }
                        // The match is checked against the full callers set, not the current
                        // chunk, and the entry stores the raw column value rather than its
                        // normalized form.
                        if (callers.contains(match)) {
                            CallLogEntry thisCall = new CallLogEntry();
                            thisCall.setId(c.getLong(0));
                            thisCall.setName(c.getString(1));
                            thisCall.setNumber(c.getString(2));
                            thisCall.setCallType(c.getInt(3));
                            thisCall.setDate(c.getLong(4));
                            thisCall.setDuration(c.getInt(5));
                            thisCall.setDataUsage(c.getLong(6));
                            thisCall.setFeatures(c.getInt(7));
                            thisCall.setNormalizedNumber(originalNumber);
                            results.add(thisCall);
                        }
                    }
                    // Closed and cleared after each chunk so the checks after the loop do not
                    // close it a second time.
                    c.close();
                    c = null;
                }
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null) {
                c.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            // Throwables that are not Exceptions close the cursor and propagate.
            throw th;
        }
        return results;
    }

    /**
     * Deletes each id with its own provider call and returns true once all succeed, or false after
     * maxAttempts failed passes. A failure restarts the pass from the first id, so ids deleted
     * earlier in it are requested again; the wait comes from Sleeper.backoff with the attempt
     * number. Null or empty input returns true.
     */
    protected boolean deleteCallsWithRetry(Context context, Set<Long> callIds, int maxAttempts) {
        boolean temp = callIds == null || callIds.size() == 0;
        if (temp) {
            return true;
        }
        int attempt = 0;
        while (attempt < maxAttempts) {
            try {
                for (Long callId : callIds) {
                    context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, decodeString(-encodedStrings[156], 161, encodedStrings[167]) + callId.toString(), null);
                }
                return true;
            } catch (Exception e) {
                Log.e(decodeString(-encodedStrings[83], encodedStrings[105] + 1, encodedStrings[58]), decodeString(47, encodedStrings[105] - 1, encodedStrings[46]));
                e.printStackTrace();
                Sleeper.backoff(attempt);
                attempt++;
            }
        }
        return false;
    }

    /**
     * Writes the call log rows matching the numbers in set to file and returns the ids of the rows
     * written. Returns null without touching the file when set is empty, the permission is missing
     * or no row matches; once writing starts the stream is closed on every path.
     */
    public Set<Long> exportCalls(Context context, FileOutputStream file, Set<String> set) {
        boolean temp;
        if (!set.isEmpty()) {
            temp = PermissionChecker.checkSelfPermission(context, decodeString(41, encodedStrings[215], encodedStrings[105] - 1)) == 0;
        } else {
            temp = false;
        }
        if (!temp) {
            KMSLog.warn(decodeString(-encodedStrings[83], encodedStrings[105] + 1, encodedStrings[58]), decodeString(encodedStrings[46], encodedStrings[46] | 242, encodedStrings[92]));
            return null;
        }
        List<CallLogEntry> entries = queryCallEntries(context, set);
        if (entries.isEmpty()) {
            return null;
        }
        DataOutputStream dos = new DataOutputStream(file);
        Set<Long> callDatabaseIds = new HashSet();
        try {
            // Header: row count, then an offset field left at zero for appendRecord to fill in.
            dos.writeInt(entries.size());
            dos.writeLong(0L);
            for (CallLogEntry entry : entries) {
                Utils.writeString(dos, entry.getName());
                Utils.writeString(dos, entry.getNumber());
                dos.writeInt(entry.getCallType());
                dos.writeLong(entry.getDate());
                dos.writeInt(entry.getDuration());
                dos.writeLong(entry.getDataUsage());
                dos.writeInt(entry.getFeatures());
                Utils.writeString(dos, entry.getNormalizedNumber());
                // The id is added once the entry's fields are written, so on an IOException the
                // returned set holds only the entries written in full.
                callDatabaseIds.add(entry.getId());
                // Each row stored with type 3 also calls Utils.onMissedCall once.
                if (entry.getCallType() == 3) {
                    Utils.onMissedCall();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return callDatabaseIds;
        } finally {
            Utils.closeOutputStream(dos);
        }
        return callDatabaseIds;
    }

    // Decodes one entry of the encoded string table
    private static String decodeString(int lengthCode, int indexCode, int valueCode) {
        int length = 76 - lengthCode;
        int value = valueCode + 69;
        byte[] table = encodedStrings;
        int index = 262 - indexCode;
        int written = 0;
        byte[] decoded = new byte[length];
        if (table == null) {
            value = index + -value;
            index++;
        }
        while (true) {
            int position = written;
            written++;
            decoded[position] = (byte) value;
            if (written == length) {
                return new String(decoded, 0).intern();
            }
            value += -table[index];
            index++;
        }
    }

    static {
        // Table bytes are read only through decodeString, so editing a byte changes every string
        // whose run covers it.
        encodedStrings = new byte[]{34, -127, 35, 3, -19, 15, 69, -36, -1, -14, 16, -7, 8, 11, -3, -13,
                -10, 5, 9, -18, -14, 69, -68, -11, 1, 71, -77, 84, -72, 7, -21, 17, 69, -69, -9, -1, -6, 14, -1, 72, -80,
                11, -13, 5, 4, -10, 0, 10, -6, 1, -5, 83, -84, 5, 79, -77, 12, -10, 6, 69, -84, 12, -1, -10, 83, -67, 2,
                -11, 0, 62, 14, -48, 8, -7, 1, 9, 37, -71, -11, 3, -6, 5, 80, -73, -10, 83, -78, 9, 2, -2, -14, 0, 18, -17,
                -7, 13, -12, 8, -5, 9, 11, -10, 5, 68, -29, 29, -17, 3, 17, -19, 11, -6, 1, 2, -11, 0, 13, -13, -3, 8, -7,
                8, 11, -3, -13, 6, 11, -1, -3, -7, -27, -8, -3, 7, 1, 68, -84, 5, 79, -82, 13, -14, -1, 5, -3, 13, 69, -67,
                2, -11, 0, 76, -76, -3, 8, 71, -70, -9, -3, 82, -78, -7, 8, 11, -3, -13, 56, 26, 3, -19, 15, -45, 0, 3, -3,
                82, -65, -15, 0, 11, -9, 10, -5, -5, 7, 71, -67, 2, -11, 0, 76, -76, -3, 8, -12, -10, 5, 39, -13, 10, -14,
                3, 6, 5, 54, -66, 11, -13, 5, 4, -10, 0, 10, -6, 1, 64, -36, 13, 4, -3, -27, 15, 8, -7, 1, 9, -26, 12, -1,
                19, -19, 15, -2, -6, -45, 0, 3, -3, 82, -68, -17, 3, 9, -5, 7, 71, -67, 2, -11, 0, 76, -76, -3, 8, -12, 83,
                -68, -1, -7, 7, -15, 15, -7, 8, 11, -3, -13, -2, -5, 9, 11};
        seed = 67;
    }
}
