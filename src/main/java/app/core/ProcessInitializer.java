/*
 * Packages per-ABI data files into one zip that carries its own file list, and installs chosen
 * entries of such an archive from an app raw resource into a destination folder.
 * createBasesPackage unpacks a data pack, runs the updater for each ABI in abis, copies the shared
 * files into a common folder, prunes named files and rezips; ZipListFile then appends the list
 * entry that installBases reads back through collectFilesToExtract. installBases decides what to
 * extract from the ScanState held by SdkEnvironment, the ArchiveWriter record of installed files,
 * a marker-file counter kept by BasesStateChecker and the running API level. It then writes the
 * chosen entries and stores versions and flags back into that state. File names, separators and
 * messages are produced by decodeString over byte tables, so the order of the static field
 * declarations matters.
 */
package app.core;

import android.content.Context;
import android.os.Build;

import com.dorrarex.components.utils.annotations.NotObfuscated;
import com.dorrarex.emulator.client.Emulator;
import com.norsavia.NorsaVia;
import com.norsavia.sdkstatus.ComponentStatus;
import com.norsavia.shared.Architecture;
import com.norsavia.updater.HttpTransport;
import com.norsavia.updater.UpdaterImpl;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ProcessInitializer {
    // Must be initialized before the decoded fields below
    private static final byte[] decodeTable = new byte[] { 86, -22, 103, -74, -3, -14, -3, 10, 2, -4, 5, 1, -20,
            14, 54, -54, -16, -3, -19, 1, -2, 4, 1, 3, -18, 24, -20, 10, -7, 0, 14, -5, -13, 0, 7, -4, 1, 56, -75, 10,
            0, 2, 6, -15, 11, -10, 11, -10, 62, -61, 8, -18, -22, 6, -4, -16, 12, 3, -20, 14, 5, -18, 14, -3, -9, 9, -7,
            1, 5, -23, 6, -3, 14, -3, -9, 5, 0, -19, 1, -2, 4, 1, 3, -18, 24, -20, 10, -7, 0, 14, -5, -13, 0, 7, -4, 1,
            7, -21, 9, 1, -8, 12, -20, -2, 2, 12, -34, -15, 15, -16, 8, -8, -5, 10, -7, 0, 63, -75, 10, 0, -28, 11, 2,
            -20, 14, -14, 9, -22, 2, 14, -8, 60, -64, 6, -15, -28, -9, -4, 6, 0, 67, -85, 4, 78, -69, -12, -9, 8, 1, -4,
            13, -4, 67, -38, -9, -9, 52, -67, 0, -19, 13, -15, 68, 13, -51, -20, -15, -3, 8, -9, 57, 25, 5, -1, 62, -55,
            2, -20, -9, 4, 10, -10, 2, -15, 13, -6, 58, 0, -58, 5, -21, 5, 68, -55, 2, -20, -13, 1, -1, -3, 0, 62, -68,
            2, -1, -6, 15, -2, -16, 14, 1, -18, 4, -4, 67, -61, 8, -18, -28, -9, -4, 6, 0, 67, -85, 4, 78, -68, -16, 12,
            3, -20, 14, 68, -69, -2, -15, -2, 10, -6, 12, -20, 10, -7, 0, 77, -71, -10, 2, 7, -2, -14, 55, 25, -8, -5,
            15, -14, -8, 75, -5, 2, -11, 9, -3, 1, -64, 3, -6, 63, -61, -10, 16, -14, 13, -6, 5, -18, 0, 68, -60, -6, 4,
            -9, 4, 14, -5, -10, 2, 3, -10, -7, 65, 3, -75, 10, -7, 0, -19, 13, -15, 19, -11, -6, 9, -2, -20, 24, -8, -4,
            -4, 6, 54, -55, 2, -20, -70, 3, -32, -4, 67, -71, -4, -4, 6, 68, -71, -10, -4, 4, 11, -20, -3, -7, 57, 8, 1,
            -52, -22, 18, -13, 1, -1, -3, 0, 62, -53, -19, 1, -2, 4, 1, 3, -18, 24, -20, 10, -7, 0, 14, -5, -13, 0, 7,
            -4, 1, 7, -21, 9, 1, -8, 12, -20, -2, 2, 12, -13, -1, 3, -4, 15, 1, 50, -61, -2, -9, -13, 1, -1, -3, 0, -12,
            -9, 8, 1, -4, 13, -4, -2, 0, -28, -9, -4, 6, 0, 67, -85, 4, 78, -86, 4, 11, 2, -20, 14, 68, -38, -9, -9, 26,
            25, -79, -2, 78, -79, 8, -19, 86, -67, 0, -19, 13, -15, 5, -4, 0, -10, 10, -3, 1, -9, 3, -6, 2, -1, -6, 15,
            -2, -16, 14, 1, -18, 4, -4, 67, -61, 8, -18, 63, 1, 2, 6, -15, 11, -10, 62, -70, 3, -6, 9, -2, -20, -9, 4,
            14, -10, 2, -8, -5, 10, -14, 67, -75, 10, -7, -22, 19, 0, -19, 13, -15, 68, -52, -22, 18, -9, -9, 7, -16,
            12, 3, -20, 14, 5, -18, 14, -3, -9, 9, -7, 1, 5, -22, 6, -4, 2, 6, -3, -19, 8, 62, -70, 3, -18, 4, -13, 1,
            -1, -3, 0, 62, -53, -19, 1, -2, 4, 1, 3, -18, 24, -20, 10, -7, 0, 14, -5, -13, 0, 7, -4, 1, 56, -75, 10, 0,
            -26, -6, -3, 4, -1, 0, -4, -3, 14, 0, 67, -81, -3, 2, 11, -3, -15, -1, 3, -4, 81, -66, -18, 14, -6, -2, -12,
            14, 1, -18, -2, 2, 12, 42, 25 };
    /**
     * seedValue is read by field initializers below such as pathNames, so it has to be declared
     * above them; static initializers run top to bottom, and a later declaration would leave it at
     * 0 when they read it.
     */
    private static int seedValue = 89;

    private static final String TAG = ProcessInitializer.class.getSimpleName();

    /**
     * Names of the files shared across ABIs. The seventh entry is the versioned file handled
     * specially in moveKnownFiles and installBases, and the eleventh is the file whose install
     * makes installBases call setBody.
     */
    private static final String[] pathNames = {
            decodeString(decodeTable[339], 301, decodeTable[13]),
            decodeString(decodeTable[50], decodeTable[50] | 0xd7, decodeTable[150]),
            decodeString(decodeTable[339], seedValue | 0x120, decodeTable[150]),
            decodeString(decodeTable[13], 272, decodeTable[150]),
            decodeString(decodeTable[150], 83, decodeTable[150]),
            decodeString(decodeTable[42], decodeTable[42] | 0x179, decodeTable[10]),
            decodeString(decodeTable[108], 112, decodeTable[42]),
            decodeString(decodeTable[13], 551, -decodeTable[97]),
            decodeString(decodeTable[7], 179, decodeTable[272]),
            decodeString(decodeTable[13], 449, decodeTable[156]),
            decodeString(-decodeTable[69], 537, -decodeTable[97]),
            decodeString(29, 478, -decodeTable[97]),
            decodeString(decodeTable[44], decodeTable[44] | 0x110, decodeTable[8])};
    /**
     * Set view of pathNames for membership tests: processAbi leaves these out when copying per-ABI
     * files, and moveKnownFiles copies only these into the common folder.
     */
    private static final Set<String> baseFileNames = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(ProcessInitializer.pathNames)));
    /**
     * ABIs a package is built for, in order; the first one is the source of the shared files
     * copied in createBasesPackage.
     */
    private static final Architecture.ARCH_ABI[] abis = { Architecture.ARCH_ABI.Armv7, Architecture.ARCH_ABI.X86 };
    /**
     * File names stripped from every folder of the package before it is zipped; the third uses the
     * same decode arguments as the file collectFilesToExtract deletes from the destination.
     */
    private static final String[] skipNames = {
            decodeString(decodeTable[65], decodeTable[65] | 0x1a4, decodeTable[150]),
            decodeString(decodeTable[301], 258, -decodeTable[1]),
            decodeString(decodeTable[21], decodeTable[21] | 0x53, decodeTable[108])};
    /**
     * Items taken out of the region list for the main download; the second is the same name that
     * processAbi downloads on its own into a sub folder.
     */
    private static final String[] excludedRegionItems = {
            decodeString(decodeTable[42], 435, 35),
            decodeString(decodeTable[23], decodeTable[131], -decodeTable[164])};
    private static final String emulatorName = Emulator.getEmulatorFileName();
    /**
     * Folder name per ABI, used both when building packages and when matching list entries during
     * install.
     */
    private static final Map<Architecture.ARCH_ABI, String> abiNames  = createAbiNames();

    /**
     * Builds the output package. It unpacks dataPackFile into a temp folder under a fresh work
     * directory in the bases path and lets processAbi fill each ABI folder from the updater and
     * serverResponse. It then copies the first ABI's shared files into the common folder, removes
     * skipNames, zips the result into outputDir and appends the file list entry. Returns the
     * messages processAbi collected for ABIs whose separate download returned 1; other failures
     * propagate as IOException.
     */
    @NotObfuscated
    private List<String> createBasesPackage(File dataPackFile, File outputDir, String serverResponse) throws IOException {
        // Remove old and create new directory
        File basesPath = new File(NorsaVia.getPathToBases(),
                ProcessInitializer.decodeString(seedValue & 0x37, decodeTable[170], -decodeTable[97]));
        // Deleting the whole work directory first means the temp folder and every ABI folder start
        // empty, whatever a previous run left there.
        FileUtils.deleteRecursive(basesPath);
        File tmpFolderPath = new File(basesPath, decodeString(-decodeTable[1], 500, -decodeTable[97]));
        FileUtils.deleteRecursive(tmpFolderPath);
        // mkdirs also recreates the work directory that was just deleted, since the temp folder
        // lives inside it.
        ensureDirectory(tmpFolderPath);

        // Unzip content
        ZipUtils.unzip(new FileInputStream(dataPackFile), tmpFolderPath);

        String commonFolderName = ProcessInitializer.decodeString(decodeTable[10], 169, -decodeTable[97]);
        // One updater instance serves every ABI; processAbi uses its getLastInstall right after
        // each first download.
        UpdaterImpl downloader = new UpdaterImpl(new HttpTransport());

        // Update sub files
        List<String> errorsList = new ArrayList<>();
        for (Architecture.ARCH_ABI abi : abis) {
            String abiFolder = abiNames.get(abi);
            // basesPath/abiFolder receives the updater output, while tmpFolderPath/abiFolder is
            // the package folder that gets only the ABI-specific files.
            processAbi(new File(basesPath, abiFolder), new File(tmpFolderPath, abiFolder),abi, downloader, serverResponse, errorsList);
        }

        // Copy known files of the first ABI
        String firstAbiFolder = abiNames.get(abis[0]);
        // Only the first ABI's shared files are needed, because processAbi keeps baseFileNames out
        // of every ABI folder and they are stored once in the common folder.
        moveKnownFiles(new File(basesPath, firstAbiFolder), new File(tmpFolderPath, commonFolderName));

        // Runs after all copying, so skip-named files brought in by either the data pack or the
        // updater are removed at every depth.
        deleteNamedFiles(tmpFolderPath, new HashSet<>(Arrays.asList(skipNames)));

        // Save to zip
        File outputZipFile = new File(outputDir,
                ProcessInitializer.decodeString(decodeTable[7], -decodeTable[316], -decodeTable[69]));
        ZipUtils.zipDirectory(tmpFolderPath, outputZipFile);

        ZipListFile zipListFile = new ZipListFile();
        zipListFile.readFileList(new ZipInputStream(new FileInputStream(outputZipFile)));

        // The list is rebuilt from the zip's own entries, leaving out any existing list entry, so
        // installBases can later read it back through readFileList.
        zipListFile.writeFileList(outputZipFile);

        // cleanup
        FileUtils.deleteRecursive(basesPath);

        return errorsList;
    }

    /**
     * Arm and Armv7 are given identical decode arguments, so both map to the same folder name; X86
     * has its own. Any other ABI is absent from the map, which makes collectFilesToExtract throw.
     */
    private static Map<Architecture.ARCH_ABI, String> createAbiNames() {
        Map<Architecture.ARCH_ABI, String> names = new HashMap<>();
        names.put(Architecture.ARCH_ABI.Arm,
                ProcessInitializer.decodeString(decodeTable[8], -decodeTable[318], -decodeTable[69]));
        names.put(Architecture.ARCH_ABI.Armv7,
                ProcessInitializer.decodeString(decodeTable[8], -decodeTable[318], -decodeTable[69]));
        names.put(Architecture.ARCH_ABI.X86, ProcessInitializer.decodeString(decodeTable[8], 97, decodeTable[29]));
        return Collections.unmodifiableMap(names);
    }

    /**
     * Exact, case-sensitive comparison with the emulator file name from the Emulator library.
     */
    private static boolean isEmulatorName(String name) {
        return name.equals(emulatorName);
    }

    /**
     * Same body as resetBasesStatus: it builds a checker on the bases path and clears its counter
     * through resetStatus.
     */
    public static void runBaseUpdate() {
        new BasesStateChecker(NorsaVia.getPathToBases(), SdkEnvironment.getInstance(),
                SdkCore.getInstance().getSdkOptions()).resetStatus();
    }

    public static void resetBasesStatus() {
        new BasesStateChecker(NorsaVia.getPathToBases(), SdkEnvironment.getInstance(),
                SdkCore.getInstance().getSdkOptions()).resetStatus();
    }

    /**
     * Splits inputPathsString on a decoded separator, removes the first occurrence of each item
     * and rejoins the rest with the same separator. String.split treats the separator as a regex
     * and drops trailing empty pieces. For pieces A, B, C and items {B}, the result is A and C
     * joined by the separator. If every piece is removed, paths.get(0) throws
     * IndexOutOfBoundsException.
     */
    private String removeItems( String inputPathsString, String[] itemsToRemove) {
        List<String> paths = new ArrayList<>(Arrays.asList(inputPathsString.split(
                decodeString(decodeTable[29], decodeTable[29] | 0x202, -decodeTable[49]))));
        for (String item : itemsToRemove) {
            paths.remove(item);
        }

        StringBuilder res = new StringBuilder(paths.get(0));
        for (int i = 1; i < paths.size(); i++) {
            res.append(decodeString(decodeTable[29], decodeTable[29] | 0x202, -decodeTable[49])).append(paths.get(i));
        }
        return res.toString();
    }

    /**
     * Returns the zip entry paths installBases must write, taken from the list entry read from
     * inputStream. A file counts only if its parent is the current ABI folder or the common
     * folder. The full set is chosen when validateBases reports the limit or archiveWriter is not
     * enabled. Otherwise only files archiveWriter does not include yet are chosen, plus fixed
     * paths driven by the persistence name, revision and type. Throws RuntimeException for an ABI
     * without a folder name.
     */
    private Set<String> collectFilesToExtract(File updatePath, ArchiveWriter archiveWriter, InputStream inputStream, ScanState persistence) throws IOException {
        String abiFolderName = abiNames.get(Architecture.getCurrentAbi());
        if (abiFolderName == null) {
            throw new RuntimeException(decodeString(35, decodeTable[29], decodeTable[29] | 0x23)
                    + Architecture.getCurrentAbi().getStringValue());
        }

        ZipListFile zipListFile = new ZipListFile();
        // readFileList closes inputStream through its reader, so installBases has to open the
        // resource again to extract.
        Iterable<File> libList = zipListFile.readFileList(new ZipInputStream(inputStream));

        Set<String> filesToExtract = new HashSet<>();

        // Runs on every call: it consumes and deletes the marker file and updates the stored
        // counter even when the writer is disabled.
        boolean basesCorrupted = new BasesStateChecker(updatePath, persistence,
                SdkCore.getInstance().getSdkOptions()).validateBases();
        if (basesCorrupted || !archiveWriter.isEnabled()) {
            // When the full set is chosen only because the writer is disabled, this file is
            // deleted from the destination; when the limit was reached it is left alone.
            if (!basesCorrupted) {
                new File(updatePath, decodeString(decodeTable[21], decodeTable[21] | 0x53, decodeTable[108])).delete();
            }

            for (File file : libList) {
                if (file.getParent().equals(abiFolderName)
                        || file.getParent().equals(decodeString(decodeTable[10], 169, -decodeTable[97]))) {
                    String filename = file.getName();
                    // Prefixed files are left out except the emulator file, which installBases
                    // saves under a fixed name.
                    if (startsWithPrefix(filename) && !isEmulatorName(filename)) {
                        continue;
                    }
                    // From API 21 (Lollipop) on, this one file is never written; installBases
                    // still counts it, keeping the totals equal.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                            && filename.equals(decodeString(decodeTable[50], decodeTable[50] | 0x20, decodeTable[56]))) {
                        continue;
                    }
                    filesToExtract.add(file.getPath());
                }
            }
        }
        else {
            // The compared value is the one installBases stores with setBody after writing a
            // particular file. Until that has happened, these two paths are forced in and the same
            // destination file as on the full path is deleted.
            if (!persistence.getName().equals(decodeString(decodeTable[7], decodeTable[7] | 0x70, decodeTable[162]))) {
                filesToExtract.add(decodeString(30, 30, -decodeTable[97]));
                filesToExtract.add(decodeString(36, 215, -decodeTable[97]));

                new File(updatePath, decodeString(decodeTable[21], decodeTable[21] | 0x53, decodeTable[108])).delete();
            }
            // Stored revisions below 3 also get this path re-extracted: revision 2 adds it,
            // revision 3 does not.
            if (persistence.getRevision() < 3) {
                filesToExtract.add(decodeString(-decodeTable[1], 359, -decodeTable[97]));
            }
            boolean emulatorAdded = false;

            for (File file : libList) {
                if (file.getParent().equals(abiFolderName)
                        || file.getParent().equals(decodeString(decodeTable[10], 169, -decodeTable[97]))) {
                    String filename = file.getName();
                    // isIncluded is checked by bare file name, so a recorded file is skipped
                    // whichever of the two folders it came from.
                    if (!archiveWriter.isIncluded(filename)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                                && filename.equals(decodeString(decodeTable[50], decodeTable[50] | 0x20, decodeTable[56]))) {
                            continue;
                        }
                        if (startsWithPrefix(filename)) {
                            // The checked name is the fixed name the emulator is saved under in
                            // installBases. The emulator is added only while that copy is not
                            // recorded, and other prefixed files are always skipped here.
                            if (archiveWriter.isIncluded(decodeString(decodeTable[50], decodeTable[50] | 0x57, decodeTable[56]))
                                    || !isEmulatorName(filename)) {
                                continue;
                            }
                            emulatorAdded = true;
                        }
                        filesToExtract.add(file.getPath());
                    }
                }
            }

            // If the emulator was not picked up from the list and getType differs from the running
            // API level, its path is added anyway. The path is built as ABI folder, separator and
            // emulator name so that it matches its zip entry name.
            if (!emulatorAdded && (persistence.getType() != Build.VERSION.SDK_INT)) {
                filesToExtract.add(abiFolderName
                        + decodeString(decodeTable[29], decodeTable[29] | 0x219, seedValue & 0x1ef) + emulatorName);
            }

        }
        return filesToExtract;
    }

    /**
     * If path is missing or is not a directory, mkdirs creates it with its parents. A false
     * result, including when a regular file already sits at that path, throws IOException with the
     * absolute path.
     */
    private void ensureDirectory(File path) throws IOException {
        if (!path.exists() || !path.isDirectory()) {
            if (!path.mkdirs()) {
                throw new IOException(decodeString(36, 337, decodeTable[382]) + path.getAbsolutePath());
            }
        }
    }

    /**
     * Copies each shared file present in inputPath into outputPath, leaving the source in place,
     * and skips missing ones. The versioned file is copied only when its ManifestReader version is
     * strictly greater than the copy already in outputPath: 12 over 11 copies, 12 over 12 does
     * not.
     */
    private void moveKnownFiles(File inputPath, File outputPath) throws IOException {
        final String versionedFileName = decodeString(decodeTable[108], 112, decodeTable[42]);

        for (String baseFileName : baseFileNames) {
            File path = new File(inputPath, baseFileName);

            if (!path.exists())
                continue;

            File outfile = new File(outputPath, path.getName());
            if (baseFileName.equals(versionedFileName)) {
                long inputVersion = ManifestReader.readVersion(path);
                long outputVersion = ManifestReader.readVersion(outfile);
                if (inputVersion > outputVersion) {
                    FileUtils.copyFile(path, outfile);
                }
            } else {
                FileUtils.copyFile(path, outfile);
            }
        }
    }

    /**
     * Runs two downloads per ABI. The first installs the region components, minus
     * excludedRegionItems, into basePath, and each resulting file whose name is not shared is
     * copied to updatePath. The second fetches the left-out component into a sub folder. Code 0
     * unpacks its archive into updatePath through EmulatorArchiveStep, code 1 only records a
     * message, and any other code throws IOException carrying the code.
     */
    private void processAbi(File basePath, File updatePath, Architecture.ARCH_ABI abi, UpdaterImpl downloader, String manifestXml, List<String> outErrorsList) throws IOException {
        // Update common bases
        File tmpFolder = new File(basePath, decodeString(decodeTable[23], decodeTable[23] | 0x1f4, decodeTable[171]));
        String endPoint = ProductConfig.getInstance().getRegion();

        downloader.download(manifestXml, removeItems(endPoint, excludedRegionItems), abi, tmpFolder, basePath);
        downloader.getLastInstall().install(basePath, basePath);

        // Shared files stay in basePath and reach the package only through moveKnownFiles for the
        // first ABI.
        for (File file : basePath.listFiles()) {
            if (!baseFileNames.contains(file.getName())) {
                FileUtils.copyFile(file, new File(updatePath, file.getName()));
            }
        }
        // The sub folder name equals the second entry of excludedRegionItems, the component left
        // out of the first download.
        File subFolder = new File(tmpFolder, decodeString(decodeTable[23], decodeTable[131], -decodeTable[164]));
        File archiveFile = new File(subFolder, decodeString(decodeTable[65], 164, -decodeTable[12]));
        int downloaderError = downloader.download(manifestXml,
                decodeString(decodeTable[23], decodeTable[131], -decodeTable[164]), abi,
                subFolder, archiveFile);
        if (downloaderError == 0) {
            EmulatorDataComponent.EmulatorArchiveStep archive = new EmulatorDataComponent.EmulatorArchiveStep(archiveFile, updatePath);
            archive.isComplete();
            archive.isDataPresent(null);
        }
        else if (downloaderError == 1) {
            // Code 1 is not fatal: the message names the ABI, and createBasesPackage goes on with
            // the next ABI.
            outErrorsList.add(decodeString(decodeTable[29], decodeTable[29] | 0x1f4, 29) + abi
                    + decodeString(decodeTable[29], decodeTable[29] | 0x1f7, decodeTable[419] + 1)
                    + decodeString(33, 155, decodeTable[382]));
        }
        else {
            throw new IOException(decodeString(37, 420, decodeTable[382]) + downloaderError);
        }
    }

    /**
     * Tests the name against one fixed decoded prefix; the callers use it to single out the
     * emulator-style files.
     */
    private static boolean startsWithPrefix(String str) {
        return str.startsWith(decodeString(decodeTable[10], 514, decodeTable[56]));
    }

    /**
     * Recurses into every subdirectory and deletes regular files whose bare name is in filenames;
     * directories are never deleted, even when their name matches.
     */
    private void deleteNamedFiles(File path, Collection<String> filenames) {
        for (File file : path.listFiles()) {
            if (file.isDirectory()) {
                deleteNamedFiles(file, filenames);
            } else if (filenames.contains(file.getName())) {
                file.delete();
            }
        }
    }

    /**
     * When isLarge reports true, the bases on disk are reset, notification is turned off and the
     * state is saved with reset. installBases runs this before choosing files, so the choice sees
     * the reset state.
     */
    private void checkAndReset(ScanState persistence) {
        if (persistence.isLarge() ) {
            UpdaterImpl.resetBases(NorsaVia.getPathToBases());
            persistence.setNotify(false);
            persistence.reset();
        }
    }

    /**
     * Extracts the chosen entries of raw resource archiveId into destinationFolder, records each
     * written file in ArchiveWriter and stores versions and flags in the SdkEnvironment state.
     * Returns early, without touching the writer, when nothing is chosen. Throws RuntimeException
     * when the number of handled entries differs from the number chosen, by which point the writer
     * and state have already been saved.
     */
    public void installBases(Context context, int archiveId, String destinationFolder) throws IOException {

        File updateDir = new File(destinationFolder);
        ensureDirectory(updateDir);

        ScanState persistence = SdkEnvironment.getInstance();

        checkAndReset(persistence);

        ArchiveWriter archiveWriter = new ArchiveWriter(destinationFolder);

        // This stream is consumed by collectFilesToExtract for the file list; the extraction below
        // opens the resource again from the start.
        InputStream inputs = context.getResources().openRawResource(archiveId);
        Set<String> filesToExtract = collectFilesToExtract(updateDir, archiveWriter, inputs, persistence);
        if (filesToExtract.isEmpty()) {
            return;
        }

        int filesExtracted = 0;
        ZipInputStream zin = null;
        try {
            zin = new ZipInputStream(context.getResources().openRawResource(archiveId));

            ZipEntry ze;
            while ((ze = zin.getNextEntry()) != null) {
                if (ze.isDirectory()) continue;

                File zeFile = new File(ze.getName());
                String zeFileName = zeFile.getName();

                // Matching uses the full entry path as stored in the list, so an entry with the
                // same file name in another folder is ignored.
                if (filesToExtract.contains(ze.getName())) {
                    // Skipped entries are still counted, so the final comparison with
                    // filesToExtract.size() balances.
                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            && zeFileName.equals(decodeString(decodeTable[50], decodeTable[50] | 0x20, decodeTable[56]))) {
                        filesExtracted++;
                        continue;
                    }
                    else if (startsWithPrefix(zeFileName)) {
                        if (!isEmulatorName(zeFileName)) {
                            filesExtracted++;
                            continue;
                        } else {
                            // The emulator is stored under this fixed name, the same one
                            // collectFilesToExtract checks with isIncluded.
                            zeFileName = decodeString(decodeTable[50], decodeTable[50] | 0x57, decodeTable[56]);
                        }
                    }

                    // Uses the bare, possibly renamed file name, so every file lands directly in
                    // updateDir without its zip folder.
                    File zeFileCopy = FileUtils.createFile(updateDir, zeFileName, ze.getSize(), true);

                    SyncFileOutputStream out = new SyncFileOutputStream(zeFileCopy);
                    try {
                        // The copy reads only the current entry, because ZipInputStream signals
                        // end of data at the entry boundary.
                        DeviceIdentity.copyStream(zin, out);
                    } finally {
                        DeviceIdentity.closeQuietly(out);
                    }
                    filesExtracted++;
                    archiveWriter.add(zeFileCopy);

                    if (zeFileName.endsWith(decodeString(decodeTable[8], decodeTable[8] | 0xed, -decodeTable[3]))) {
                        // With ownerOnly set to true, only the owner gets execute permission.
                        zeFileCopy.setExecutable(true, true);
                    }
                    else if (zeFileName.equals(decodeString(decodeTable[108], 112, decodeTable[42]))) {
                        persistence.setValueLong(ManifestReader.readVersion(zeFileCopy));
                    }
                    else if (zeFileName.equals(decodeString(decodeTable[42], seedValue | 0x1a4, decodeTable[50]))) {
                        persistence.setDuration(ManifestReader.readVersion(zeFileCopy));
                    }
                    else if (zeFileName.equals(decodeString(-decodeTable[69], 537, -decodeTable[97]))) {
                        // Stores the value that collectFilesToExtract compares with getName, so
                        // later runs stop forcing its two fixed paths.
                        persistence.setBody(decodeString(decodeTable[7], decodeTable[7] | 0x70, decodeTable[162]));
                    }
                }
                zin.closeEntry();
            }
            // A zero timeout is taken as unset, so the current time in milliseconds is stored
            // through setDelay.
            if (persistence.getTimeout() == 0) {
                persistence.setDelay(new Date().getTime());
            }
            persistence.setMode(Build.VERSION.SDK_INT);
        } finally {
            DeviceIdentity.closeQuietly(zin);
            // Runs even when extraction throws, so files already written are recorded and the
            // state is saved before the exception propagates; if nothing was written, the writer
            // is not finished.
            if (filesExtracted > 0) {
                archiveWriter.finish();
                persistence.reset();
            }
        }
        // Five chosen paths with only four matching entries in the archive give 4 != 5 and throw;
        // duplicate entry names can also push the count above the set size.
        if (filesExtracted != filesToExtract.size()) {
            throw new RuntimeException(decodeString(decodeTable[13], 237, decodeTable[14]));
        }
    }

    /**
     * Keeps a counter in the ScanState priority that validateBases advances when the marker file
     * is found and resetStatus clears; status changes go to SdkOptions through setAvEngineStatus.
     */
    static final class BasesStateChecker {
        private static final byte[] markerTable = new byte[] { 111, -12, -18, -18, -19, 14, -11, 13, -11, 1, -3, -2,
                1, -18, 14, -14, 20, -4, -15, 17, -18, 11, 58, -59, -5, 8, -9 };
        private static int seed = 206;
        private final File markerFile;
        private final ScanState settings;
        private final SdkOptions listener;

        /**
         * The marker file sits in a fixed subfolder of directory; both names come from
         * markerTable.
         */
        private BasesStateChecker(File directory, ScanState settings, SdkOptions listener) {
            this.settings = settings;
            this.listener = listener;
            File markerDir = new File(directory,
                    decodeString(markerTable[9] - 1, markerTable[9], -markerTable[9]).intern());
            this.markerFile = new File(markerDir,
                    decodeString(markerTable[9] - 1, markerTable[9] - 1, (markerTable[9] - 1) | 7).intern());
        }


        /**
         * Reads the counter from SdkEnvironment.getInstance() rather than from the settings field.
         * A counter already at 0 means nothing is written and no status is sent; otherwise it is
         * set to 0, saved, and OK is reported.
         */
        private void resetStatus() {
            final ScanState settings = SdkEnvironment.getInstance();
            if (settings.getPriority() == 0) {
                return;
            }

            settings.setStatus(0);
            settings.reset();

            this.listener.setAvEngineStatus(ComponentStatus.OK);
        }

        // Decodes an obfuscated string from markerTable
        private static String decodeString(final int d, final int h, final int v) {
            // The output length is 16 - 7*h bytes, so h = 1 gives 9 and h = 0 gives 16. The first
            // byte is 98 - 4*d, and each next byte subtracts markerTable at an index starting at v
            // + 5. new String(bytes, 0) maps each byte to one char in 0 to 255.
            byte[] b = markerTable;
            int p = 16 - h * 7;
            int i = v + 4;
            int j = -1;
            int q = 98 - d * 4;
            byte[] w = new byte[p];
            int l = p - 1;
            if (b == null) {
                q = l + -i;
            }
            for (; ; ) {
                i++;
                j++;
                w[j] = (byte) q;
                if (j == l) {
                    return new String(w, 0);
                }
                q += -b[i];
            }
        }

        // Counts found marker files; at three the bases are reported corrupted and true is returned
        private boolean validateBases() {
            // Only the call that crosses the limit returns true. With a stored 2 and a marker
            // present, value becomes 3, turns into -1 and true is returned. Later calls read -1,
            // do not increment and return false, yet still report AvBasesCorrupted.
            int value = this.settings.getPriority();

            if (this.markerFile.exists()) {
                this.markerFile.delete();

                if (value != -1) {
                    ++value;
                }
            }

            boolean limitReached = false;

            if (value >= 3) {
                value = -1;
                limitReached = true;
            }

            // Storage is written only on change, so a call with no marker and a value below 3
            // leaves it untouched.
            if (value != this.settings.getPriority()) {
                this.settings.setStatus(value);
                this.settings.reset();
            }

            if (value == -1) {
                this.listener.setAvEngineStatus(ComponentStatus.AvBasesCorrupted);
            }

            return limitReached;
        }
    }

    /**
     * Reads and writes the list entry of a package zip: a text entry in the default charset with
     * one path per line, naming the other entries.
     */
    static final class ZipListFile {

        /**
         * Skips entries up to the list entry, then reads the rest of that entry line by line,
         * dropping lines whose file name is the list entry. With no list entry, getNextEntry
         * reaches the end and the reader yields nothing, so the list is empty. The stream is
         * closed afterwards.
         */
        public List<File> readFileList(ZipInputStream zin) throws IOException {
            ZipEntry ze;
            while ((ze = zin.getNextEntry()) != null) {
                if (ze.getName().equals(decodeString(-1,0, 1).intern())) {
                    break;
                }
            }

            List<File> result = new ArrayList<>();

            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new InputStreamReader(zin, Charset.defaultCharset()));
                String line;
                while (( line = bufferedReader.readLine()) != null) {
                    File file = new File(line);
                    if (file.getName().equals(decodeString(-1,0, 1).intern())) continue;
                    result.add(file);
                }

            } finally {
                DeviceIdentity.closeQuietly(bufferedReader);
            }

            return result;
        }

        /**
         * Collects every entry name except the list entry and writes each one followed by a
         * decoded separator; ZipUtils.addEntry then adds the text as the list entry.
         */
        public void writeFileList(File path) throws IOException {
            List<String> fileList = new ArrayList<>();
            ZipInputStream zin = null;
            try {
                zin = new ZipInputStream(new FileInputStream(path));
                ZipEntry ze;
                while ((ze = zin.getNextEntry()) != null) {
                    String zeFileName = ze.getName();
                    if (zeFileName.equals(decodeString(-1,0, 1).intern())) continue;
                    fileList.add(zeFileName);
                }
            } finally {
                DeviceIdentity.closeQuietly(zin);
            }

            ByteArrayOutputStream byteOutputStream = null;
            OutputStreamWriter writer = null;
            try {
                byteOutputStream = new ByteArrayOutputStream();
                writer = new OutputStreamWriter(byteOutputStream, Charset.defaultCharset());
                for (String filename : fileList) {
                    writer.write(filename + decodeString(-1,1,0).intern());
                }
            } finally {
                // Closing the writer flushes its buffered chars into the byte stream, which has to
                // happen before toByteArray reads it.
                DeviceIdentity.closeQuietly(writer);
            }

            ZipUtils.addEntry(path, new ByteArrayInputStream(byteOutputStream.toByteArray()), decodeString(-1,0, 1).intern());

        }

        /**
         * Private, yet the outer class can still create instances, as createBasesPackage and
         * collectFilesToExtract do.
         */
        private ZipListFile() {
        }

        // Decodes an obfuscated string from zipTable
        private static String decodeString(final int d, final int h, final int v) {
            // The output length is 10 - 9*h, so h = 0 gives ten bytes and h = 1 gives one. The
            // first byte is 10 + 97*v truncated to a byte, and each next byte adds zipTable at an
            // index starting at d + 5, plus 1. zipTable is set during class initialization, before
            // any call, since only instance methods call this.
            int i = 4 + d;
            int j = 0;
            byte[] b = zipTable;
            int p = 10 + (-9) * (h);
            int q = 10 + 97 * (v);
            byte[] w = new byte[p];
            int l = p - 1;
            if (b == null) {
                q += l + 1;
            }
            for (; ; ) {
                i++;
                w[j] = (byte) q;
                if (j++ == l) {
                    return new String(w, 0);
                }
                q = q + b[i] + 1;
            }
        }

        private static int seed = 59;
        private static final byte[] zipTable = new byte[] { 6, -29, -128, -10, -11, 20, -4, -16, 6, -62, 62, -8, 13 };

    }

    // Decodes an obfuscated string from decodeTable
    private static final String decodeString(final int d, final int h, final int v) {
        // The output length is d + 1 bytes. The first byte is 120 - v, and each next byte
        // subtracts decodeTable at an index starting at 555 - h, minus 1. For d = 29 and h = 478
        // the result has 30 chars, read from index 77 on. The result is interned, so equal
        // arguments return the same String instance.
        int l = 120 - v;
        int j = 555 - h;
        final int s = d + 1;
        final byte[] b = decodeTable;
        int p = 0;
        final byte[] w = new byte[s];
        if (b == null) {
            l = j + -l - 1;
            j = j + 1;
        }
        for (;;) {
            final int u = p;
            p = p + 1;
            w[u] = (byte) l;
            if (p == s) {
                return new String(w, 0).intern();
            }
            l = l + -b[j] - 1;
            j = j + 1;
        }
    }

}
