/*
 * Defines a ScanJob whose scan checks an ArchConfig built from two decoded strings and the
 * ServiceLocator handle. A valid config maps to 0. Anything else maps to 6, including a
 * RuntimeException such as getTag throws for an unknown ABI. The constructor wires in a
 * StaleFileCleaner update step over a file in the target directory, plus a one-entry name array
 * given to ScanJob. StaleFileCleaner deletes that file on rollback when the step applied nothing.
 */
package app.core;

import com.evvania.ksn.locator.ServiceLocator;

import java.io.File;

public class ComponentCheckTask extends ScanJob {

    private static final byte[] encodedBytes = new byte[]{
            40, 110, -93, -21, -13, -20, -9, -5, -7, -65, 66, -19, -9, 19, -20, -11, 11, -23, 5
    };
    private static int limit = 157;

    // Builds a string from running sums over the encoded byte table.
    private static String decodeString(int offset, int length, int offset2) {
        // The output length is offset * 3 + 1, so offset 2 gives 7 bytes. The value starts at 117
        // - offset2, and each step adds the table byte plus 8.
        int arrayLength = (offset * 3) + 1;
        int value = 117 - offset2;
        byte[] bArr = encodedBytes;
        int count = 0;
        // Table reads start at length * 9 + 4. For example, the call (2, 1, 32) reads indexes 13
        // through 18 to fill its 7 bytes, and (0, 1, 75) makes one byte and reads nothing.
        int index = (length * 9) + 4;
        byte[] tempArray = new byte[arrayLength];

        if (bArr == null) {
            value = index + value + 8;
            index++;
        }

        while (true) {
            tempArray[count++] = (byte) value;
            if (count == arrayLength) {
                // Not interned here; each caller interns the result.
                return new String(tempArray, 0);
            }
            value = value + bArr[index] + 8;
            index++;
        }
    }

    @Override
    int scan() {
        ArchConfig archConfig = new ArchConfig(decodeString(2, 1, 32).intern(), ServiceLocator.getInstance().getHandle(), decodeString(0, 1, 75).intern());
        try {
            // Exceptions thrown while building or checking the config's fields are caught below
            // and reported as the same failure code.
            if (IndexUpdater.isConfigValid(archConfig)) {
                return 0;
            }
            return 6;
        } catch (RuntimeException e) {
            return 6;
        }
    }

    public ComponentCheckTask(File targetDir, File configFile) {
        // One decoded name serves both as the cleaner's file under targetDir and as the single
        // entry handed to ScanJob.
        super(new StaleFileCleaner(new File(targetDir, decodeString(2, 1, 32).intern()), configFile, decodeString(3, 0, 0).intern()),
                new String[]{decodeString(2, 1, 32).intern()});
    }

    static class StaleFileCleaner extends FileUpdateStep {

        private static final byte[] encodedBytes = new byte[]{51, -41, -54, -97, 21, -18, -9, 13, -21, 7};
        private static int limit = 183;

        private final String fileName;

        // Builds a string from running sums over the encoded byte table.
        private static String decodeKeyString(int offsetArg, int lengthArg, int valueArg) {
            // The output length is lengthArg * 4 + 7, and the value starts at 85 - valueArg * 2.
            // The table is read from offsetArg + 5. For example, the call (-1, 0, 0) makes 7 bytes
            // from indexes 4 through 9.
            int index = offsetArg + 4;
            byte[] bArr = encodedBytes;
            int value = 85 - valueArg * 2;
            byte[] bArr2 = new byte[((lengthArg * 4) + 7)];
            int length2 = bArr2.length - 1;
            int pos = 0;
            if (bArr == null) {
                value = index + value + 6;
            }
            while (true) {
                bArr2[pos] = (byte) value;
                if (pos++ == length2) {
                    return new String(bArr2, 0);
                }
                index++;
                value = value + bArr[index] + 6;
            }
        }

        @Override
        public void onRollback(CacheEntriesProvider databases) {
            // Cleanup runs only when appliedFiles exists and is empty. A null list, or one holding
            // entries, skips both the delete and the superclass rollback.
            if ((appliedFiles != null) && (appliedFiles.size() == 0)) {
                // The result of delete is ignored, so an absent file is not treated as an error.
                new File(baseDir, fileName).delete();
                super.onRollback(databases);
            }
        }

        public StaleFileCleaner(File baseFile, File verifyFile, String fileName) {
            super(decodeKeyString(-1, 0, 0).intern(), baseFile, verifyFile);
            this.fileName = fileName;
        }

    }

}
