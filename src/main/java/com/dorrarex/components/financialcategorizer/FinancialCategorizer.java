/*
 * Keeps one process-wide native handle to a database that reload unpacks from a compressed file in
 * a given directory and then opens. The instance is created in the static block; callers then run
 * reload, which under a lock frees any old handle, deletes the unpacked file so it is rebuilt from
 * the archive, and stores the new handle. Failures come back as numeric codes, not exceptions.
 * finalize frees a handle still held.
 */
package com.dorrarex.components.financialcategorizer;

import com.dorrarex.components.io.NotEnoughDiskSpaceException;

import java.io.File;
import java.io.IOException;

public final class FinancialCategorizer
{
    private static final String TAG;
    /**
     * 0 means no database is loaded; volatile so readers outside the lock see the latest handle.
     */
    private volatile int nativeHandle;
    private File directory;
    /**
     * Serialises reload only.
     */
    private Object lock = new Object();
    private static volatile FinancialCategorizer instance;
    // Table from which the class's strings are decoded
    private static final byte[] ENCODED;
    private static int seed;
    
    /**
     * The instance is made when the class loads; reload() then loads its database.
     */
    public static FinancialCategorizer getInstance() {
        if (FinancialCategorizer.instance == null) {
            final byte b = FinancialCategorizer.ENCODED[8];
            throw new IllegalStateException(decodeString(b, -FinancialCategorizer.ENCODED[23], b).intern());
        }
        return FinancialCategorizer.instance;
    }
    
    private native int loadNative(final String p0);
    
    private native void release(final int p0);
    
    // Failures while unpacking the database are reported by the native code as exceptions
    private static native void decompressDb(final String p0, final String p1) throws IOException, NotEnoughDiskSpaceException;
    
    // Decodes a string from the table, starting at the offset given by n2
    private static String decodeString(final int n, final int n2, final int n3) {
        // The output has 18 - n3 bytes, so n3 of 9 gives 9. index is bumped before each read, so
        // the first table byte used is table[n2 + 5]. The first value is n + 73, and each later
        // one subtracts that table byte and 3. Callers intern the result.
        int index = n2 + 4;
        int value = n + 73;
        int i = 0;
        final byte[] table = ENCODED;
        final int length = 18 - n3;
        final byte[] array = new byte[length];
        final int last = length - 1;
        if (table == null) {
            value = last + -index - 3;
        }
        while (true) {
            array[i] = (byte)value;
            ++index;
            if (i++ == last) {
                return new String(array, 0);
            }
            value = value + -table[index] - 3;
        }
    }
    
    private void loadDatabase(final String s) throws IOException, NotEnoughDiskSpaceException {
        final File file = new File(s, decodeString(29, 5, 9).intern());
        final String string = file.toString();
        // Unpacks from the archive in the same directory only when the target file is missing.
        if (!file.exists()) {
            final char separatorChar = File.separatorChar;
            final byte b = FinancialCategorizer.ENCODED[13];
            decompressDb(s + separatorChar + decodeString(42, b, b & 0xb).intern(), string);
        }
        // If decompressDb throws, this assignment is skipped and the handle keeps its value.
        this.nativeHandle = this.loadNative(string);
    }
    
    private void releaseHandle() {
        // Zeroing after release keeps a later reload or finalize from freeing the same handle
        // twice.
        if (this.nativeHandle != 0) {
            this.release(this.nativeHandle);
            this.nativeHandle = 0;
        }
    }
    
    @Override
    protected void finalize() throws Throwable {
        try {
            this.releaseHandle();
        }
        finally {
            super.finalize();
        }
    }
    
    public File getDirectory() {
        return this.directory;
    }
    
    public int reload(final String s) {
        synchronized (this.lock) {
            try {
                // The old handle is freed first, so a failed reload leaves no database loaded
                // while directory already points to the new path.
                this.releaseHandle();
                this.directory = new File(s);
                // The result of delete is ignored; if the file survives, loadDatabase reuses it
                // without unpacking.
                new File(this.directory, decodeString(29, 5, 9).intern()).delete();
                this.loadDatabase(this.directory.toString());
            }
            catch (NotEnoughDiskSpaceException ex) {
                // Result codes: 30 for lack of disk space, 6 for any other failure, 0 for success.
                return 30;
            }
            catch (IOException ex3) {
                return 6;
            }
            catch (Exception ex4) {
                return 6;
            }
        }
        return 0;
    }
    
    static {
        ENCODED = new byte[] { 80, 79, -12, 101, 3, -3, 60, -57, 0, -22, -6, -8, 8, -1, -22, 67, -57, -1, -40, 2, -14, 81, -76, -13, 80, -81, -4, -8, 81, -70, -1, -14, -3, 4, -2 };
        seed = 98;
        // Set after ENCODED, whose bytes getInstance's error message is built from.
        FinancialCategorizer.instance = new FinancialCategorizer();
        TAG = FinancialCategorizer.class.getSimpleName();
    }
}
