package app.core;

import android.content.Context;
import android.util.Log;

import com.evvania.kmsshared.Utils;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Keeps strings, records, call entries and contacts in files under the app's private directory.
 * Every file name and mode string comes from decodeString, so a call site that changes one
 * argument points at a different file.
 */
public class DataStore {

	private static final byte[] encryptedBytes = {105, -62, -29, 111, 3, -1, 38, -5, 15, -66, 57, 0, 22, 3, -10, 47, 2,
			9, -16, 5, 20, 2, -17, 26, -65, -1, 57, 0, 22, 3, -5, 36, -2, -19, 42, -5, -60, 57, 0, 22, 3, -10, 47, 2, 9,
			-16, 5, 20, 2, -66, 57, 0, 22, 3, 6, -3, 9, -34, 57, 0, 22, 8, -16, 37, -6, 16, -18, 5, 25, -38, 37, 0, 8,
			-12, 1, 20, -8, 9, 2, -24, 36, -2, 6, -14, 9, 1, -40, -23, 70, 1, 16, -68, 80, -81, 71, 4, 10, -4, 18, -12,
			-66, 5, 9};
	
	private static int session = 231;
	
	public Context context;

	public DataStore(Context context) {
		this.context = context;
	}

	public int saveStrings(Set<String> strings) {

		// Null or empty input returns 0 without recreating the file, so the previous contents
		// stay.
		if(strings == null || strings.size() == 0) {
			return 0;
		}

		// openOutput deletes and recreates the file, so each call replaces all earlier strings.
		FileOutputStream fos = openOutput(
            decodeString(
                    encryptedBytes[17],
                    -encryptedBytes[57],
                    encryptedBytes[94] + 1
            )
        );

		if(fos == null) {
			return -1;
		}

		DataOutputStream dos = new DataOutputStream(fos);

		Iterator<String> it = strings.iterator();

		try {

			while(it.hasNext()) {
				String str = it.next();

				Utils.writeString(dos, str);

			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Both streams are closed in finally, the data stream before the file stream
			// underneath it.
			Utils.closeQuietly((Closeable)dos);
			Utils.closeQuietly((Closeable)fos);
		}

		// Returns 0 even when a write failed part way; only a file that cannot be opened gives -1.
		return 0;
	}

	/**
	 * Adds what it reads to the caller's set, so duplicate strings collapse. Strings read before a
	 * failure stay in the set. Returns -1 only when the file does not exist.
	 */
	public int loadStrings(Set<String> strings) {

		FileInputStream fis = openInput(
                decodeString(
                        encryptedBytes[17],
                        -encryptedBytes[57],
                        encryptedBytes[94] + 1
                )
        );

		if(fis == null) {
			return -1;
		}

		DataInputStream dis = new DataInputStream(fis);

		// reads until the end of the stream raises an IOException
		try {

			while(true) {
				String str = Utils.readString(dis);
				strings.add(str);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Utils.closeQuietly((Closeable) dis);
			Utils.closeQuietly((Closeable) fis);
		}

		return 0;
	}

	/**
	 * Exports the records named in uids to a freshly recreated file, then deletes the ids the
	 * export returned. Returns how many ids came back, 0 when the export returned null, and -1
	 * when the file cannot be opened.
	 */
	public int saveIds(Set<String> uids) {

		RecordStore rs = RecordStore.getInstance();

		FileOutputStream fos = openOutput(
                decodeString(
                        encryptedBytes[54],
                        -encryptedBytes[57],
                        encryptedBytes[15] + 1
                )
        );

        if(fos == null) {
			return -1;
        }

        Set<Long> remainingIds = rs.exportRecords(context, fos, uids);

		// Deletion runs before the stream is closed, and only when the export returned a set.
		if(remainingIds != null) {
			rs.deleteRecords(context, remainingIds);
		}

		Utils.closeQuietly((Closeable)fos);

		if(remainingIds != null) {
			return remainingIds.size();
		} else {
			return 0;
		}
	}

	/**
	 * Appends one record to the file saveIds writes, creating the file when absent. Unlike saveIds
	 * it does not truncate, so earlier records are kept. Any I/O failure returns -1.
	 */
	public int saveRecord(long date, String number, String uuid, int type) {
		try {

			File dir = context.getDir("", Context.MODE_PRIVATE);

			File file = new File(dir,
                    decodeString(
                            encryptedBytes[54],
                            -encryptedBytes[57],
                            encryptedBytes[15] + 1
                    )
            );

			if(!file.exists()) {
				file.createNewFile();
			}

			RandomAccessFile raf = new RandomAccessFile(file,
                    decodeString(
                            encryptedBytes[11],
                            encryptedBytes[11],
                            -encryptedBytes[86]
                    )
            );

			int result = RecordStore.getInstance().appendRecord(raf, date, number, uuid, type);

			raf.close();

			return result;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return -1;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	/**
	 * Reads the file that saveIds and saveRecord fill and returns the importRecords count. Returns
	 * -1 when the file does not exist.
	 */
	public int readCount() {

		RecordStore rs = RecordStore.getInstance();

		FileInputStream fis = openInput(
                decodeString(
                        encryptedBytes[54],
                        -encryptedBytes[57],
                        encryptedBytes[15] + 1
                )
        );

		if(fis == null) {
			return -1;
		}

        int count = rs.importRecords(context, fis);

        Utils.closeQuietly((Closeable) fis);

        return count;
    }

    /**
     * Same pattern as saveRecord, but for call entries, in the file that storeIds and readCountAlt
     * use.
     */
    public int saveEntry(long date, String number, int type) {

		try {

			File dir = context.getDir("", Context.MODE_PRIVATE);

			// The name arguments derive from session. With 231, 231 & 0x1f = 7 and 231 & 0x179 =
			// 97, so changing session renames this file at every call site.
			File file = new File(dir,
                    decodeString(
                            session & 0x1f,
                            -encryptedBytes[57],
                            session & 0x179
                    )
            );

			if(!file.exists()) {
				file.createNewFile();
			}

			RandomAccessFile raf = new RandomAccessFile(file,
                    decodeString(
                            encryptedBytes[11],
                            encryptedBytes[11],
                            -encryptedBytes[86]
                    )
            );

            int result = CallLogBackup.getInstance().appendRecord(raf, date, number, type);

			raf.close();

			return result;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return -1;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
    }

	/**
	 * Mirrors saveIds for call entries. Here a null export result returns -1 rather than 0.
	 */
	public int storeIds(Set<String> mids) {

		CallLogBackup cls = CallLogBackup.getInstance();

		FileOutputStream fos = openOutput(
                decodeString(
                        session & 0x1f,
                        -encryptedBytes[57],
                        session & 0x179
                )
        );

		if(fos == null) {
			return -1;
		}

		Set<Long> remainingIds = cls.exportCalls(context, fos, mids);

		if(remainingIds != null) {
			cls.deleteCalls(context, remainingIds);
		}

		Utils.closeQuietly((Closeable)fos);

        if (remainingIds != null) {
            return remainingIds.size();
        }

        return -1;
    }

	/**
	 * Mirrors readCount for call entries; returns -1 when the file does not exist.
	 */
	public int readCountAlt() {

		CallLogBackup cls = CallLogBackup.getInstance();

		FileInputStream fis = openInput(
                decodeString(
                        session & 0x1f,
                        -encryptedBytes[57],
                        session & 0x179
                )
        );

		if(fis == null) {
            return -1;
        }

        int count = cls.importCalls(context, fis);

        Utils.closeQuietly((Closeable) fis);

        return count;
    }
	
	/**
	 * Exports the given contacts to a file in the application data directory
	 * and deletes them when the export returned a result.
	 */
	public Set<String> loadNames(Set<Long> uids) {

		ContactsStore cntStore = ContactsStore.getInstance();

		FileOutputStream fos = openOutput(
                decodeString(
                        -encryptedBytes[83],
                        -encryptedBytes[57],
                        88
                )
        );

        Set<String> names = cntStore.exportContacts(context, fos, uids);

		if(names != null) {
			// Deletes every id in uids, not only those behind the returned names.
			cntStore.deleteContacts(context, uids);
		}

		Utils.closeQuietly((Closeable) fos);

        return names;
    }

	/**
	 * Appends the contacts to the contacts file without truncating it. They are then deleted from
	 * their source only when the append returned a set. Returns null if the append did, or if any
	 * I/O step threw.
	 */
	public Set<String> readNames(Set<Long> uids) {

		Set<String> names = null;

		try {

			File dir = context.getDir("", Context.MODE_PRIVATE);

			File file = new File(dir,
                    decodeString(
                            -encryptedBytes[83],
                            -encryptedBytes[57],
                            88
                    )
            );

			if(!file.exists()) {
				file.createNewFile();
			}

			RandomAccessFile raf = new RandomAccessFile(file,
                    decodeString(
                            encryptedBytes[11],
                            encryptedBytes[11],
                            -encryptedBytes[86]
                    )
            );

			ContactsStore cntStore = ContactsStore.getInstance();

			names = cntStore.appendContacts(context, raf, uids);

			if(names != null) {
				cntStore.deleteContacts(context, uids);
			}

			raf.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return names;
	}

	/**
	 * Reads from the legacy file when it exists (and deletes it afterwards),
	 * otherwise from the contacts export file.
	 */
	public Vector<Long> loadTimestamps(Vector<Long> uids) {

		Vector<Long> result = new Vector<Long>();

		ContactsStore cntStore = ContactsStore.getInstance();

		File tmpFile = new File(context.getDir("", Context.MODE_PRIVATE),
                decodeString(
                        encryptedBytes[96] + 1,
                        -encryptedBytes[57],
                        61
                )
        );

		boolean isLegacySettings = tmpFile.exists();

		String filename = isLegacySettings ?
				decodeString(
                        encryptedBytes[96] + 1,
                        -encryptedBytes[57],
                        61
                )
                : decodeString(
                -encryptedBytes[83],
                -encryptedBytes[57],
                88);

		FileInputStream fis = openInput(filename);

		// Returns an empty vector, never null, when the chosen file is missing.
		if(fis == null) {
			return result;
		}

		// The last argument is false only when reading the legacy file.
		result = cntStore.importContacts(context, fis, uids, !isLegacySettings);

		Utils.closeQuietly((Closeable)fis);

		// The legacy file is removed only after it was opened and imported, so later calls read
		// the export file.
		if(isLegacySettings) {
			tmpFile.delete();
		}

		return result;
	}

	public void reset() {
	}

	/**
	 * Removes the four data files. A missing file is logged as a failed delete, except the legacy
	 * file, which is checked for existence first.
	 */
	public void deleteFiles() {

		File dir = context.getDir("", Context.MODE_PRIVATE);

		File file = new File(dir,
                decodeString(
                        -encryptedBytes[83],
                        -encryptedBytes[57],
                        88
                )
        );

		if(!file.delete()) {

			Log.e(
                    decodeString(
                            encryptedBytes[11],
                            encryptedBytes[11] | 0x27,
                            encryptedBytes[11]
                    ),
                    decodeString(
                            encryptedBytes[31],
                            -encryptedBytes[57],
                            encryptedBytes[6]
                    ) + file.getAbsolutePath()
            );

		}

		file = new File(dir,
                decodeString(
                        encryptedBytes[96] + 1,
                        -encryptedBytes[57],
                        61
                )
        );

		if(file.exists() && !file.delete()) {

			Log.e(
                    decodeString(
                            encryptedBytes[11],
                            encryptedBytes[11] | 0x27,
                            encryptedBytes[11]
                    ),
                    decodeString(
                            encryptedBytes[31],
                            -encryptedBytes[57],
                            encryptedBytes[6]
                    ) + file.getAbsolutePath()
            );
		}

		file = new File(dir,
                decodeString(
                        encryptedBytes[54],
                        -encryptedBytes[57],
                        encryptedBytes[15] + 1
                )
        );

		if(!file.delete()) {

			Log.e(
                    decodeString(
                            encryptedBytes[11],
                            encryptedBytes[11] | 0x27,
                            encryptedBytes[11]
                    ),
                    decodeString(
                            encryptedBytes[31],
                            -encryptedBytes[57],
                            encryptedBytes[6]
                    ) + file.getAbsolutePath()
            );
		}

		file = new File(dir,
                decodeString(
                        session & 0x1f,
                        -encryptedBytes[57],
                        session & 0x179
                )
        );

		if(!file.delete()) {

			Log.e(
                    decodeString(
                            encryptedBytes[11],
                            encryptedBytes[11] | 0x27,
                            encryptedBytes[11]
                    ),
                    decodeString(
                            encryptedBytes[31],
                            -encryptedBytes[57],
                            encryptedBytes[6]
                    ) + file.getAbsolutePath()
            );
		}
		
	}

	/**
	 * Recreates the file in the application data directory and opens it for writing.
	 */
	private FileOutputStream openOutput(String filename) {

        File dir = context.getDir("", Context.MODE_PRIVATE);

        File file = new File(dir, filename);

        FileOutputStream fos = null;

        try {
            file.delete();
            file.createNewFile();
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return fos;
    }

	/**
	 * Opens a file from the application data directory, or returns null if it does not exist.
	 */
	private FileInputStream openInput(String filename) {

		File dir = context.getDir("", Context.MODE_PRIVATE);

		File file = new File(dir, filename);

		if(!file.exists()) {
			return null;
		}

		FileInputStream fis = null;

		try {
			fis = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return fis;
	}

    // Builds a string from the key table starting at the given offsets.
    private static String decodeString(int value0, int value1, int value2) {
        int cyclicIndex = 100 - value2;
        int cyclicCounter = 114 - value1;
        byte[] key = encryptedBytes;
        // Output length is value0 + 3, so value0 must be at least -2. Each further byte moves the
        // counter by key[cyclicIndex] - 3, and cyclicIndex must stay inside the table.
        int length = value0 + 3;
        int i = -1;
        byte[] result = new byte[length];
        int last = length - 1;

        // The table is a static final array that is never null, so this branch does not run.
        if (key == null) {
            cyclicCounter = cyclicCounter + last - 3;
        }

        while (true) {
            i++;
            cyclicIndex++;
            result[i] = (byte) cyclicCounter;

            if (i == last) {
                // The hibyte constructor maps each byte to a char 0 to 255, so a negative byte
                // becomes 128 to 255. intern returns one shared instance per distinct name.
                return new String(result, 0).intern();
            }

            cyclicCounter = cyclicCounter + key[cyclicIndex] - 3;
        }
    }
}
