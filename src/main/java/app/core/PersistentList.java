package app.core;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON-backed list whose changes reach disk only when save is called.
 */
public class PersistentList<T> {

    private final int maxSize;
    private final List<T> items = new ArrayList<>();
    private final File file;
    private final Converter2<T> converter;
    private boolean dirty = false;

    public PersistentList(final File file, final int maxSize, final Converter2<T> converter) throws IOException, JSONException {
        this.file = file;
        this.maxSize = maxSize;
        this.converter = converter;

        // A missing file leaves the list empty; malformed JSON makes the constructor throw.
        if (!this.file.exists()) return;

        // Loaded entries are not trimmed; maxSize applies only when add is called.
        JSONArray arr = new JSONArray(TextFiles.readText(this.file.getAbsolutePath()));
        for (int i = 0; i < arr.length(); ++i) {
            JSONObject obj = arr.getJSONObject(i);
            items.add(this.converter.fromJson(obj));
        }
    }

    public void clear() {
        if (!items.isEmpty()) {
            dirty = true;
            items.clear();
        }
    }

    public void remove(T value) {
        if (items.remove(value))
            dirty = true;
    }

    /**
     * Returns a copy, so callers cannot change the stored list.
     */
    public List<T> getItems() {
        return new ArrayList<>(items);
    }

    /**
     * Drops the oldest entry once the size exceeds maxSize; e.g. with maxSize 3, a fourth add
     * removes the first entry.
     */
    public void add(T item) {
        dirty = true;
        items.add(item);
        if (items.size() > maxSize)
            items.remove(0);
    }

    public void save() throws IOException, JSONException {
        // Skips the write when nothing has changed since loading.
        if (!dirty) return;

        JSONArray array = new JSONArray();

        for (int i = 0; i < items.size(); ++i) {
            array.put(converter.toJson(items.get(i)));
        }

        // Creates missing parent directories so the write does not fail on a fresh path.
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }

        TextFiles.writeText(array.toString(), file.getAbsolutePath());
    }

    public static final Converter2<String> STRING_CONVERTER = new StringConverter();

    /**
     * Stores each string as a one-key JSON object; the key comes from decode.
     */
    public static class StringConverter implements Converter2 {
        private static final byte[] encodedKey = new byte[]{ 78, 10, -62, -118, -13, 13 };
        private static int key = 28;

        /**
         * getString throws JSONException when the key is absent.
         */
        public String getString(JSONObject object) throws JSONException {
            return object.getString(decode(0, 0, 0).intern());
        }

        public JSONObject toJsonObject(String string) throws JSONException {
            JSONObject stringObj = new JSONObject();
            stringObj.put(decode(0, 0, 0).intern(), string);
            return stringObj;
        }

        @Override
        public Object fromJson(JSONObject object) throws JSONException {
            return getString(object);
        }

        @Override
        public JSONObject toJson(Object value) throws JSONException {
            return toJsonObject((String) value);
        }

        /**
         * Each step adds the next encodedKey byte plus 7, starting from index 4.
         */
        private static String decode(int lenDiff, int keyModifier, int bufSize) {
            int i = 4 - lenDiff * 2;
            int j = 107 + keyModifier * 3;
            int k = -1;
            int l = 3 - bufSize * 3;
            byte[] arrayOfByte = new byte[l];
            int i1 = l - 1;
            if (encodedKey == null) {
                i++;
                j = i1 + j + 6 + 1;
            }
            while (true) {
                k++;
                arrayOfByte[k] = ((byte) j);
                if (k == i1)
                    break;
                j += (7 + encodedKey[i]);
                i++;
            }
            return new String(arrayOfByte, 0);
        }
    }

    public static interface Converter2<T> {
        T fromJson(final JSONObject value) throws JSONException;
        JSONObject toJson(final T value) throws JSONException;
    }
}
