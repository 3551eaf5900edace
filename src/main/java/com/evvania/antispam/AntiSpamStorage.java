/*
 * Keeps the black and white rule lists in one shared instance, stored as a serialized file in the
 * app's private directory. instance() loads it lazily. If the file holds an object of another
 * class, it runs a legacy migration and, if that fails, falls back to an empty store. Each
 * mutating method checks its input, changes a vector and ends with save, which publishes both list
 * sizes on the event bus and then writes the file. Results are the STORAGE_* codes: 0 success, 1
 * write failure, 2 duplicate, 3 bad index, 4 invalid item or list type.
 */
package com.evvania.antispam;

import com.evvania.kmsshared.KMSApplication;

import java.io.File;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import app.core.AntiSpamItemEnumeration;
import app.core.AppContext;
import app.core.LegacyMigration;
import app.core.SerializationHelpers;
import app.core.SerializedFiles;

public class AntiSpamStorage
implements Serializable {
    private static final String FILE_NAME = "antispamfolders.dat";
    public static final int STORAGE_CANT_FIND_ITEM = 3;
    public static final int STORAGE_FAIL = 1;
    public static final int STORAGE_GOOD = 0;
    public static final int STORAGE_INVALID_ITEM = 4;
    public static final int STORAGE_ITEM_ALREADY_EXISTS = 2;
    private static AntiSpamStorage mInstance;
    /**
     * Lock held by importItems while it swaps both lists and saves.
     */
    private static final Object mSyncObject = new Object();
    private static final long serialVersionUID = 1;
    /**
     * Read by decodeString to build the store file name, with seed (0) passed for all three keys.
     */
    private static final byte[] encodedFileNames = new byte[]{87, -100, -83, 28, 20, 13, -4, 17, 4, -8, 19, 0, 16, 4, -1, 8, 20, 8, -62, 61, 4, 26};
    private static int seed = 0;

    /**
     * skipIndex lets update ignore the slot being replaced, so a rule can be saved over itself; -1
     * skips nothing.
     */
    private boolean checkItemExists(Vector<AntiSpamItem> vector, AntiSpamItem antiSpamItem, int skipIndex) {
        int index = 0;
        while (index < vector.size()) {
            AntiSpamItem existing = vector.elementAt(index);
            if (index != skipIndex && existing.equals(antiSpamItem)) {
                return true;
            }
            ++index;
        }
        return false;
    }

    // Decodes an obfuscated string from the encoded table.
    private static String decodeString(int valueKey, int positionKey, int lengthKey) {
        // Start offset is 4 - positionKey*2, first character valueKey*4 + 97, and length
        // lengthKey*4 + 19, so seed 0 gives a 19-character name read from offset 4; each later
        // character is the previous one plus the byte, minus 7.
        int position = 4 - positionKey * 2;
        int current = valueKey * 4 + 97;
        byte[] table = encodedFileNames;
        int index = 0;
        int length = lengthKey * 4 + 19;
        byte[] result = new byte[length];
        if (table == null) {
            current = length + position++ - 7;
        }
        while (true) {
            result[index] = (byte) current;
            if (++index == length) {
                return new String(result, 0);
            }
            byte delta = table[position];
            position++;
            current = current + delta - 7;
        }
    }

    private void fireBlackListChanged() {
        AppContext.getEventBus().publish(AntispamEventType.BlackListChanged.newEvent(this.mBlackItems.size()));
    }

    private void fireListsChanged() {
        this.fireBlackListChanged();
        this.fireWhiteListChanged();
    }

    private void fireWhiteListChanged() {
        AppContext.getEventBus().publish(AntispamEventType.WhiteListChanged.newEvent(this.mWhiteItems.size()));
    }

    /**
     * Reads the store file into a ValueHolder set up for AntiSpamStorage and writes the held value
     * back to the same file; mInstance is not touched.
     */
    public static void fix() {
        File file = new File(KMSApplication.context.getDir("", 0), AntiSpamStorage.decodeString(seed, seed, seed).intern());
        SerializationHelpers.ValueHolder valueHolder = new SerializationHelpers.ValueHolder(2L, AntiSpamStorage.class);
        SerializedFiles.read(file, valueHolder);
        SerializedFiles.writeObject(file, (AntiSpamStorage)valueHolder.getValue());
    }

    private static AntiSpamStorage load() {
        File file = new File(KMSApplication.context.getDir("", 0), AntiSpamStorage.decodeString(seed, seed, seed).intern());
        AntiSpamStorage antiSpamStorage = (AntiSpamStorage)SerializedFiles.readObject(file);
        // A null read gives a new empty store, so the first use needs no existing file.
        if (antiSpamStorage == null) {
            antiSpamStorage = new AntiSpamStorage();
        }
        return antiSpamStorage;
    }

    /**
     * The class-level lock makes concurrent first calls load only once. Only a ClassCastException
     * starts the migration; any failure of the migration or reload leaves an empty store that is
     * saved over the old file.
     */
    public static synchronized AntiSpamStorage instance() {
        if (mInstance == null) {
            try {
                mInstance = AntiSpamStorage.load();
            }
            catch (ClassCastException classCastException) {
                try {
                    LegacyMigration.migrateAntiSpamItems();
                    mInstance = AntiSpamStorage.load();
                }
                catch (Exception exception) {
                    // createEmptyStorage sets mInstance itself, which is why save can be called on
                    // mInstance right after.
                    AntiSpamStorage.createEmptyStorage();
                    mInstance.save();
                }
            }
        }
        return mInstance;
    }

    private int save() {
        // Listeners are told before the write and even if it fails, so they see the sizes held in
        // memory.
        this.fireListsChanged();
        File file = new File(KMSApplication.context.getDir("", 0), AntiSpamStorage.decodeString(seed, seed, seed).intern());
        // A successful write maps to STORAGE_GOOD (0) and a failed one to STORAGE_FAIL (1).
        return SerializedFiles.writeObject(file, this) ? 0 : 1;
    }

    /**
     * Duplicates are searched in both lists, so an equal rule cannot be added to the black list
     * and the white list at once.
     */
    public int create(AntiSpamItem antiSpamItem) {
        if (!this.checkItemValid(antiSpamItem)) {
            return 4;
        }
        if (this.checkItemExists(antiSpamItem)) {
            return 2;
        }
        if (antiSpamItem.mItemType == 1) {
            this.mBlackItems.addElement(antiSpamItem);
        } else {
            if (antiSpamItem.mItemType != 2) return 4;
            this.mWhiteItems.addElement(antiSpamItem);
        }
        return this.save();
    }

    /**
     * listType 1 is the black list and 2 the white list; any other type returns 4, and an index
     * out of range returns 3.
     */
    public int delete(int listType, int index) {
        Vector<AntiSpamItem> vector;
        if (listType == 1) {
            vector = this.mBlackItems;
        } else {
            if (listType != 2) return 4;
            vector = this.mWhiteItems;
        }
        if (index < 0) return 3;
        if (index >= vector.size()) return 3;
        vector.removeElementAt(index);
        return this.save();
    }

    public int deleteAll(int listType) {
        Vector<AntiSpamItem> vector;
        if (listType == 1) {
            vector = this.mBlackItems;
        } else {
            if (listType != 2) return 4;
            vector = this.mWhiteItems;
        }
        vector.removeAllElements();
        return this.save();
    }

    public boolean checkItemExists(AntiSpamItem antiSpamItem) {
        // -1 for both means no list is preferred and no slot is skipped.
        return this.checkItemExists(antiSpamItem, -1, -1);
    }

    /**
     * For listType 1 or 2, the given slot of that list is skipped and the other list is searched
     * in full; any other type searches both lists without skipping.
     */
    public boolean checkItemExists(AntiSpamItem antiSpamItem, int listType, int index) {
        switch (listType) {
            case 1: {
                if (!this.checkItemExists(this.mBlackItems, antiSpamItem, index)) {
                    if (!this.checkItemExists(this.mWhiteItems, antiSpamItem, -1)) return false;
                }
                return true;
            }
            case 2: {
                if (!this.checkItemExists(this.mBlackItems, antiSpamItem, -1)) {
                    if (!this.checkItemExists(this.mWhiteItems, antiSpamItem, index)) return false;
                }
                return true;
            }
        }
        if (!this.checkItemExists(this.mBlackItems, antiSpamItem, -1)) {
            if (!this.checkItemExists(this.mWhiteItems, antiSpamItem, -1)) return false;
        }
        return true;
    }

    /**
     * Types 1 and 2 enumerate copies taken now, so changes made while iterating do not show; any
     * other type falls back to AntiSpamItemEnumeration over the whole store.
     */
    public Enumeration<AntiSpamItem> getIterator(int listType) {
        switch (listType) {
            default: {
                return new AntiSpamItemEnumeration(this);
            }
            case 1: {
                Vector vector = new Vector();
                int index = 0;
                do {
                    if (index >= this.mBlackItems.size()) return vector.elements();
                    AntiSpamItem antiSpamItem = new AntiSpamItem(this.mBlackItems.elementAt(index));
                    vector.addElement(antiSpamItem);
                    ++index;
                } while (true);
            }
            case 2: 
        }
        Vector vector = new Vector();
        int index = 0;
        do {
            if (index >= this.mWhiteItems.size()) return vector.elements();
            AntiSpamItem antiSpamItem = new AntiSpamItem(this.mWhiteItems.elementAt(index));
            vector.addElement(antiSpamItem);
            ++index;
        } while (true);
    }

    public static synchronized AntiSpamStorage createEmptyStorage() {
        mInstance = new AntiSpamStorage();
        return mInstance;
    }

    public int getCount(int listType) {
        switch (listType) {
            default: {
                // An unknown list type counts as 0 items.
                return 0;
            }
            case 1: {
                return this.mBlackItems.size();
            }
            case 2: 
        }
        return this.mWhiteItems.size();
    }

    /**
     * Unlike the methods that return codes, this one throws on a bad list type or index, and it
     * returns a copy.
     */
    public AntiSpamItem getItem(int listType, int index) {
        Vector<AntiSpamItem> vector;
        if (listType == 1) {
            vector = this.mBlackItems;
        } else {
            if (listType != 2) throw new IllegalArgumentException();
            vector = this.mWhiteItems;
        }
        if (index < 0) throw new IndexOutOfBoundsException();
        if (index >= vector.size()) throw new IndexOutOfBoundsException();
        return new AntiSpamItem(vector.elementAt(index));
    }

    /**
     * The given vectors become the store's lists as they are, with no validity or duplicate check,
     * and save's result is ignored.
     */
    public void importItems(Vector<AntiSpamItem> blackItems, Vector<AntiSpamItem> whiteItems) {
        Object lock = mSyncObject;
        synchronized (lock) {
            this.mBlackItems = blackItems;
            this.mWhiteItems = whiteItems;
            this.save();
            return;
        }
    }

    public int update(int listType, int index, AntiSpamItem antiSpamItem) {
        Vector<AntiSpamItem> vector;
        if (!this.checkItemValid(antiSpamItem)) return 4;
        // The item's type must match listType (1 with 1, 2 with 2); a mismatch returns 4.
        if (listType == 1 && antiSpamItem.mItemType == 1) {
            vector = this.mBlackItems;
        } else {
            if (listType != 2) return 4;
            if (antiSpamItem.mItemType != 2) return 4;
            vector = this.mWhiteItems;
        }
        if (index < 0) return 3;
        if (index >= vector.size()) return 3;
        // The slot being replaced is skipped, so an item equal to its old value can still be
        // written.
        if (this.checkItemExists(antiSpamItem, listType, index)) {
            return 2;
        }
        vector.setElementAt(antiSpamItem, index);
        return this.save();
    }

    /**
     * An item is invalid if it is null, has no event types, has no mask fields, or has a type
     * other than 1 or 2; mask values are not checked.
     */
    private boolean checkItemValid(AntiSpamItem antiSpamItem) {
        if (antiSpamItem == null) {
            return false;
        }
        if (antiSpamItem.mCellEventTypes == 0) {
            return false;
        }
        if (antiSpamItem.mCellValidFields == 0) {
            return false;
        }
        if (antiSpamItem.mItemType != 1) {
            if (antiSpamItem.mItemType != 2) return false;
        }
        return true;
    }

    /**
     * These initializers give a newly built store empty lists.
     */
    private Vector<AntiSpamItem> mBlackItems = new Vector();
    private Vector<AntiSpamItem> mWhiteItems = new Vector();

}
