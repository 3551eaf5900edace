package app.core;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FileScanJob extends ScanJob {
    private static final byte[] encodedNames = {70, -24, -107, -97, 3, -1, 16, 33, -34, 11, 10, 3, -1, 16, 11, 10, 11, 10, 33, -26, 3, -1, 16};

    private static final String[] componentNames;
    private static int seed = 28;
    private final File targetFile;

    /**
     * Passes each listener call on to every step in list order; completion needs all steps
     * complete, while availability needs only one available step.
     */
    static class FileTaskGroup implements ScanJob.ScanTaskListener {
        private static final byte[] encodedData = {2, -126, 95, 127, -3, 1, -16, -33, 34, -11, -10, -3, 1, -16, -11, -10, -11, -10, -33, 26, -3, 1, -16};

        private static int key = 193;
        private List<FileUpdateStep> entries;
        private final File baseDir;
        private final File outputDir;

        // Rebuilds a string from the encoded byte table.
        private static String decodeString(int startIndex, int lengthDelta, int keySeed) {
            // Each output byte is the running code, and the next code adds the table byte at
            // position plus 5; the buffer length is 8 minus lengthDelta, and the table is read
            // from startIndex + 4 onward.
            int code = 83 - keySeed * 8;
            int index = -1;
            int bufferSize = 8 - lengthDelta;
            int position = startIndex + 4;
            byte[] encoded = encodedData;
            byte[] buffer = new byte[bufferSize];
            int last = bufferSize - 1;
            if (encoded == null) {
                position++;
                code = code + last + 5;
            }

            while (true) {
                index++;
                buffer[index] = (byte) code;
                if (index == last) {
                    // new String(byte[], int) with a high byte of 0 turns each byte into the char
                    // with that low byte.
                    return new String(buffer, 0);
                }
                byte value = encoded[position];
                position++;
                code = code + value + 5;
            }

        }

        /**
         * Both directories are stored before any step is built, since each step's file is resolved
         * against baseDir.
         */
        public FileTaskGroup(File baseDir, File outputDir) {
            this.entries = new ArrayList<>();
            this.baseDir = baseDir ;
            this.outputDir = outputDir ;
            // The same decode call is made twice, so the step's name and the file name under
            // baseDir match; intern makes the two equal strings one instance.
            entries.add(new FileUpdateStep(decodeString(
                    7,4,encodedData[5]).intern(), new File(this.baseDir, decodeString(7,
                    4,encodedData[5]).intern()), outputDir));
            // These arguments come from table bytes, so changing encodedData also changes which
            // names the later steps get.
            int mod1 = encodedData[10] * -1;
            int mod2 = mod1 - 5;
            int mod3 = mod2 -  5;
            entries.add(new FileUpdateStep(decodeString(mod1, mod2,mod3).intern(),
                    new File(this.baseDir, decodeString(mod1, mod2,
                            mod3).intern()), outputDir));
            mod1 = encodedData[5] - 1;
            mod2 = mod1;
            mod3 = encodedData[5];
            entries.add(new FileUpdateStep(decodeString(mod1,
                    mod2,mod3).intern(), new File(this.baseDir, decodeString(mod1, mod2,
                    mod3).intern()), outputDir));
            mod1 = encodedData[5] - 1;
            mod2 = mod1 ;
            mod3 = 12;
            entries.add(new FileUpdateStep(decodeString(mod3, mod2, mod1).intern(), new File(this.baseDir,
                    decodeString(mod3,mod2,mod1).intern()), outputDir));
        }

        @Override
        public void onComplete(CacheEntriesProvider provider) {
            // Steps are completed in the order they were added.
            for (FileUpdateStep step : entries) {
                step.onComplete(provider);
            }
        }

        @Override
        public boolean isComplete() {
            for (FileUpdateStep step : entries) {
                if (!step.isComplete()) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public void onRollback(CacheEntriesProvider provider) {
            for (FileUpdateStep step : entries) {
                step.onRollback(provider);
            }
        }

        @Override
        public boolean isAvailable() {
            for (FileUpdateStep step : entries) {
                if (step.isAvailable()) {
                    return true;
                }
            }
            return false;
        }
    }

    static {
        // Lookup names are built once at class load, before any constructor can pass them to the
        // base class.
        componentNames = new String[4];
        componentNames[0] = decodeString(-encodedNames[5], -encodedNames[5] | 6
                ,-encodedNames[5]).intern();
        componentNames[1] = decodeString(1
                + encodedNames[5], encodedNames[10],1 + encodedNames[5]).intern();
        componentNames[2] = decodeString(-encodedNames[5], -encodedNames[5] - 1, (-encodedNames[5]
         - 1) + 5).intern();
        componentNames[3] = decodeString(1 + encodedNames[5], 1 + encodedNames[5] | (3 << 2), 0 + 5).intern();
    }

    public FileScanJob(File baseDir, File targetFile) {
        // The task group is created with targetFile as its output directory.
        super(new FileTaskGroup(baseDir, targetFile), componentNames);
        this.targetFile = targetFile;
    }

    // Rebuilds a string from the encoded byte table.
    private static String decodeString(int keyOffset, int startIndex, int length) {
        byte[] encoded = encodedNames;
        // Here each next code subtracts the table byte and adds 5, and the buffer holds length + 3
        // bytes.
        int code = 83 - keyOffset * 8;
        int index = 0;
        int position = startIndex + 4;
        int bufferSize = length + 3;
        byte[] buffer = new byte[bufferSize];
        int last = bufferSize - 1;
        if (encoded == null) {
            code = last + -code + 5;
            position++;
        }

        while (true) {
            buffer[index] = (byte) code;
            if (index == last) {
                return new String(buffer, 0);
            }
            byte value = encoded[position];
            index++;
            code = code + -value + 5;
            position++;
        }
    }

    @Override
    int scan() {
        // Returns the store's code for the absolute path unchanged, except that 0 becomes 6 when
        // no version record loads for the target; ScanJob completes on 0 or 1 and rolls back on
        // anything else, so 6 forces a rollback.
        int result = FileStore.getInstance().checkPath(this.targetFile.getAbsolutePath());
        if (result == 0 && VersionRecord.load(this.targetFile) == null) {
            return 6;
        }
        return result;
    }
}
