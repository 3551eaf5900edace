/*
 * Defines a ScanJob that updates emulator bases through EmulatorManager and hands file work to a
 * nested FileUpdateStep subclass. The step's targetDir field is a named subdirectory of the given
 * base directory, and its baseDir field is the second constructor argument. After a successful
 * update, scan() reads a manifest version from that second directory. In isComplete the nested
 * step renames zip files in targetDir and deletes chosen files when isDataPresent rejects
 * targetDir. It then passes targetDir and baseDir to FileUtils2.moveFilesInto and marks files with
 * one suffix in baseDir executable. File names and suffixes are built at run time from byte
 * tables.
 */
package app.core;

import com.norsavia.antivirus.impl.EmulatorManager;
import com.norsavia.shared.FileFormatRecognizer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EmulatorDataComponent extends ScanJob {

    /**
     * Delta table read by decodeString; each byte after the first character shifts the next
     * character.
     */
    private static final byte[] keyBytes = {125, 122, -110, -21, -11, 10, -62, 61, -8, 18, 9, 9, -7};

    /**
     * Only the low bit is used in scan(): 199 & 1 is 1, so valueSeed is 1 and offsetSeed is 0, and
     * decodeString receives (1, 0, 1).
     */
    private static int seed = 199;

    private final File outputDir;

    public EmulatorDataComponent(File baseDir, File stagingDir) {
        // The same decoded name names the subdirectory of baseDir and is the only lookup name
        // handed to the ScanJob constructor.
        super(new EmulatorArchiveStep(new File(baseDir, decodeString(0, 1, 0).intern()), stagingDir), new String[]{decodeString(0, 1, 0).intern()});
        // Kept for scan(), which reads the manifest file from this directory; it is also the
        // directory the nested step uses as baseDir.
        this.outputDir = stagingDir;
    }

    // Builds a string from the byte table.
    private static String decodeString(int valueSeed, int offsetSeed, int lengthSeed) {
        byte[] table = keyBytes;
        int count = -1;
        // Output length is lengthSeed*3+4, the first delta index is offsetSeed*6+4, and the first
        // character is valueSeed*43+69.
        int length = (lengthSeed * 3) + 4;
        int position = (offsetSeed * 6) + 4;
        int value = (valueSeed * 43) + 69;
        byte[] chars = new byte[length];
        int last = length - 1;
        if (table == null) {
            position++;
            value = value + last - 1;
        }
        while (true) {
            count++;
            // The character is written before the end check, so exactly length characters come out
            // and only length-1 table entries are read.
            chars[count] = (byte) value;
            if (count == last) {
                // The two-argument String constructor with high byte 0 maps each byte straight to
                // a char with no charset.
                return new String(chars, 0);
            }
            byte delta = table[position];
            position++;
            // Each following character is the previous one plus the table entry minus 1.
            value = value + delta - 1;
        }
    }

    @Override
    int scan() {
        final SdkEnvironment state = SdkEnvironment.getInstance();
        // Only a 0 result from updateBases triggers reading the new version; any other code is
        // returned unchanged.
        final int rc = EmulatorManager.getInstance().updateBases();
        if (rc == 0) {
            final int valueSeed = seed & 1;
            final int offsetSeed = valueSeed - 1;
            // The manifest version is stored through setDuration, and reset() is called afterwards
            // only on this success path.
            state.setDuration(ManifestReader.readVersion(new File(outputDir, decodeString(valueSeed, offsetSeed, offsetSeed + 1).intern())));
            state.reset();
        }
        return rc;
    }

    static class EmulatorArchiveStep extends FileUpdateStep {

        private static final byte[] keyBytes3 = {108, 15, -75, 72, -14, 7, -65, 58, -11, 15, 58, 67, -6, 6, 6, -10, 18, 7, -66, 39, 13, 7, -12, 9, 1, 58, -11, 15};

        /**
         * Read only as seedValue2 & 120, which for 162 is 32.
         */
        private static int seedValue2 = 162;

        public EmulatorArchiveStep(File sourceDir, File targetDir) {
            // Arguments are crossed on the way up: sourceDir becomes FileUpdateStep.targetDir and
            // targetDir becomes FileUpdateStep.baseDir.
            super(decodeKeyString(-keyBytes3[22], 43, keyBytes3[13]), sourceDir, targetDir);
        }

        /**
         * Returns true only when the data file exists, carries the manifest attribute, and its
         * version is strictly greater than SdkEnvironment's code. An equal version counts as not
         * present.
         */
        boolean isDataPresent(File directory) {
            final File dataFile = new File(directory, decodeKeyString(21, keyBytes3[24] - 1, keyBytes3[24] - 1 + 3));
            if (!dataFile.exists()) {
                return false;
            }
            if (ManifestReader.readManifestAttribute(dataFile, decodeKeyString(keyBytes3[23], seedValue2 & 120, keyBytes3[24] - 1)) == null) {
                return false;
            }
            return ManifestReader.readVersion(dataFile) > SdkEnvironment.getInstance().getCode();
        }

        // Builds a string from the byte table.
        private static String decodeKeyString(int offsetSeed, int valueSeed, int lengthSeed) {
            // Starts reading at 25-offsetSeed, with the first character 112-valueSeed and length
            // 10-lengthSeed. Each next character adds the table entry plus 2, and the result is
            // interned.
            int position = 25 - offsetSeed;
            int value = 112 - valueSeed;
            int count = -1;
            byte[] table = keyBytes3;
            int length = 10 - lengthSeed;
            byte[] chars = new byte[length];
            int last = length - 1;
            if (table == null) {
                position++;
                value = value + last + 2;
            }
            while (true) {
                count++;
                chars[count] = (byte) value;
                if (count == last) {
                    return new String(chars, 0).intern();
                }
                byte delta = table[position];
                position++;
                value += delta + 2;
            }
        }

        /**
         * Picks files that FileFormatRecognizer identifies as zip by content and that either lack
         * one name part or end with a given suffix. It replaces that suffix with another or, when
         * the suffix is absent, appends it. A failed rename throws IOException, which isComplete
         * turns into false.
         */
        private void renameZipFiles(File directory) throws IOException {
            for (File zip : directory.listFiles()) {
                String zipName = zip.getName();
                if ((!zipName.contains(decodeKeyString(21, -keyBytes3[18], keyBytes3[23])) || zipName.endsWith(decodeKeyString(keyBytes3[1], -keyBytes3[18], keyBytes3[23] - 1))) && FileFormatRecognizer.isZip(zip.getAbsolutePath())) {
                    String newName = zipName.endsWith(decodeKeyString(keyBytes3[1], -keyBytes3[18], keyBytes3[23] - 1)) ? zipName.replace(decodeKeyString(keyBytes3[1], -keyBytes3[18], keyBytes3[23] - 1), decodeKeyString(keyBytes3[24] - 1, -keyBytes3[18], keyBytes3[13])) : zipName + decodeKeyString(keyBytes3[24] - 1, -keyBytes3[18], keyBytes3[13]);
                    if (!zip.renameTo(new File(zip.getParentFile(), newName))) {
                        throw new IOException();
                    }
                }
            }
        }

        @Override
        public void onComplete(CacheEntriesProvider provider) {
            // Stores the current time in milliseconds through setDelay before the shared
            // completion work runs.
            SdkEnvironment.getInstance().setDelay(new Date().getTime());
            super.onComplete(provider);
        }

        @Override
        public boolean isComplete() {
            try {
                // Renaming runs first because the suffix it appends is one of the two name parts
                // matched by the deletion loop below, so renamed files are removed when
                // isDataPresent fails.
                renameZipFiles(targetDir);
                if (!isDataPresent(targetDir)) {
                    for (File zip : targetDir.listFiles()) {
                        String zipName = zip.getName();
                        // The other name part tested here is the suffix that later marks files
                        // executable.
                        if (zipName.contains(decodeKeyString(-keyBytes3[4], -keyBytes3[18], keyBytes3[5])) || zipName.contains(decodeKeyString(keyBytes3[24] - 1, -keyBytes3[18], keyBytes3[13]))) {
                            if (!zip.delete()) {
                                return false;
                            }
                        }
                    }
                }
                List<File> filenames = new ArrayList();
                appliedFiles = FileUtils2.moveFilesInto(targetDir, baseDir, filenames);
                // Runs before the null check, so listed is set even when the move fails, and the
                // onComplete state check still passes.
                setPendingFiles(filenames);
                if (appliedFiles == null) {
                    return false;
                }
                for (File executable : baseDir.listFiles()) {
                    if (executable.getName().endsWith(decodeKeyString(-keyBytes3[4], -keyBytes3[18], keyBytes3[5]))) {
                        // Sets the execute bit for the owner only.
                        executable.setExecutable(true, true);
                    }
                }
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }
}
