/*
 * Implements a ScanTaskListener step that hands targetDir, baseDir and pendingFiles to
 * FileUtils2.moveFilesInto and keeps the returned list as appliedFiles. isComplete or
 * setPendingFiles must run before onComplete, or onComplete throws IllegalStateException.
 * onComplete deletes appliedFiles, writes pendingFiles into an ArchiveWriter rooted at baseDir,
 * and passes to TargetInfoHelper each target name that equals an id in a flagged provider entry.
 * onRollback passes appliedFiles and baseDir to FileUtils2.restoreFrom.
 */
package app.core;

import com.norsavia.updater.TargetInfoHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class FileUpdateStep implements ScanJob.ScanTaskListener {

    protected final File baseDir;

    /**
     * Separator-delimited target names, split in onComplete with the same separator used on
     * provider keys.
     */
    private String targets;

    protected final File targetDir;

    /**
     * Final list whose contents are filled by moveFilesInto or replaced by setPendingFiles.
     */
    protected final List<File> pendingFiles = new ArrayList();

    private boolean listed;

    private boolean started;

    /**
     * Stays null until a move returns a list; null means onComplete has nothing to delete and
     * onRollback nothing to restore.
     */
    protected List<File> appliedFiles;

    private static final byte[] keyBytes = {48, -95, 22, -80, 27, -12, -3, 19, -15, -1, -34, 31, 18, -14, 14, -83, 72, -7, 21, -17, 9, -71, 77, -84, 66, 3, 0, 9, -78, 83, -3, -11, -2, 6, -3, 3, -4, -1, -54, -14, 83, 2, -5, -11, 13, -68, 68, -13, 11, -4, -11, 2, 2, -35, 31, 18, -14, 14, -28, 18, 11, -12, -38, 31, 2, 8, 10, -5, -72, 1, -9, 79, 3, -82, 83, -14, 15, -31, 27, -12, -3, 19, -15, -1, -34, 31, 18, -14, 14, -75, 1, -9, 77, 8, -2, 1, -84, 66, 3, -69, 67, -2, 11, 0, -7, -1};

    private static int seedValue = 231;

    public FileUpdateStep(String list, File sourceDir, File destDir) {
        this.targets = list;
        this.targetDir = sourceDir;
        this.baseDir = destDir;
    }

    // Builds a string from the byte table.
    private static String decodeKeyString(int lengthSeed, int offsetSeed, int valueSeed) {
        // Position is incremented before each read, so the first delta comes from index
        // 4-offsetSeed*3. The length is 103-lengthSeed*102, and the first character is
        // 85-valueSeed*41.
        int position = (3 - (offsetSeed * 3));
        int value = (85 - (valueSeed * 41));
        byte[] table = keyBytes;
        int count = 0;
        int length = (103 - (lengthSeed * 102));
        byte[] chars = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + value;
        }
        while (true) {
            position++;
            chars[count] = (byte) value;
            if (count == last) {
                return new String(chars, 0);
            }
            count++;
            value += table[position];
        }
    }

    /**
     * An IOException on one file is ignored so the remaining files are still added, and finish()
     * is called once after the loop.
     */
    private void processPendingFiles() {
        final ArchiveWriter archive = new ArchiveWriter(this.baseDir.getAbsolutePath());
        for (File index : this.pendingFiles) {
            try {
                archive.add(index);
            } catch (IOException ignored) {
            }
        }
        archive.finish();
    }

    @Override
    public void onComplete(CacheEntriesProvider provider) {
        if (appliedFiles != null) {
            FileUtils2.deleteAll(appliedFiles);
        }
        // Deletion of appliedFiles happens before this check, so it runs even when the call order
        // is wrong.
        if (!this.started && !this.listed) {
            throw new IllegalStateException(decodeKeyString(keyBytes[26], keyBytes[26], keyBytes[26]).intern());
        }
        if (!this.pendingFiles.isEmpty()) {
            processPendingFiles();
        }
        // A null provider skips target registration but not deletion or archiving.
        if (provider != null) {
            for (String target : this.targets.split(decodeKeyString(keyBytes[69], keyBytes[26], keyBytes[69]).intern())) {
                for (Map.Entry indexEntry : provider.getEntries().entrySet()) {
                    String keyword = (String) indexEntry.getKey();
                    String[] ids = keyword.split(decodeKeyString(keyBytes[69], keyBytes[26], keyBytes[69]).intern());
                    for (String id : ids) {
                        // Entry values are cast to IndexUpdater.FlagSource. A target is added once
                        // for every matching id in every flagged entry, so addEntry can see the
                        // same target more than once.
                        if (target.equals(id) && ((IndexUpdater.FlagSource) indexEntry.getValue()).getFlag()) {
                            TargetInfoHelper.addEntry(target);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean isComplete() {
        // Set first, so a step with nothing to move still lets onComplete pass its state check.
        started = true;
        if (!isAvailable()) {
            // A missing, non-directory or empty targetDir counts as done without moving anything.
            return true;
        }
        appliedFiles = FileUtils2.moveFilesInto(targetDir, baseDir, pendingFiles);
        return appliedFiles != null;
    }

    protected void setPendingFiles(List<File> list) {
        pendingFiles.clear();
        // The field is final, so its contents are replaced rather than the list itself.
        pendingFiles.addAll(list);
        listed = true;
    }

    @Override
    public void onRollback(CacheEntriesProvider provider) {
        if (appliedFiles != null) {
            FileUtils2.restoreFrom(appliedFiles, baseDir);
        }
    }

    @Override
    public boolean isAvailable() {
        return targetDir.exists() && targetDir.isDirectory() && targetDir.listFiles().length != 0;
    }
}
