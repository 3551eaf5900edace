/*
 * Stores two kinds of data in one local SQLite database: queued tracking events, and
 * request-parameter records grouped by session id. Events are stored as URL-encoded property
 * strings. They are read back oldest-first by id, deleted by id, pruned when the configured cap is
 * reached, and purged by age once a day. The nested SchemaHelper opens the file, creates or checks
 * both tables on every open, and deletes and reopens the file when opening fails, with an hourly
 * throttle between failures. Every operation reaches the database through openDatabase(), and most
 * first call checkStarted() and checkWorkerThread(). Table names, column names and SQL text come
 * from decodeString calls at run time.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.io.Closeable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * SQLiteDatabase wrapper.
 */
class LocalStore extends PulseBase implements Closeable {

	/**
	 * Delta table read by the outer decodeString. Each string starts at a computed offset and is
	 * built by a running sum, so changing or reordering any entry alters every string that crosses
	 * it. Several call sites also read single entries as integer arguments.
	 */
	private static final byte[] encodedStrings = new byte[]{109, 31, 28, 9, 30, 20, -18, 2, 0, 19, -13, -68, 83, -12, 16, 2, -2, -3, -8,
			0, -67, 70, 9, 4, 5, 6, -88, 84, -13, 16, 46, 1, -2, 4, -81, 68, 10, 4, 5, -9, 6, -6, -70, 69, -2, 20, -18,
			2, 0, 19, -13, 30, 20, -18, 2, 0, 19, -13, -68, 70, 14, 1, -2, 4, 46, 1, -2, 4, -81, 77, 4, -13, 4, 6, 6,
			-6, -70, 73, 2, 12, 0, -82, 71, 13, -2, -1, -76, 85, -11, -2, -68, 69, -2, 20, -18, 2, 0, 19, -13, 46, 1,
			-2, 4, -81, 80, 2, -10, 10, -4, 6, -6, -70, 69, -2, 20, -18, 2, 0, 19, -13, 34, 8, -6, 16, -10, 6, -6, -70,
			69, 6, 11, -2, -14, 20, -16, 6, -2, 0, -67, 73, 2, 12, 0, -68, -13, 68, 13, 7, -6, 7, 2, 12, -20, 21, 2, -1,
			-8, 6, -6, 16, -12, -3, 20, -14, -36, 53, -18, 2, 11, -6, -36, 42, -2, -37, 47, 2, 6, -51, 38, 20, -14, 11,
			2, 0, -50, 6, 79, -82, 9, -7, 8, -1, 79, -75, -6, 42, 6, 7, -14, 3, -1, 14, -49, 49, 3, -8, 5, -11, 18, 8,
			-56, 44, -5, 21, -56, 34, 21, 0, -4, -5, 6, -10, 16, -12, 9, -7, 10, 7, -51, 47, 2, 6, -51, 47, 8, -8, 1,
			-31, -11, 8, -1, 79, -75, -6, 42, 6, 7, -14, 3, -1, 14, -49, 47, 2, 6, -51, 47, 8, -8, 1, -31, -11, 8, -1,
			79, -75, -6, 53, -14, 20, -3, -51, 47, 2, 6, -51, 47, 8, -8, 1, -31, -11, 8, -1, 79, -75, -6, 53, -14, 20,
			-3, -51, 47, 2, 6, -51, 47, 8, -8, 1, -31, -11, 8, -1, 79, -75, -6, 42, 6, 7, -14, 3, -1, 14, -40, 19, 46,
			1, -2, 4, -81, 84, 2, -4, 4, -8, 6, -6, -70, 66, -64, 81, 3, -2, 2, -10, 14, 3, 6, 16, 1, -16, 23, -11, -4,
			-38, 3, 4, 6, -4, -13, 8, -6, -1, 18, -51, 36, 13, 7, -6, 7, -43, 3, 0, -8, 39, 13, -2, -1, -44, 73, 2, 12,
			0, -64, 16, 1, -16, 23, -11, -4, -38, 3, -30, 34, 14, -9, -35, 68, 7, -4, -39, 3, 2, 34, 8, -6, 16, -14, 0,
			-67, 84, 2, -18, 12, -6, -68, 73, 2, 12, 0, -70, -11, 68, 13, 7, -6, 7, 0, -13, -24, 12, 74, 6, -77, 9, 16,
			1, -16, 23, -11, -4, 46, 1, -2, 4, -81, 81, -14, 18, 2, -9, 6, -6, -70, 73, 2, 12, -83, 81, -14, 18, -16,
			13, -7, 16, -14, 14, 2, 4, 2, 12, -20, 11, -4, 34, -4, 4, -12, -68, 71, 16, -8, 1, -63, -11, 69, 2, 8, -6,
			16, -10, 6, -6, -70, 73, 2, 12, 0, -82, 85, -4, -78, 78, -11, 11, -5, -68, 83, -2, 1, -1, -64, -11, 68, 13,
			7, -6, 7, 2, 12, -20, 22, -10, 5, -7, -68, 29, -27, 32, 2, 12, -20, 23, -2, -5, 46, 1, -2, 4, -81, 81, -14,
			18, 2, -9, 6, -6, -70, 81, 3, -2, 2, -10, 14, 3, 6, -88, 81, -14, 18, -16, 13, -7, 16, -14, 14, 2, 28, 9, 4,
			-6, 0, -67, 85, -4, -78, 74, 6, 6, -13, 14, 3, -68, 71, -4, -11, -2, 20, -14, -68, 66, -64, 81, 3, -2, 2,
			-10, 14, 3, 6, -88, 9, 64, 9, 6, -83, 14, 5, -7, 79, -82, 34, 19, -15, -10, -4, -13, 8, -6, -1, 18, -51, 46,
			-11, 24, -47, -2, 79, -73, -8, 39, 13, -2, -1, -44, 6, 79, -82, 56, -14, -2, 14, -12, -36, 18, 11, -13, 8,
			-6, -1, 18, -51, 73, 2, 12, 0, -19, 5, 13, 7, -6, 7, -83, 39, 13, -2, -1, -44, 81, 3, -2, 2, -10, 14, 3,
			-10, -3, 15, -82, 56, -14, -2, 14, -12, -36, 66, 16, 1, -16, 23, -11, -4, -38, 3, -30, 34, 14, -9, -35, 68,
			7, -4, -38, 3, -30, 34, 14, -9, -35, 85, -10, -4, -38, 3, 46, 1, -2, 4, -81, 84, -13, 8, -6, -1, 18, -10, 6,
			-6, -70, 73, 2, 12, -83, 74, -4, 16, 34, 12, -83, 77, -6, 10, -6, 14, -11, -71, 70, 20, -20, 3, 1, 0, 16,
			-82, 85, -11, -2, -68, 78, -11, 24, -14, 5, 9, -7, -76, 66, 12, 1, 4, 9, -17, 0, -67, 84, -9, 18, -20, 2,
			12, 0, -19, 5, 13, 7, -6, 7, 19, 10, -9, 6, 6, -6, -70, 73, 2, 12, 0, -82, 85, -4, -78, 85, -4, 1, -78, 78,
			-11, 14, 12, -88, 81, 3, -2, 2, -10, 14, 3, -10, -3, 15, -68, -13, 36, 31, 13, 4, -14, 9, -1, 8, -77, 83,
			-12, 12, 0, 4, 3, -83, 78, -3, -1, 2, 13, -83, 67, 4, -68, 74, 6, -10, 13, 4, 1, -12, -1, 18, 28, 9, 4, -6,
			0, -67, 85, -4, -78, 74, 6, 6, -13, 14, 3, -83, 66, -64, 73, 2, 12, -83, 9, 64, 9, 6, -83, 14, 5, -7, 46, 1,
			-2, 4, -81, 84, 2, -4, 4, -8, 6, -6, -70, 66, -64, 73, 2, 12, 2, 12, -20, 22, -10, 5, -7, 2, 12, -20, 3, 16,
			1, -16, 11, -4, 38, 9, -20, 12, -2, -4, -67, 73, 2, 12, -83, 74, -4, 31, -4, -75, 70, 14, 1, -2, 4, -81, 68,
			10, 4, 5, -9, 6, -6, -70, 69, -2, 20, -18, 2, 0, 19, -13, 34, 8, -6, 16, -10, 6, -6, -70, 73, 2, 12, -71,
			-11, 74, -4, 34, 8, -6, 16, -10, 6, -6, -70, 84, 2, -18, 12, -6, -68, 73, 2, 12, 0, -82, 9, 66, -2, -69, 66,
			14, 12, -79, 48, 1, -26, -11, -4, 34, 8, -6, 16, -14, 0, -67, 81, 3, -2, 2, -10, 14, 3, 6, -88, 83, -12, -1,
			13, 4, -13, 16, 3, -2, 2, -10, 14, 3, -10, -3, 15, 7, -4, 34, 12, -83, 84, -17, 22, -16, 0, -67, 85, -4,
			-78, 69, -2, 20, -18, 2, 0, 19, -13, -54, -13, 69, -1, -52, 61, -4, -55, -11, 73, 2, 12, 34, 8, -6, 16, -14,
			0, -67, 71, 0, 19, -17, 14, -81, 73, 2, 12, 0, -82, 85, -11, -2, 10, -77, 70, 20, -7, -10, -1, 18, -14, 0,
			13, 2, 12, 0, -64, 20, -3, 4, -67, 81, 3, -2, 2, -10, 14, 3, 6, -88, 88, -13, 12, -11, -71, 70, 9, 4, 5, 6,
			-88, 68, 10, -2, -3, 10, 7, -83, 74, -4, -67, 80, 4, -81, 85, -1, -16, 3, 9, -5, 14, -81, 74, -4, -14, 18,
			-16, 13, 7, 46, 1, -2, 4, -81, 69, 2, 8, -6, 16, -10, 6, -6, -70, 73, 2, 12, 0};

	/**
	 * Used as a bit mask in decodeString arguments. It is static and not final, so assigning it
	 * would change which strings those calls produce.
	 */
	private static int mask = 249;
	/**
	 * Built once in the static block from a format string plus the queue table name and its five
	 * column names, the same names insertItem writes. onOpen executes it when the first table it
	 * checks is absent.
	 */
	private static final String formatTemplate;
	/**
	 * Formatted from the queue timestamp column name and the queue table name. countItems runs it.
	 */
	private static final String queryTemplate;

	private final SchemaHelper helper;
	/**
	 * Gates purgeOld: the purge runs only when hasElapsed(86400000L) is true, and start() is
	 * called before the delete.
	 */
	private final AnalyticsStore recordThrottle = new AnalyticsStore(getClock());
	/**
	 * Gates SchemaHelper.getWritableDatabase. It is started after a failed open and cleared only
	 * after a successful retry.
	 */
	private final AnalyticsStore queueThrottle = new AnalyticsStore(getClock());

	static {
		// The six tableArgs fill the format's placeholders by position, so their order must match
		// the format string.
		String tableFormat = decodeString(157, 992, -encodedStrings[387]);
		Object[] tableArgs = new Object[6];
		tableArgs[0] = decodeString(encodedStrings[23], encodedStrings[629], mask & 0x14E);
		tableArgs[1] = decodeString(encodedStrings[24], 691, mask & 0x14E);
		tableArgs[2] = decodeString(encodedStrings[147], encodedStrings[147] | 0xF8, (encodedStrings[147] | 0xF8) & 0x148);
		tableArgs[3] = decodeString(encodedStrings[25], encodedStrings[25] | 0x271, mask & 0x14E);
		tableArgs[4] = decodeString(encodedStrings[3], encodedStrings[3] | 0x3E0, (encodedStrings[3] | 0x3E0) & 0x5E);
		tableArgs[5] = decodeString(encodedStrings[3], mask - 1, (mask - 1) & 0x14E);
		formatTemplate = String.format(tableFormat, tableArgs);

		// queryArgs[0] is the timestamp column name and queryArgs[1] the queue table name, in the
		// order the format expects.
		String queryFormat = decodeString(encodedStrings[4], 544, -encodedStrings[177]);
		Object[] queryArgs = new Object[2];
		queryArgs[0] = decodeString(encodedStrings[147], encodedStrings[147] | 0xF8, (encodedStrings[147] | 0xF8) & 0x148);
		queryArgs[1] = decodeString(encodedStrings[23], encodedStrings[629], mask & 0x14E);
		queryTemplate = String.format(queryFormat, queryArgs);
	}

	/**
	 * Opens the database and makes sure both tables exist with exactly the expected columns on
	 * each open. It passes version 1 with no upgrade steps, so a schema mismatch is reported by
	 * throwing from onOpen. That exception reaches the overridden getWritableDatabase, which then
	 * deletes the file and recreates it.
	 */
	class SchemaHelper extends SQLiteOpenHelper {

		/**
		 * Delta table for the nested decodeString. Several calls also read single entries as
		 * lengths or seeds, so entries must stay in place.
		 */
		private static final byte[] encodedSql = new byte[]{45, 102, 97, -107, 31, 21, -17, 3, 1, 20, -12, -67, 74, 3, 13, 1,
				-63, -16, 74, -5, 20, -81, 71, 21, -2, 0, -15, -63, 69, 14, -1, 11, -6, 3, 7, -12, 9, -5, 0, 19, -50,
				12, -8, 40, 14, -1, 0, -43, 31, 21, -17, 3, 1, 20, -12, -67, 82, 4, -1, 3, -9, 15, 4, -9, -2, 16, -81,
				75, 12, -81, 79, -2, 12, 2, -8, 7, -5, -69, 84, -11, 14, 6, -10, 11, -11, 1, -66, 69, 14, -1, 11, -6, 3,
				-50, -24, 4, -15, 8, 8, -10, -31, 76, 7, 8, -1, -2, -11, 13, -11, 16, 4, -9, 3, -38, 50, -6, 10, 4, 5,
				9, 3, 13, -19, 22, 3, 0, -7, 7, -5, 47, 2, -1, 5, -80, 83, 6, -14, 15, 9, -14, 7, -5, -69, 72, 11, 5,
				-80, 86, -17, 3, 12, -5, 31, 21, -17, 3, 1, 20, -12, -67, 74, 3, 13, 1, -63, -16, 75, 12, -81, 79, -2,
				12, 2, -8, 7, -5, -69, 84, -11, 14, 6, -10, 11, -11, 1, -66, 69, 14, -1, 11, -6, 3, -50, -24, 5, 7, -3,
				35, -9, 11, -3, 7, -5, -69, 86, -10, -1, -67, 70, -1, 21, -17, 3, 1, 20, -12, -67, 72, -3, 10, 5, -5, 1,
				-54, -10, 70, 16, -1, 3, 2, -5, 7, -5, -69, 86, -10, -1, -67, 86, -17, 3, 12, -5, -67, 67, 15, -8, -66,
				84, -11, 0, 17, -11, -2, 21, -9, 7, -5, -69, 75, 13, 13, 10, -13, 15, -48, 54, -17, 3, 12, -5, -35, 74,
				3, 13, 1, -63, -16, 35, 5, 2, -34, 37, 14, -1, 11, -6, 3, -44, 74, 3, 13, -19, 4, 17, 2, -15, 12, -3,
				-66, 43, 7, 8, -13, 4, 0, 15, 0, -3, -1, 13, -13, 28, -16, -10, 20, 3, -13, 15, 17, 2, -15, 24, -10, -3,
				17, -11, -2, 21, -13, -35, 54, -17, 3, 12, -5, -35, 43, -1, -36, 48, 3, 7, -50, 39, 21, -13, 12, 3, 1,
				-49, 82, 4, -1, 3, -9, 15, 4, -9, -2, 16, -81, 10, -6, 67, 17, 2, -15, 24, -10, -3, -66, 43, 7, 8, -13,
				4, 0, 15, -48, 48, 3, 7, -50, 48, 9, -7, 2, -30, -10, 69, 8, -3, -66, 54, -13, 21, -2, -50, 48, 3, 7,
				-50, 48, 9, -7, 2, -30, -10, 86, -9, -3, -66, 54, -13, 21, -2, -50, 48, 3, 7, -50, 48, 9, -7, 2, -30,
				-10, 82, -13, 19, -15, 14, 8, -81, 54, -13, 21, -2, -50, 48, 3, 7, -50, 48, 9, -7, 2, -30, -10, 67, 5,
				7, -3, -66, 43, 7, 8, -13, 4, 0, 15, -48, 48, 3, 7, -50, 48, 9, -7, 2, -30, -10, 74, 3, 13, 1, -18, 6,
				14, 8, -5, 8, -82, 43, 7, 8, -13, 4, 0, 15, -48, 48, 3, 7, -50, 48, 9, -7, 2, -30, -10, 50, 4, -7, 6,
				-10, 19, 9, -55, 45, -4, 22, -55, 10, 59, 17, 2, -15, 24, -10, -3, -54, -10, 69, 8, -3, -54, -10, 86,
				-9, -3, -57, 2, -7, 29, 46, -1, 6, -2, 13, -50, 18, -11, 14, -6, 3, 13, -19, 12, -3, 3, 13, -19, 24, -1,
				-4, -9, -3, 31, 21, -17, 3, 1, 20, -12, -67, 81, 3, -9, 11, -76, 72, -3, 10, 5, -5, 1, 3, 13, 1, -18, 6,
				14, 8, -5, 8, 3, 13, -19, 23, -9, 6, -6, 3, 13, -19, 4, 17, 2, -15, 12, -3, 29, 10, 5, -5, 1, -66, 86,
				-3, -77, 81, 3, -9, 11, -76, 72, 14, -11, 16, -9, 6, 15, -87, 69, 17, -11, -2, 21, -13, 1, -66, 70, -1,
				21, -17, 3, 1, 20, -12, 31, 21, -17, 3, 1, 20, -12, -67, 82, 4, -1, 3, -9, 15, 4, -9, -2, 16, -81, 86,
				-17, 3, 12, -5, -67, 74, -5, 20, -81, 71, 21, -2, 0, -15, -63, 69, 14, -1, 11, -6, 3, 7, 4, -1, 3, -9,
				15, 4, -9, -2, 16, 8, -3, 3, 13, 1, -63, -13, 19, -15, 14, 8, -11, 14, -6, -38, 4};
		/**
		 * Read only as shift & 0x3E0 for one log message in getWritableDatabase.
		 */
		private static int shift = 220;

		SchemaHelper(Context context, String databaseName) {
			// A null cursor factory gives the default cursors. The fixed version 1 means onUpgrade
			// is never needed for files this class creates.
			super(context, databaseName, null, 1);
		}

		/**
		 * Reads the column names of the cursor, not its rows, so the set is filled even when the
		 * table holds no data. tableName is concatenated into the SQL text, so only the internal
		 * names passed by verifySchema and verifyIndexes go through here.
		 */
		private Set<String> columnNames(SQLiteDatabase database, String tableName) {
			Set<String> result = new HashSet<String>();
			Cursor cursor = database.rawQuery(decodeString(-encodedSql[388], encodedSql[31], 33) + tableName
					+ decodeString(531, encodedSql[118], encodedSql[78]), null);

			try {
				String[] names = cursor.getColumnNames();
				for (int i = 0; i < names.length; i++) {
					result.add(names[i]);
				}
			} finally {
				cursor.close();
			}

			return result;
		}

		/**
		 * The column set must match the six expected names exactly. Each expected name is removed
		 * from the set, and a missing one throws with that name appended. Anything left afterwards
		 * is an unexpected column and also throws. For example, seven columns including all six
		 * expected ones leaves one behind, which throws.
		 */
		private void verifySchema(SQLiteDatabase database) {
			Set<String> columns = columnNames(database, decodeString(678, encodedSql[34], encodedSql[57]));

			String[] expected = new String[]{decodeString(314, encodedSql[57], encodedSql[39]),
					decodeString(687, encodedSql[25], encodedSql[251]),
					decodeString(552, encodedSql[25], encodedSql[25]),
					decodeString(693, encodedSql[7], encodedSql[57]),
					decodeString(189, encodedSql[8], encodedSql[39]),
					decodeString(573, encodedSql[34], encodedSql[41])};

			for (String column : expected) {
				if (!columns.remove(column)) {
					throw new SQLiteException(decodeString(encodedSql[300], encodedSql[0], encodedSql[340]) + column);
				}
			}

			if (!columns.isEmpty()) {
				throw new SQLiteException(decodeString(636, encodedSql[43], encodedSql[340]));
			}
		}

		// Decodes a string from the byte table of this helper.
		private static String decodeString(int start, int length, int seed) {
			// Builds length + 3 characters. The first is 116 - seed, and each later one adds
			// table[source] - 2, with reads starting at start + 5. For example, start 10 and
			// length 2 give 5 characters that read table[15] through table[18].
			int source = start + 4;
			int index = -1;
			int size = length + 3;
			byte[] table = SchemaHelper.encodedSql;
			int value = 116 - seed;
			byte[] result = new byte[size];
			int lastIndex = size - 1;
			if (table == null) {
				value = source + lastIndex - 2;
			}
			while (true) {
				index++;
				source++;
				result[index] = (byte) value;
				if (index == lastIndex) {
					// new String(bytes, 0) takes the low eight bits of each byte as a character.
					// intern() makes repeated calls return the same instance.
					return new String(result, 0).intern();
				}
				value = value + table[source] - 2;
			}
		}

		/**
		 * Four columns are required and one is optional. The optional one is removed before the
		 * leftover check, so its presence does not count as unexpected. If it is absent, an extra
		 * statement runs, but only after the other columns have passed.
		 */
		private void verifyIndexes(SQLiteDatabase database) {
			Set<String> columns = columnNames(database, decodeString(689, encodedSql[73], encodedSql[41]));

			for (String column : new String[]{decodeString(541, encodedSql[7], encodedSql[41]),
					decodeString(115, encodedSql[34], encodedSql[41]),
					decodeString(582, encodedSql[118], encodedSql[41]),
					decodeString(546, encodedSql[57], encodedSql[41])}) {
				if (!columns.remove(column)) {
					throw new SQLiteException(decodeString(147, encodedSql[43], encodedSql[340]) + column);
				}
			}

			final boolean missingOptionalColumn = !columns.remove(decodeString(589, encodedSql[34], encodedSql[41]));

			if (!columns.isEmpty()) {
				throw new SQLiteException(decodeString(encodedSql[30], encodedSql[535], encodedSql[340]));
			}

			if (missingOptionalColumn) {
				database.execSQL(decodeString(256, -encodedSql[288], encodedSql[114] + 1));
			}
		}

		/**
		 * Runs a lookup query with tableName as the bound argument and reports whether any row
		 * came back. A SQLiteException is logged and treated as "no row", so onOpen will then run
		 * the create statement for that table.
		 */
		private boolean hasRow(SQLiteDatabase database, String tableName) {
			Cursor cursor = null;

			try {
				cursor = database.query(decodeString(302, encodedSql[116], 33),
						new String[]{decodeString(538, encodedSql[8], encodedSql[81])},
						decodeString(698, encodedSql[7], encodedSql[81]), new String[]{tableName}, null, null, null);

				return cursor.moveToFirst();
			} catch (SQLiteException exception) {
				LocalStore.this.logWarn(decodeString(124, encodedSql[5], encodedSql[129]), tableName, exception);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return false;
		}

		@Override
		public SQLiteDatabase getWritableDatabase() {
			// While the throttle from an earlier failure has not passed one hour, any open is
			// refused at once instead of retried. This also makes every openDatabase caller throw.
			if (!LocalStore.this.queueThrottle.hasElapsed(3600000L)) {
				throw new SQLiteException(decodeString(554, encodedSql[251], encodedSql[340]));
			}

			try {
				return super.getWritableDatabase();
			} catch (SQLiteException e) {
				// The database could not be opened: delete its file and try once more.
				LocalStore.this.queueThrottle.start();
				// The failure is logged before the file is deleted.
				LocalStore.this.logFailure(decodeString(shift & 0x3E0, 62, encodedSql[282]));
				// Uses the same pickFileName() result the constructor passed to super, so the
				// deleted file is the one this helper opens.
				String fileName = LocalStore.this.pickFileName();
				LocalStore.this.getContext().getDatabasePath(fileName).delete();

				try {
					SQLiteDatabase database = super.getWritableDatabase();
					// Clearing lets later calls open normally. If the retry also fails, the
					// throttle stays started and refuses opens for the next hour.
					LocalStore.this.queueThrottle.clear();
					return database;
				} catch (SQLiteException e2) {
					LocalStore.this.logError(decodeString(598, -encodedSql[339], encodedSql[536]), e2);
					// The second failure is logged and rethrown, and the deleted file is not
					// restored.
					throw e2;
				}
			}
		}

		@Override
		public void onCreate(SQLiteDatabase database) {
			// Only reports the new file's path. Tables are created in onOpen, which
			// SQLiteOpenHelper calls on every open, including the first.
			DatabaseListener.onDatabaseCreated(database.getPath());
		}

		@Override
		public void onOpen(SQLiteDatabase database) {
			// Below API 15 a raw query runs first. moveToFirst is needed because rawQuery does not
			// execute the statement until the cursor is stepped.
			if (Build.VERSION.SDK_INT < 15) {
				Cursor cursor = database.rawQuery(decodeString(90, encodedSql[590], -encodedSql[339]), null);
				try {
					cursor.moveToFirst();
				} finally {
					cursor.close();
				}
			}

			// The first table is created from formatTemplate when the lookup finds no row.
			// Otherwise its columns are checked, and a mismatch throws out of getWritableDatabase.
			if (!hasRow(database, decodeString(689, encodedSql[73], encodedSql[41]))) {
				database.execSQL(formatTemplate);
			} else {
				verifyIndexes(database);
			}

			// The second table is handled the same way, with its create statement built by
			// decodeString and its columns checked by verifySchema.
			if (!hasRow(database, decodeString(678, encodedSql[34], encodedSql[57]))) {
				database.execSQL(decodeString(320, 209, -encodedSql[350]));
			} else {
				verifySchema(database);
			}
		}

		/**
		 * Left empty because the version never changes from 1.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {}
	}

	/**
	 * The file name is chosen once here from the config. Later config changes do not move an open
	 * helper to another file.
	 */
	LocalStore(HostContext hostContext) {
		super(hostContext);
		String fileName = pickFileName();
		helper = new SchemaHelper(hostContext.getContext(), fileName);
	}

	/**
	 * Picks the secure or plain collect URL from isSampled(), and insertItem stores the result in
	 * the target column. loadQueue recomputes the sampled flag from that stored URL with
	 * CommonUtils.lacksPrefix instead of storing the flag itself.
	 */
	private String pickPayload(TrackingEvent message) {
		return message.isSampled() ? getConfig().getSecureCollectUrl() : getConfig().getCollectUrl();
	}

	// Makes room for one more item when the store is full.
	private void pruneOldest() {
		// With maxItems 100 and count 100, 100 > 99 holds, so takeIds(1) selects one id to delete.
		// With count 105 it selects 6, leaving 99, so the following insert brings the total to
		// 100. When count is below maxItems nothing happens.
		int maxItems = getConfig().getMaxStoredItems();
		long count = count();

		if (count > maxItems - 1) {
			List<Long> ids = takeIds(count - maxItems + 1L);
			String message = decodeString(encodedStrings[211], encodedStrings[211] | 0x282, -encodedStrings[177]);

			logDebug(message, Integer.valueOf(ids.size()));
			deleteIds(ids);
		}
	}

	/**
	 * With split databases on, the primary process uses getDatabaseName() and other processes use
	 * getSecondaryDatabaseName(). With split databases off, every process uses getDatabaseName().
	 */
	private String pickFileName() {
		return getConfig().isSplitDatabase() ? (getConfig().isPrimaryProcess() ? getConfig().getDatabaseName() : getConfig().getSecondaryDatabaseName()) : getConfig().getDatabaseName();
	}

	/**
	 * Returns column 0 of the first row. An empty result is turned into a SQLiteException, so
	 * callers such as count() never see a missing value. Every exception is logged with the query
	 * and rethrown, and the cursor is always closed.
	 */
	private long queryLong(String query, String[] selectionArgs) {
		SQLiteDatabase database = openDatabase();
		Cursor cursor = null;

		try {
			cursor = database.rawQuery(query, selectionArgs);
			if (!cursor.moveToFirst()) {
				int length = -encodedStrings[994];
				throw new SQLiteException(decodeString(length, length | 0x461, encodedStrings[356]));
			}
			return cursor.getLong(0);
		} catch (SQLiteException exception) {
			logDebug(decodeString(encodedStrings[83], 1100, encodedStrings[356]), query, exception);
			throw exception;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Same as queryLong, except an empty result returns defaultValue instead of throwing. Database
	 * errors are still logged and rethrown.
	 */
	private long queryLongOr(String query, String[] selectionArgs, long defaultValue) {
		SQLiteDatabase database = openDatabase();
		Cursor cursor = null;

		try {
			cursor = database.rawQuery(query, selectionArgs);
			if (!cursor.moveToFirst()) {
				return defaultValue;
			}
			return cursor.getLong(0);
		} catch (SQLiteException exception) {
			logDebug(decodeString(encodedStrings[83], 1100, encodedStrings[356]), query, exception);
			throw exception;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	// Decodes a string from the byte table of this class.
	private static String decodeString(int lastIndex, int position, int seed) {
		int index = 0;
		byte[] table = LocalStore.encodedStrings;
		int value = seed + 32;
		int source = 1151 - position;
		int size = lastIndex + 1;
		byte[] result = new byte[size];
		if (table == null) {
			value = size + value - 1;
			source++;
		}
		while (true) {
			result[index] = (byte) value;
			if (++index == size) {
				return new String(result, 0).intern();
			}
			value = value + table[source] - 1;
			source++;
		}
	}

	/**
	 * Uri.Builder percent-encodes each key and value. getEncodedQuery() returns null when no
	 * parameter was appended, which is mapped to an empty string, so an empty map gives "".
	 * parseParams reverses this when records are loaded.
	 */
	private static String encodeQuery(Map<String, String> parameters) {
		Preconditions.checkNotNull(parameters);

		Uri.Builder builder = new Uri.Builder();
		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			builder.appendQueryParameter(entry.getKey(), entry.getValue());
		}

		String encodedQuery = builder.build().getEncodedQuery();
		return encodedQuery == null ? "" : encodedQuery;
	}

	// Encodes the message properties, leaving out a few keys.
	private static String encodeParams(TrackingEvent message) {
		// The encoding is the same as encodeQuery's, except that three specific property keys are
		// left out of the stored string. An event whose only properties are those keys encodes to
		// "".
		Preconditions.checkNotNull(message);

		Uri.Builder builder = new Uri.Builder();
		for (Map.Entry<String, String> entry : message.getProperties().entrySet()) {
			String key = entry.getKey();

			// The three skipped key names are rebuilt on every loop iteration. Each is compared
			// with equals, so only exact matches are dropped.
			String firstSkipped = decodeString(encodedStrings[31], encodedStrings[31] | 0x38, mask & 0x14E);
			if (firstSkipped.equals(key)) {
				continue;
			}

			String secondSkipped = decodeString(encodedStrings[31], 692, encodedStrings[331]);
			if (secondSkipped.equals(key)) {
				continue;
			}

			String thirdSkipped = decodeString(encodedStrings[24], encodedStrings[24] | 0x9A, mask & 0x27);
			if (thirdSkipped.equals(key)) {
				continue;
			}

			builder.appendQueryParameter(key, entry.getValue());
		}

		String encodedQuery = builder.build().getEncodedQuery();
		return encodedQuery == null ? "" : encodedQuery;
	}

	@Override
	public void close() {
		try {
			helper.close();
		} catch (SQLiteException sqLiteException) {
			logError(decodeString(mask & 0x1F, 226, -encodedStrings[177]), sqLiteException);
		} catch (IllegalStateException illegalStateException) {
			logError(decodeString(encodedStrings[153], 1121, -encodedStrings[173]), illegalStateException);
		}
	}

	@Override
	protected void onStart() {}

	/**
	 * Returns at most getMaxRecordsPerQuery() rows for the given session id. Columns 0 and 1 hold
	 * the values insertRecord wrote from getSource() and getLabel(). A row where either is empty
	 * is logged and skipped, not returned.
	 */
	public List<RequestParams> loadRecords(long sessionId) {
		this.checkStarted();
		checkWorkerThread();

		SQLiteDatabase database = openDatabase();
		Cursor cursor = null;
		List<RequestParams> records;

		try {
			// The order of this array fixes the cursor indices 0 to 4 read below, and it matches
			// the order insertRecord writes.
			String[] columns = new String[]{
					decodeString(encodedStrings[7], encodedStrings[7] | 0x78, encodedStrings[836]),
					decodeString(encodedStrings[7], encodedStrings[7] | 0x220, encodedStrings[27]),
					decodeString(encodedStrings[199], 804, mask & 0x147),
					decodeString(encodedStrings[3], 382, 72),
					decodeString(encodedStrings[24], encodedStrings[24], encodedStrings[104])};

			int limit = getConfig().getMaxRecordsPerQuery();
			String limitString = String.valueOf(limit);
			String selection = decodeString(encodedStrings[121], encodedStrings[121] | 0x324, mask & 0x147);
			String[] selectionArgs = new String[]{String.valueOf(sessionId)};

			cursor = database.query(decodeString(encodedStrings[3], 131, encodedStrings[104]),
					columns, selection, selectionArgs, null, null, null, limitString);

			records = new ArrayList<RequestParams>();
			if (cursor.moveToFirst()) {
				do {
					String label = cursor.getString(0);
					String value = cursor.getString(1);
					boolean enabled = cursor.getInt(2) != 0;
					long interval = (long) cursor.getInt(3);
					// Extras were stored URL-encoded by encodeQuery. A null, empty or malformed
					// value becomes an empty map.
					Map<String, String> extras = parseParams(cursor.getString(4));

					if (!TextUtils.isEmpty(label) && !TextUtils.isEmpty(value)) {
						records.add(new RequestParams(sessionId, label, value, enabled, interval, extras));
					} else {
						logWarn(decodeString(encodedStrings[174], -encodedStrings[1055], -encodedStrings[184]), label, value);
					}
				} while (cursor.moveToNext());
			}

			// Reaching the limit means rows may have been cut off, so an error is logged. The
			// truncated list is still returned.
			if (records.size() >= limit) {
				this.logError(decodeString(encodedStrings[21], 373, -encodedStrings[177]));
			}
		} catch (SQLiteException exception) {
			int length = -encodedStrings[387];
			this.logError(decodeString(length, length | 0x41C, -encodedStrings[173]), exception);

			throw exception;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return records;
	}

	/**
	 * Passing a null where clause deletes every row of the records table, across all sessions.
	 */
	public void deleteAll() {
		checkWorkerThread();
		this.checkStarted();
		openDatabase().delete(decodeString(encodedStrings[3], 131, encodedStrings[104]), null, null);
	}

	/**
	 * Deletes records matching both the session id and the label, which are bound as arguments. A
	 * label with no match deletes nothing and logs nothing.
	 */
	public void deleteByKey(long id, String label) {
		Preconditions.checkNotNull(label);
		this.checkStarted();
		checkWorkerThread();

		int deleted = openDatabase().delete(decodeString(encodedStrings[3], 131, encodedStrings[104]),
				decodeString(encodedStrings[9], 776, mask & 0x147), new String[]{String.valueOf(id), label});

		if (deleted > 0) {
			logVerbose(decodeString(encodedStrings[342], 154, encodedStrings[356]), Integer.valueOf(deleted));
		}
	}

	/**
	 * Writes all six columns, including the session id that loadRecords filters on. With
	 * conflict-replace, a row that collides with an existing one replaces it. Failures are only
	 * logged, so the caller cannot tell whether the record was saved.
	 */
	public void insertRecord(RequestParams record) {
		Preconditions.checkNotNull(record);
		this.checkStarted();
		checkWorkerThread();

		SQLiteDatabase database = this.openDatabase();
		String extras = encodeQuery(record.getExtras());

		ContentValues values = new ContentValues();
		values.put(decodeString(encodedStrings[25], 725, 65), Long.valueOf(record.getSessionId()));
		values.put(decodeString(encodedStrings[7], encodedStrings[7] | 0x78, encodedStrings[836]), record.getSource());
		values.put(decodeString(encodedStrings[7], encodedStrings[7] | 0x220, encodedStrings[27]), record.getLabel());
		values.put(decodeString(encodedStrings[199], 804, mask & 0x147), Integer.valueOf(record.isEnabled() ? 1 : 0));
		values.put(decodeString(encodedStrings[3], 382, 72), Long.valueOf(record.getInterval()));
		values.put(decodeString(encodedStrings[24], encodedStrings[24], encodedStrings[104]), extras);

		try {
			String table = decodeString(encodedStrings[3], 131, encodedStrings[104]);
			// 5 is SQLiteDatabase.CONFLICT_REPLACE
			long rowId = database.insertWithOnConflict(table, null, values, 5);

			if (rowId == -1L) {
				logFailure(decodeString(encodedStrings[171], 593, encodedStrings[178]));
			}
		} catch (SQLiteException sqLiteException) {
			this.logError(decodeString(encodedStrings[342], 835, -encodedStrings[173]), sqLiteException);
		}
	}

	/**
	 * Marks the open transaction as successful. It must come after beginTransaction and before
	 * finishTransaction on the same thread, or the work is rolled back when the transaction ends.
	 */
	public void commitTransaction() {
		this.checkStarted();
		openDatabase().setTransactionSuccessful();
	}

	/**
	 * Ends the transaction started by beginTransaction. The changes are kept only if
	 * commitTransaction ran first.
	 */
	public void finishTransaction() {
		this.checkStarted();
		openDatabase().endTransaction();
	}

	/**
	 * count() throws on a database error, so this method can throw as well, not only return false.
	 */
	boolean isEmpty() {
		return count() == 0L;
	}

	/**
	 * Uses queryLong, so an empty result throws instead of returning 0.
	 */
	public long count() {
		checkWorkerThread();
		this.checkStarted();
		return this.queryLong(decodeString(mask & 0x1F, 801, -encodedStrings[177]), null);
	}

	/**
	 * Uses queryLongOr with a default of 0, so an empty result gives 0.
	 */
	public long countItems() {
		checkWorkerThread();
		this.checkStarted();
		return this.queryLongOr(queryTemplate, null, 0L);
	}

	/**
	 * Errors, including the throttle's refusal, are logged here and rethrown, so every public
	 * operation fails loudly when the database cannot be opened.
	 */
	SQLiteDatabase openDatabase() {
		try {
			return helper.getWritableDatabase();
		} catch (SQLiteException sqLiteException) {
			this.logDebug(decodeString(encodedStrings[153], 1052, -encodedStrings[173]), sqLiteException);
			throw sqLiteException;
		}
	}

	// Runs at most once a day; the cutoff is 30 days before now.
	public int purgeOld() {
		checkWorkerThread();
		this.checkStarted();

		// Inside a day of the last run, returns 0 without touching the database.
		if (!recordThrottle.hasElapsed(86400000L)) {
			return 0;
		}

		// The throttle starts before the delete, so even a failing purge waits a full day before
		// the next attempt.
		recordThrottle.start();
		logInfo(decodeString(-encodedStrings[518], 186, encodedStrings[356]));

		SQLiteDatabase database = openDatabase();
		// 2592000000 ms is 30 × 86400000. For example, a clock reading of 3000000000 gives a
		// cutoff of 408000000, which is bound as the single argument of the delete's where clause.
		final long cutoff = getClock().now() - 2592000000L;

		final int deleted = database.delete(decodeString(encodedStrings[23], encodedStrings[629], mask & 0x14E),
				decodeString(encodedStrings[130], 642, mask & 0x14E), new String[]{Long.toString(cutoff)});
		logVerbose(decodeString(encodedStrings[615], 757, encodedStrings[356]), Integer.valueOf(deleted));

		return deleted;
	}

	/**
	 * A null where clause removes every queued event.
	 */
	public void clearQueue() {
		checkWorkerThread();
		this.checkStarted();
		openDatabase().delete(decodeString(encodedStrings[23], encodedStrings[629], mask & 0x14E), null, null);
	}

	/**
	 * The id, label and value are bound as three arguments to a single-value query. No matching
	 * row gives 0.
	 */
	public long lookupLong(long id, String label, String value) {
		Preconditions.checkNotNull(label);
		Preconditions.checkNotNull(value);
		this.checkStarted();
		checkWorkerThread();

		return this.queryLongOr(decodeString(encodedStrings[35], 514, -encodedStrings[177]),
				new String[]{String.valueOf(id), label, value}, 0L);
	}

	/**
	 * Returns up to limit ids from the queue table, ordered by a clause formatted from the id
	 * column name. A limit of 0 or less returns an immutable empty list without opening the
	 * database. A query error is logged and whatever was collected, possibly nothing, is returned.
	 */
	public List<Long> takeIds(long limit) {
		checkWorkerThread();
		this.checkStarted();

		if (limit <= 0L) {
			return Collections.emptyList();
		}

		SQLiteDatabase database = openDatabase();
		List<Long> ids = new ArrayList<Long>();
		Cursor cursor = null;

		try {
			String[] columns = new String[]{decodeString(encodedStrings[24], 691, mask & 0x14E)};
			cursor = database.query(decodeString(encodedStrings[23], encodedStrings[629], mask & 0x14E),
					columns, null, null, null, null,
					String.format(decodeString(encodedStrings[24], encodedStrings[24] | 0x222, encodedStrings[24]),
							decodeString(encodedStrings[24], 691, mask & 0x14E)), Long.toString(limit));

			if (cursor.moveToFirst()) {
				do {
					long id = cursor.getLong(0);
					ids.add(Long.valueOf(id));
				} while (cursor.moveToNext());
			}
		} catch (SQLiteException exception) {
			logDebug(decodeString(encodedStrings[512], encodedStrings[512] | 0x1A8, -encodedStrings[173]), exception);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return ids;
	}

	/**
	 * Builds the where clause from the id column name and an opening fragment, then the ids with a
	 * separator fragment between them, then a closing fragment. For [4, 7] that is the column and
	 * opening fragment, then "4", a separator, "7", and the closing fragment. The ids are written
	 * into the SQL text as numbers, not bound.
	 */
	public void deleteIds(List<Long> ids) {
		Preconditions.checkNotNull(ids);
		checkWorkerThread();
		this.checkStarted();

		if (ids.isEmpty()) {
			return;
		}

		StringBuilder selectionBuilder = new StringBuilder(decodeString(encodedStrings[24], 691, mask & 0x14E));
		selectionBuilder.append(decodeString(encodedStrings[23], 729, encodedStrings[8]));

		for (int i = 0; i < ids.size(); i++) {
			Long id = ids.get(i);
			// A null or zero id aborts the whole call with an exception before any row is deleted.
			if (id == null || id.longValue() == 0L) {
				throw new SQLiteException(decodeString(encodedStrings[83], encodedStrings[83] | 0xE2, (encodedStrings[83] | 0xE2) & 0x39));
			}

			if (i > 0) {
				selectionBuilder.append(decodeString(encodedStrings[8], encodedStrings[8] | 0x3E9, encodedStrings[79]));
			}

			selectionBuilder.append(id);
		}

		selectionBuilder.append(decodeString(encodedStrings[8], encodedStrings[8] | 0x407, encodedStrings[3]));
		String selection = selectionBuilder.toString();

		try {
			SQLiteDatabase database = openDatabase();
			logVerbose(decodeString(encodedStrings[4], 1031, encodedStrings[356]), Integer.valueOf(ids.size()));
			int deleted = database.delete(decodeString(encodedStrings[23], encodedStrings[629], mask & 0x14E),
					selection, null);
			// A difference between the requested and deleted counts, for example ids already
			// removed, is only logged. The SQL is included in that log.
			if (deleted != ids.size()) {
				logInfo(decodeString(encodedStrings[1], encodedStrings[1112], encodedStrings[356]),
						Integer.valueOf(ids.size()), Integer.valueOf(deleted), selection);
			}
		} catch (SQLiteException sqLiteException) {
			logError(decodeString(encodedStrings[208], encodedStrings[8], -encodedStrings[173]), sqLiteException);
			throw sqLiteException;
		}
	}

	/**
	 * Reuses deleteIds, so an id of 0 throws instead of deleting nothing.
	 */
	public void deleteById(long id) {
		checkWorkerThread();
		this.checkStarted();

		List<Long> ids = new ArrayList<Long>(1);
		ids.add(Long.valueOf(id));

		this.logVerbose(decodeString(encodedStrings[668], mask & 0x3CF, encodedStrings[356]), Long.valueOf(id));

		this.deleteIds(ids);
	}

	/**
	 * Accepts the stored string with or without a fixed prefix and adds the prefix when missing,
	 * so java.net.URI can parse it. URLEncodedUtils then splits the raw query into pairs. If a
	 * name repeats, the later value wins in the map. An empty input or a URISyntaxException gives
	 * an empty map, the latter also logged.
	 */
	Map<String, String> parseQuery(String query) {
		if (TextUtils.isEmpty(query)) {
			return new HashMap<String, String>(0);
		}

		try {
			String uriString;
			if (query.startsWith(decodeString(encodedStrings[8], encodedStrings[8] | 0x3E9, encodedStrings[1]))) {
				uriString = query;
			} else {
				uriString = decodeString(encodedStrings[8], encodedStrings[8] | 0x3E9, encodedStrings[1]) + query;
			}

			URI uri = new URI(uriString);

			List<NameValuePair> pairs = URLEncodedUtils.parse(uri,
					decodeString(encodedStrings[23], encodedStrings[23] | 0x2D9, encodedStrings[165]));
			Map<String, String> result = new HashMap<String, String>(pairs.size());

			for (NameValuePair pair : pairs) {
				result.put(pair.getName(), pair.getValue());
			}

			return result;
		} catch (URISyntaxException exception) {
			logError(decodeString(-encodedStrings[518], 719, -encodedStrings[173]), exception);
			return new HashMap<String, String>(0);
		}
	}

	/**
	 * Like parseQuery, but always prepends the prefix, so the input must be a bare query string
	 * such as encodeQuery produces.
	 */
	Map<String, String> parseParams(String params) {
		if (TextUtils.isEmpty(params)) {
			return new HashMap<String, String>(0);
		}

		try {
			String uriString = decodeString(encodedStrings[8], encodedStrings[8] | 0x3E9, encodedStrings[1]) + params;
			URI uri = new URI(uriString);

			List<NameValuePair> pairs = URLEncodedUtils.parse(uri,
					decodeString(encodedStrings[23], encodedStrings[23] | 0x2D9, encodedStrings[165]));
			Map<String, String> result = new HashMap<String, String>(pairs.size());

			for (NameValuePair pair : pairs) {
				result.put(pair.getName(), pair.getValue());
			}

			return result;
		} catch (URISyntaxException exception) {
			int length = encodedStrings[519];
			this.logError(decodeString(length, length | 0x251, -encodedStrings[173]), exception);
			return new HashMap<String, String>(0);
		}
	}

	public void insertItem(TrackingEvent message) {
		Preconditions.checkNotNull(message);
		checkWorkerThread();
		this.checkStarted();

		String params = encodeParams(message);
		// An encoded event longer than 8192 characters is reported through onHitDiscarded and not
		// stored. Returning here also skips pruneOldest, so an oversized event never evicts stored
		// ones.
		if (params.length() > 8192) {
			getHitCallbacks().onHitDiscarded(message, decodeString(encodedStrings[171], 424, -encodedStrings[314]));
			return;
		}

		// Pruning runs before the insert so that the stored total stays within getMaxStoredItems()
		// after this row is added.
		pruneOldest();

		SQLiteDatabase database = openDatabase();
		ContentValues values = new ContentValues();

		values.put(decodeString(encodedStrings[3], encodedStrings[3] | 0x3E0, (encodedStrings[3] | 0x3E0) & 0x5E), params);
		values.put(decodeString(encodedStrings[147], encodedStrings[147] | 0xF8, (encodedStrings[147] | 0xF8) & 0x148), Long.valueOf(message.getTimestamp()));
		values.put(decodeString(encodedStrings[3], mask - 1, (mask - 1) & 0x14E), Integer.valueOf(message.getVersion()));
		values.put(decodeString(encodedStrings[25], encodedStrings[25] | 0x271, mask & 0x14E), pickPayload(message));

		try {
			// A return of -1 and a thrown SQLiteException are both only logged, so a failed insert
			// does not reach the caller.
			long rowId = database.insert(decodeString(encodedStrings[23], encodedStrings[629], mask & 0x14E),
					null, values);
			if (rowId == -1L) {
				logFailure(decodeString(encodedStrings[4], 303, encodedStrings[178]));
			} else {
				logInfo(decodeString(encodedStrings[519], encodedStrings[519] | 0x58, -encodedStrings[314]), Long.valueOf(rowId), message);
			}
		} catch (SQLiteException sqLiteException) {
			this.logError(decodeString(encodedStrings[208], 273, -encodedStrings[173]), sqLiteException);
		}
	}

	/**
	 * Returns up to limit events ordered by the id-column clause, each rebuilt with its stored row
	 * id. A limit of 0 is allowed and yields an empty list. Any SQLiteException is logged and
	 * rethrown.
	 */
	public List<TrackingEvent> loadQueue(long limit) {
		Preconditions.checkArgument(limit >= 0L);
		checkWorkerThread();
		this.checkStarted();

		SQLiteDatabase database = openDatabase();
		List<TrackingEvent> messages;
		Cursor cursor = null;

		try {
			String table = decodeString(encodedStrings[23], encodedStrings[629], mask & 0x14E);
			// The column order here fixes the cursor indices 0 to 4 read in the loop.
			String[] columns = new String[]{decodeString(encodedStrings[24], 691, mask & 0x14E),
					decodeString(encodedStrings[147], encodedStrings[147] | 0xF8, (encodedStrings[147] | 0xF8) & 0x148),
					decodeString(encodedStrings[3], encodedStrings[3] | 0x3E0, (encodedStrings[3] | 0x3E0) & 0x5E),
					decodeString(encodedStrings[25], encodedStrings[25] | 0x271, mask & 0x14E),
					decodeString(encodedStrings[3], mask - 1, (mask - 1) & 0x14E)};
			String orderFormat = decodeString(encodedStrings[24], encodedStrings[24] | 0x222, encodedStrings[24]);
			String idColumn = decodeString(encodedStrings[24], 691, mask & 0x14E);
			String orderBy = String.format(orderFormat, idColumn);
			String limitString = Long.toString(limit);

			cursor = database.query(table, columns, null, null, null, null, orderBy, limitString);

			messages = new ArrayList<TrackingEvent>();

			if (cursor.moveToFirst()) {
				do {
					long id = cursor.getLong(0);
					long timestamp = cursor.getLong(1);
					String params = cursor.getString(2);
					String target = cursor.getString(3);
					int version = cursor.getInt(4);

					Map<String, String> properties = parseQuery(params);
					boolean sampled = CommonUtils.lacksPrefix(target);

					// This store is handed to each TrackingEvent together with its row id.
					messages.add(new TrackingEvent(this, properties, timestamp, sampled, id, version));
				} while (cursor.moveToNext());
			}
		} catch (SQLiteException exception) {
			int length = -encodedStrings[387];
			this.logError(decodeString(length, length | 0x41C, -encodedStrings[173]), exception);

			throw exception;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return messages;
	}

	/**
	 * Starts a transaction on the shared database. It must be matched by finishTransaction on the
	 * same thread, with commitTransaction in between to keep the changes.
	 */
	public void beginTransaction() {
		this.checkStarted();
		openDatabase().beginTransaction();
	}
}
