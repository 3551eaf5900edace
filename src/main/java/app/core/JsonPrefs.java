/*
 * Keeps app preferences in one in-memory JSONObject, shared through a single instance built at
 * class initialisation, and writes it to a file in the app's private directory only when flush is
 * called. Loading tries the main file, then a backup file, then a legacy SharedPreferences import
 * if a legacy prefs file exists, and otherwise starts empty. Each get or put locks a private
 * object around its JSON access, while flush also locks the instance so two flushes cannot
 * interleave their rename and write. Getters store the default back when a key is missing or
 * unreadable.
 */
package app.core;

import android.content.SharedPreferences;
import android.util.Log;

import com.evvania.kmsshared.KMSApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonPrefs {
    /**
     * Set on every constructor path, from a file, from a legacy import or as a new empty object,
     * so later methods use it without a null check.
     */
    private JSONObject json = null;
    /**
     * Guards all access to json; flush serialises under it but does its file work outside it.
     */
    private final Object lock = new Object();

    private static final byte[] encodedTable = {3, 120, 103, 73, -1, 14, 0, -12, 70, -53, 4, -18, -1, 14, 0, -12, -67, 12, 8, -16, 14, 2, 6, -16, -1, 14, 0, -12, -83, 6, 80, -17, -14, 1, 12, -4, 8, -11, 33, -32, 6, -2, 18, -5, 3, -1, 14, 0, -12, 70, -73, 12, 2, -44, 1, 4, -2, 83, -81, 14, -8, 14, -11, 5, -4, 8, 72, 4, 9, -11, -1, 14, 0, -12, 70, -53, 4, -18};
    private static int legacyLimit = 79;
    /**
     * The constructor calls decodeString, so this must stay declared after encodedTable; otherwise
     * the table would still be null when the constructor runs.
     */
    private static final JsonPrefs instance = new JsonPrefs();

    private JsonPrefs() {
        // Restore prefs from file, with backup safety net
        File directory = KMSApplication.appContext.getDir("", 0);
        File prefsFile = new File(directory, decodeString(encodedTable[6], encodedTable[6], encodedTable[63]));
        File backupFile = new File(directory, decodeString(63, encodedTable[33], encodedTable[18]));

        if (prefsFile.length() > 0) {
            json = readJson(prefsFile);
            if (json == null) {
                // the prefs file isn't valid json
                prefsFile.delete();
            }
        }

        if (json == null && backupFile.length() > 0) {
            json = readJson(backupFile);
            // The backup is renamed to the main name even when it did not parse; a failed rename
            // is only logged, and the backup stays where it was.
            if (!backupFile.renameTo(prefsFile)) {
                String message = decodeString(49, 43, -encodedTable[37]) + backupFile.getAbsolutePath()
                        + decodeString(24, encodedTable[30], encodedTable[6]) + prefsFile.getAbsolutePath();
                Log.e(decodeString(27, 29, -encodedTable[37]), message);
            }
        }

        if (json == null) {
            // legacy prefs are imported only if both backup and prefs are missing
            File secretFolder = directory.getParentFile();
            File legacyPrefs = new File(secretFolder.getAbsoluteFile()
                    + decodeString(encodedTable[17], legacyLimit & 0x1f1, encodedTable[68]),
                    decodeString(41, encodedTable[6], encodedTable[63]));
            if (legacyPrefs.exists()) {
                importSharedPreferences();
            } else {
                resetFile();
            }
        }
    }

    /**
     * Replaces memory with an empty object and writes its text, {}, straight to the main file
     * without the backup step that flush uses; a write failure is ignored and memory stays empty.
     */
    private void resetFile() {
        json = new JSONObject();
        byte[] data = json.toString().getBytes();
        File directory = KMSApplication.appContext.getDir("", 0);
        File prefsFile = new File(directory, decodeString(encodedTable[6], encodedTable[6], encodedTable[63]));
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(prefsFile);
            output.write(data);
        } catch (IOException e) {
            // cannot do much ...
        } finally {
            IoUtils2.closeQuietly(output);
        }
    }

    /**
     * Copies only Boolean, Integer, Long, String and null values, so other types such as Float or
     * string sets are dropped, then flushes so the import reaches disk immediately.
     */
    private void importSharedPreferences() {
        json = new JSONObject();
        SharedPreferences legacyPrefs = KMSApplication.appContext.getSharedPreferences(
                decodeString(encodedTable[18], encodedTable[6], encodedTable[33]), 0);
        Map<String, ?> prefsDict = legacyPrefs.getAll();

        for (String key : prefsDict.keySet()) {
            Object val = prefsDict.get(key);
            if (val instanceof Boolean) {
                putBoolean(key, (Boolean) val);
            } else if (val instanceof Integer) {
                putInt(key, (Integer) val);
            } else if (val instanceof Long) {
                putLong(key, (Long) val);
            } else if (val instanceof String) {
                putString(key, (String) val);
            } else if (val == null) {
                putString(key, (String) val);
            }
        }

        flush();
    }

    public static JsonPrefs getInstance() {
        return instance;
    }

    public boolean contains(String key) {
        synchronized (lock) {
            return json.has(key);
        }
    }

    public void remove(String key) {
        synchronized (lock) {
            json.remove(key);
        }
    }

    /**
     * A missing key, or one that cannot be read as a boolean, raises JSONException, and the
     * default is then stored under the key, so a read can change what the next flush writes.
     */
    public Boolean getBoolean(String key, Boolean default_value) {
        Boolean value = default_value;
        try {
            synchronized (lock) {
                value = json.getBoolean(key);
            }
        } catch (JSONException e) {
            putBoolean(key, value);
        }
        return value;
    }

    /**
     * Android's getInt also coerces numbers and numeric strings, so a stored 5.7 or "5.7" returns
     * 5 rather than the default.
     */
    public Integer getInt(String key, Integer default_value) {
        Integer value = default_value;
        try {
            synchronized (lock) {
                value = json.getInt(key);
            }
        } catch (JSONException e) {
            putInt(key, value);
        }
        return value;
    }

    public String getString(String key, String default_value) {
        String value = default_value;
        try {
            synchronized (lock) {
                value = json.getString(key);
            }
        } catch (JSONException e) {
            putString(key, default_value);
        }
        return value;
    }

    public Long getLong(String key, Long default_value) {
        Long value = default_value;
        try {
            synchronized (lock) {
                value = json.getLong(key);
            }
        } catch (JSONException e) {
            putLong(key, value);
        }
        return value;
    }

    public void putBoolean(String key, Boolean value) {
        try {
            synchronized (lock) {
                json.put(key, value);
            }
        } catch (JSONException e) {
        }
    }

    public void putInt(String key, Integer value) {
        try {
            synchronized (lock) {
                json.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void putString(String key, String value) {
        try {
            synchronized (lock) {
                json.put(key, value);
            }
        } catch (JSONException e) {
        }
    }

    public void putLong(String key, Long value) {
        try {
            synchronized (lock) {
                json.put(key, value);
            }
        } catch (JSONException e) {
        }
    }

    public Date getDate(String key, Date default_value) {
        Date value = default_value;
        try {
            synchronized (lock) {
                // isNull is true for an absent key and for an explicit JSON null, so both return
                // the default without storing it, unlike the other getters.
                if (!json.isNull(key)) {
                    value = new Date(json.getLong(key));
                }
            }
        } catch (JSONException e) {
            if (value != null) {
                putDate(key, value);
            }
        } catch (Exception e) {
            putDate(key, value);
        }

        return value;
    }

    /**
     * value must not be null, since its time is read; dates are kept as epoch milliseconds.
     */
    public void putDate(String key, Date value) {
        try {
            synchronized (lock) {
                json.put(key, value.getTime());
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Serializes under lock and swaps files, both while holding this. The new file is written only
     * when the current one could be renamed to the backup name or does not exist.
     */
    public void flush() {
        FileOutputStream output = null;
        byte[] data = null;

        File directory = KMSApplication.appContext.getDir("", 0);
        File backupFile = new File(directory, decodeString(63, encodedTable[33], encodedTable[18]));
        File prefsFile = new File(directory, decodeString(encodedTable[6], encodedTable[6], encodedTable[63]));

        // critical section in order to avoid running
        // into weird situations concurrently
        synchronized (this) {
            synchronized (lock) {
                // Taking the snapshot under the lock gives consistent text even while other
                // threads keep putting values.
                data = json.toString().getBytes();
            }
            try {
                // 1-rename the original prefs file to the backup
                if (prefsFile.renameTo(backupFile) || !prefsFile.exists()) {
                    // 2-write the prefs file
                    output = new FileOutputStream(prefsFile);
                    // If the main file exists but cannot be renamed, this write is skipped and the
                    // old file stays current, with no error raised.
                    output.write(data);
                    // Syncing forces the bytes to storage before the method returns, so the new
                    // file is complete if the process dies afterwards.
                    output.getFD().sync();
                    // The backup is removed only when the process ends normally, so until then the
                    // constructor can fall back on it if the main file is unreadable.
                    backupFile.deleteOnExit();
                }

            } catch (IOException e) {
                // cannot do much ...
            } finally {
                IoUtils2.closeQuietly(output);
            }
        }
    }


    public static File getFile() {
        File directory = KMSApplication.appContext.getDir("", 0);
        return new File(directory, decodeString(encodedTable[6], encodedTable[6], encodedTable[63]));
    }

    private static JSONObject readJson(File f) {
        JSONObject jsonObject = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);

            byte[] contents = new byte[(int) f.length()];
            fis.read(contents);
            String jsonString = new String(contents);
            JSONTokener t = new JSONTokener(jsonString);
            // A top-level array or scalar fails the cast, and the ClassCastException below turns
            // it into null like invalid JSON.
            jsonObject = (JSONObject) t.nextValue();
        } catch (JSONException | IOException | ClassCastException e) {
            jsonObject = null;  // we have non-valid or non-matching json in file
        } finally {
            IoUtils2.closeQuietly(fis);
        }
        return jsonObject;
    }

    // Decodes an obfuscated string from the encoded table
    private static String decodeString(int index1, int index2, int index3) {
        // Yields index3 + 4 characters: the first is 112 minus index2, and each next one subtracts
        // the table byte from index1 + 4 onward and adds one; the result is interned.
        int position = -1;
        int index = index1 + 4;
        int value = 112 - index2;
        int length = index3 + 4;
        byte[] table = encodedTable;
        byte[] bytes = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = index + -last + 1;
            index++;
        }
        while (true) {
            position++;
            bytes[position] = (byte) value;
            if (position == last) {
                return new String(bytes, 0).intern();
            }
            value = value + -table[index] + 1;
            index++;
        }
    }
}
