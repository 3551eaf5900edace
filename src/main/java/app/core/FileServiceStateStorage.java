/*
 * Saves and loads a ServiceState as a file in a private app directory, using one of six file names
 * chosen by the index given at construction. A static initializer builds the names once with
 * decode from a byte table. write replaces the file's content with the state's save output. read
 * feeds the file to load, creating an empty file first if none exists.
 */
package app.core;

import android.content.Context;

import com.norsavia.shared.iface.ServiceState;
import com.norsavia.shared.iface.ServiceStateStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileServiceStateStorage implements ServiceStateStorage {

    /**
     * Source bytes for decode; entries 8, 9, 11, 13 and 19 also feed the decode arguments, so
     * changing any byte can alter several names.
     */
    private static final byte[] encodedNames =
    {70, -24, -107, -97, 13, -23, 62,
         -61, -4, -26, 7, -5,
         -23, -1, -13, 62, -61,
         -4, -26, 11, -21, 62,
         -61, -4, -26,
         -3, -7, 62,
         -61, -4, -26,
         -25, 62,
         -61,
         -4,
         -26, 8, -14,
         54, -61, -4,
         -26};
    private static int keySeed = 49;
    private static final String[] fileNames;

static {
        // The position of each name is what fileIndex selects, so reordering the entries makes
        // instances read and write different files.
        fileNames = new String[]{
                decode(keySeed & 0xe8, -encodedNames[13], encodedNames[19]),
                decode(keySeed & 0x5f, -encodedNames[13], encodedNames[19]),
                decode(0x0 + encodedNames[19], -encodedNames[13] + 0, encodedNames[19]),
                decode(-encodedNames[9] + 0, -encodedNames[8], -encodedNames[8] + 0 + 5),
                decode(encodedNames[13] + 0 + 1, (-encodedNames[13]) + 0, ((-encodedNames[13]) + 0) | 0x8),
                decode(-encodedNames[11] + 0, (-encodedNames[11] + 0) - 5, (-encodedNames[11] + 0) - 5)
        };
    }

    private final Context context;
    /**
     * Must be 0 to 5; any other value throws ArrayIndexOutOfBoundsException in read or write.
     */
    private int fileIndex;

    public FileServiceStateStorage(Context context, int fileIndex) {
        this.context = context;
        this.fileIndex = fileIndex;
    }

    @Override
    public void write(ServiceState serviceState) throws IOException {
        // read uses the same directory lookup, so both methods address the same file.
        File dataDir = context.getDir("", Context.MODE_PRIVATE);
        File dataFile = new File(dataDir, fileNames[fileIndex]);
        // Opening the stream truncates any existing content before save writes.
        FileOutputStream stream = new FileOutputStream(dataFile);
        try {
            serviceState.save(stream);
        } finally {
            // Closing in finally releases the file even when save throws.
            stream.close();
        }
    }

    @Override
    public void read(ServiceState serviceState) throws IOException {
        File dataDir = context.getDir("", Context.MODE_PRIVATE);
        File dataFile = new File(dataDir, fileNames[fileIndex]);
        FileInputStream stream;
        try {
            stream = new FileInputStream(dataFile);
        } catch (FileNotFoundException ex) {
            // A missing file is created empty and then reopened, so the first read hands load an
            // empty stream instead of failing.
            dataFile.createNewFile();
            stream = new FileInputStream(dataFile);
        }
        try {
            serviceState.load(stream);
        } finally {
            stream.close();
        }
    }

    // Decodes a file name from the encoded table.
    private static String decode(int type, int branchKey, int packageKey) {
        byte[] items = encodedNames;
        // Length is branchKey + 6 and the first byte is 2 * packageKey + 97; each next byte
        // subtracts the following table entry, starting after 35 - type, and 7 from the previous
        // byte. The result is interned.
        int length = branchKey + 6;
        int index = 0;
        int key = packageKey * 2 + 97;
        int itemKey = 35 - type;
        byte[] newItems = new byte[length];
        int last = length - 1;
        if (items == null) {
            key = last + -key - 7;
        }
        for (; ; ) {
            newItems[index] = (byte) key;
            if (index == last) {
                return new String(newItems, 0).intern();
            }
            index++;
            itemKey++;
            key = key + -items[itemKey] - 7;
        }
    }
}
