/*
 * Keeps a root directory on the device in step with versioned component bundles shipped in the
 * app's assets. syncEntries drives the process. collectEntries walks the asset tree, and
 * scanInstalled reads the root directory, keeping only the newest completed install for each name.
 * Each bundled entry is then extracted when nothing is installed or the bundle is newer, and
 * installs with no bundled counterpart are deleted. An install counts as complete only once
 * writeMarker has stored MARKER_HASH in the marker file; isInstalled checks that value. The static
 * initializer maps known ABIs to directory names and makes class loading fail when the device ABI
 * is not mapped.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.norsavia.shared.Architecture;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ComponentInstaller {
    private static final byte[] ENCODED = {87, -100, -83, 28, 30, 11, -12, 4, 7, -63, 24, 43, -9,
            20, 2, 32, 15, -69, 79, -82, 81, 3, -9, 11, -76, 76, -7, 19, -54, -24, -12, 37, 39, -1, 0, 10, -73, 86, -10,
            -5, 21, -82, 76, -7, 19, -80, 79, -10, 15, -3, -1, 1, 16, 3, -82, 74, -5, 20, -81, 4, 68, 4, -1, 3, -9, 15,
            4, -9, -2, 16, 19, -3, -6, -2, 3, 9, -58, 75, -61, 44, 13, 8, 0, -4, -60, 56, -1, 21, 52, 2, -12, 17, 1,
            -81, 69, 14, 1, 8, -17, 10, 7, -76, 79, 4, 5, -11, -67, 86, -10, -5, 15, -76, 81, 1, -7, -67, 69, 14, 3, 11,
            -87, 81, -7, -68, 86, -10, -1, -67, 85, -16, 14, -6, -67, 82, -2, 11, -12, 4, 7, -76, 15, -11, 82, -2, 11,
            -12, 4, 7, -76, 80, -11, 14, -6, -41, -24, 19, -3, -6, -2, 3, 9, 32, 15, -69, 79, -82, 72, 5, 7, -8, -66,
            79, -10, 10, 7, -76, 69, 11, -9, 20, 2, -81, 72, 11, 5, -80, 76, -7, 19, -54, -24, 22, 15, -3, -1, 1, 16, 3,
            -82, 72, 5, 5, -5, -67, 75, 12, -81, 80, 3, 7, -82, 72, 11, 8, -5, -8, -66, 75, 7, -76, 0, 67, 21, 2, 0, -7,
            -5, 21, 1, -13, -43, 78, -73, -2, 7, 78, -83, 53, 8, -50, 79, -55, -18, 47, 7, -45, -1, 14, 38, 32, -72, -3,
            83, -82, 53, -44, -4, 54, 10, 25, -72, -3, 83, -82, 56, -53, 54, 10, 25, -72, -3, 83, -82, 56, -53, 54, 10,
            25, -72, -3, 83, -82, 7, 68, -2, -3, -65, 71, -2, -62, 0, 62, -7, 19, 27, 7, 4, -3, 2, 1, 5, 4, -13, 1, -66,
            82, 4, -1, -10, 4, 16, 2, -2, 5, -80, 67, 19, -13, 7, 3, 13, -13, 0, 19, 3, -1, -11, -41, -24, 27, 7, 4, -3,
            2, 1, 5, 4, -13, 1, -66, 82, -2, 11, -12, 4, 7, -76, 72, 11, 5, -3, -10, 21, -70, -10, 72, 11, -1, -6, 3,
            15, -80, 75, 7, 7, -8, -3, 3, -67, 72, 11, -1, -6, 3, 15, -80, 75, 12, -81, 80, 3, 7, -82, 85, 4, -3, 2, 1,
            5, 4, -13, 1, 39, -9, 14, 5, 2, -11, 0, 19, -82, 82, -2, 11, -12, 4, 7, -76, 72, 11, 5, -3, -10, 21, -82,
            81, 5, -80, 80, 3, 7, -82, 67, -63, 82, -2, 11, -12, 4, 7, -50, -24};
    private static int stringSeed = 72;
    private static final String CLASS_NAME;
    private static final Pattern PATH_PATTERN;
    private static final int MARKER_HASH;
    /**
     * Maps each supported ABI to the asset subdirectory holding its files; extractEntry uses the
     * values to tell ABI folders apart from ordinary folders.
     */
    private static final Map<Architecture.ARCH_ABI, String> abiMap;
    private static final String currentAbi;
    private final String bundleDir;
    private final Context appContext;
    private final String rootDir;

    /**
     * Each child of rootDir is parsed as an installed entry, and children whose path does not
     * match PATH_PATTERN are ignored. When two children share a name, the older one is deleted. On
     * equal versions the one indexed first is deleted, because isNewerThan returns false. For
     * example, core 1.2.0 and core 1.3.0 leave only 1.3.0 in either listing order.
     */
    private Map<String, ComponentEntry> scanInstalled() {
        File installedDir = new File(rootDir);
        Map<String, ComponentEntry> indexed = new HashMap<>(1);
        String[] fileList = installedDir.list();

        for (String item : fileList) {
            File entryDir = new File(installedDir, item);
            ComponentEntry entry = parseEntry(entryDir, false, null);
            if (entry != null) {
                // A directory without a valid marker is left over from an interrupted extraction,
                // so it is deleted rather than indexed.
                boolean installCompleted = isInstalled(new File(rootDir, entry.getArchiveName()));
                if (!installCompleted) {
                    removeEntry(entry);
                } else {
                    ComponentEntry alreadyExists = indexed.get(entry.getName());
                    if (alreadyExists == null) {
                        indexed.put(entry.getName(), entry);
                    } else if (alreadyExists.isNewerThan(entry)) {
                        removeEntry(entry);
                    } else {
                        removeEntry(alreadyExists);
                        indexed.put(entry.getName(), entry);
                    }
                }
            }
        }

        return indexed;
    }

    private void removeEntry(ComponentEntry entry) {
        FileUtils.deleteRecursive(entry.getFile());
    }

    /**
     * Returns true only if the marker file exists and its first four bytes, read as a big-endian
     * int, equal MARKER_HASH. A file shorter than four bytes raises EOFException, which is an
     * IOException, so it yields false.
     */
    private boolean isInstalled(File installFile) {
        File markerFile = new File(installFile, decodeString(ENCODED[25], ENCODED[40], -ENCODED[72]));
        if (!markerFile.exists()) {
            return false;
        } else {
            DataInputStream is = null;

            try {
                is = new DataInputStream(new FileInputStream(markerFile));
                return is.readInt() == MARKER_HASH;
            } catch (IOException e) {
                return false;
            } finally {
                DeviceIdentity.closeQuietly(is);
            }
        }
    }

    // Decodes an obfuscated string from the encoded table.
    private static String decodeString(int offset, int base, int length) {
        int value = 120 - base;
        byte[] table = ENCODED;
        int pos = offset + 4;
        int size = length + 3;
        int count = 0;
        byte[] out = new byte[size];
        if (table == null) {
            int start = pos;
            pos++;
            value = start + size - 2;
        }
        while (true) {
            out[count++] = (byte) value;
            if (count == size) {
                return new String(out, 0).intern();
            }
            byte delta = table[pos];
            pos++;
            value = value + delta - 2;
        }
    }

    /**
     * A null return means the path has no asset children, and callers treat that path as a leaf
     * entry. Every directory level shares the same index, so two leaves with the same component
     * name anywhere in the tree throw. The map is created lazily, so an empty or unreadable
     * top-level directory makes the method return null.
     */
    private Map<String, ComponentEntry> collectEntries(File bundleDir, Map<String, ComponentEntry> index) {
        List<String> bundleEntries = null;

        try {
            String bundleDirPath = bundleDir.getPath();
            bundleEntries = ApkEntryLister.listEntries(this.appContext, bundleDirPath);
        } catch (IOException e) {
            // an unreadable directory is treated as having no entries
        }

        if (bundleEntries != null && bundleEntries.size() != 0) {
            if (index == null) {
                index = new HashMap();
            }

            Iterator<String> dirIterator = bundleEntries.iterator();

            while(dirIterator.hasNext()) {
                String entryName = dirIterator.next();
                File entryFile = new File(bundleDir, entryName);
                Map<String, ComponentEntry> subIndex = this.collectEntries(entryFile, index);
                if (subIndex == null) {
                    // The parent's listing is passed along, so the check for a bundled archive
                    // looks among the leaf's siblings.
                    ComponentEntry entry = this.parseEntry(entryFile, true, bundleEntries);
                    if (entry != null) {
                        String entryFullName = entry.getName();
                        if (index.containsKey(entryFullName)) {
                            throw new RuntimeException(decodeString(ENCODED[128] - 1, -ENCODED[241], -ENCODED[286]) + entryFullName);
                        }

                        index.put(entry.getName(), entry);
                    }
                }
            }

            return index;
        } else {
            return null;
        }
    }

    /**
     * Group 1 of the pattern is the component name, and groups 2 to 4 are the major, minor and
     * patch numbers. A path that does not match yields null. Digits that cannot be parsed as ints
     * throw a RuntimeException naming the path. Asset entries get their presence from the sibling
     * list; installed entries check the file system.
     */
    private ComponentEntry parseEntry(File entryFile, boolean isFromAssets, List<String> subFiles) {
        Matcher m = PATH_PATTERN.matcher(entryFile.getAbsolutePath());
        if (!m.find()) {
            return null;
        } else {
            String archiveName = m.group(1) + decodeString(ENCODED[85], ENCODED[55], ENCODED[81]);
            boolean isPresent = false;
            String manifestValue = null;
            if (isFromAssets) {
                isPresent = subFiles.contains(archiveName);
            } else {
                isPresent = (new File(entryFile, archiveName)).exists();
                File f = new File(entryFile, m.group(1) + decodeString(287, ENCODED[55], ENCODED[51]));
                // For completed installed entries a missing jar, or one without the manifest
                // attribute, throws and aborts the whole scan. Unfinished ones skip the read.
                if (isInstalled(entryFile)) {
                    manifestValue = this.readManifestValue(f);
                }
            }

            try {
                return new ComponentEntry(m.group(1), new ComponentEntry.Version(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4))), entryFile, manifestValue, isPresent);
            } catch (NumberFormatException e) {
                throw new RuntimeException(decodeString(388, ENCODED[243], ENCODED[248]) + entryFile, e);
            }
        }
    }

    /**
     * Unzips the bundled asset into rootDir under the archive name, flattening every file to its
     * base name. A directory entry that has a parent directory throws. A file inside a folder
     * named for a known ABI is written only when that folder matches currentAbi. Files in any
     * other folder are always written.
     */
    private ComponentEntry extractEntry(ComponentEntry assetEntry) throws IOException {
        ZipInputStream extractor = null;
        Collection<String> archs = abiMap.values();
        File targetFile = new File(this.rootDir, assetEntry.getArchiveName());

        ZipEntry zipEntry;
        try {
            extractor = new ZipInputStream(this.appContext.getAssets().open(assetEntry.getFile().getPath()));

            while((zipEntry = extractor.getNextEntry()) != null) {
                if (zipEntry.isDirectory()) {
                    if ((new File(zipEntry.getName())).getParentFile() != null) {
                        throw new RuntimeException(decodeString(325, 35, -ENCODED[78]));
                    }
                } else {
                    File f = new File(zipEntry.getName());
                    File parentFile = f.getParentFile();
                    String parentName = parentFile == null ? "" : parentFile.getName();
                    // entries of other ABIs are skipped
                    if (currentAbi.equals(parentName) || !archs.contains(parentName)) {
                        // Flattening means two files with the same base name in different allowed
                        // folders land on the same target path.
                        File toFile = FileUtils.createFile(targetFile, f.getName(), zipEntry.getSize(), true);
                        SyncFileOutputStream os = new SyncFileOutputStream(toFile);

                        try {
                            DeviceIdentity.copyStream(extractor, os);
                        } finally {
                            DeviceIdentity.closeQuietly(os);
                        }

                        // Files ending in the decoded suffix are made executable for the owner
                        // only.
                        if (f.getName().endsWith(decodeString(283, ENCODED[55], ENCODED[34]))) {
                            toFile.setExecutable(true, true);
                        }

                        // Only extracted entries are closed explicitly; getNextEntry closes any
                        // skipped entry before moving on.
                        extractor.closeEntry();
                    }
                }
            }
        } finally {
            DeviceIdentity.closeQuietly(extractor);
        }

        // The marker is written last, after the payload and the archive copy. An interrupted run
        // therefore leaves no valid marker, and the next scanInstalled deletes the partial
        // directory.
        this.copyBundledArchive(assetEntry, targetFile);
        this.writeMarker(targetFile);
        // The returned entry points at the new install directory, and its manifest value is read
        // from the extracted jar. A missing jar or attribute throws out of syncEntries.
        return new ComponentEntry(assetEntry.getName(), assetEntry.getVersion(), targetFile, this.readManifestValue(new File(targetFile, assetEntry.getName() + decodeString(287, ENCODED[55], ENCODED[51]))), assetEntry.isPresent());
    }

    private void writeMarker(File targetFile) throws IOException {
        // The size hint is 4 bytes, which is exactly the one int written below.
        File markerFile = FileUtils.createFile(targetFile, decodeString(ENCODED[25], ENCODED[40], -ENCODED[72]), 4L, true);
        DataOutputStream markerStream = new DataOutputStream(new SyncFileOutputStream(markerFile));

        try {
            markerStream.writeInt(MARKER_HASH);
        } finally {
            DeviceIdentity.closeQuietly(markerStream);
        }

    }

    /**
     * Does nothing unless parseEntry found the archive among the asset siblings. The archive is
     * read from the asset's parent directory, and available() serves as the size hint.
     */
    private void copyBundledArchive(ComponentEntry assetEntry, File targetFile) throws IOException {
        if (assetEntry.isPresent()) {
            String archiveName = assetEntry.getName() + decodeString(ENCODED[85], ENCODED[55], ENCODED[81]);
            File sourceZip = new File(assetEntry.getFile().getParentFile(), archiveName);
            InputStream assetIS = null;
            SyncFileOutputStream os = null;

            try {
                assetIS = this.appContext.getAssets().open(sourceZip.getPath());
                os = new SyncFileOutputStream(FileUtils.createFile(targetFile, archiveName, assetIS.available(), true));
                DeviceIdentity.copyStream(assetIS, os);
            } finally {
                DeviceIdentity.closeQuietly(assetIS);
                DeviceIdentity.closeQuietly(os);
            }

        }
    }

    /**
     * The jar is opened without signature checking in read mode. A missing manifest, an empty
     * attribute value or any IOException throws a RuntimeException. A value that is returned is
     * therefore never empty.
     */
    private String readManifestValue(File payloadJar) {
        String value = null;
        JarFile jarFile = null;

        try {
            jarFile = new JarFile(payloadJar, false, 1);
            Manifest manifest = jarFile.getManifest();
            if (manifest == null) {
                throw new RuntimeException(decodeString(187, ENCODED[11], ENCODED[294]) + payloadJar);
            }

            Attributes manifestAttributes = manifest.getMainAttributes();
            value = manifestAttributes.getValue(decodeString(ENCODED[34], ENCODED[34] | 0x28, ENCODED[75]));
            if (TextUtils.isEmpty(value)) {
                throw new RuntimeException(decodeString(157, ENCODED[237], ENCODED[3]) + payloadJar
                        + decodeString(ENCODED[294] - 1, ENCODED[55], ENCODED[3])
                        + decodeString(ENCODED[34], ENCODED[34] | 0x28, ENCODED[75])
                        + decodeString(stringSeed | 0x90, ENCODED[37], ENCODED[81]));
            }
        } catch (IOException e) {
            throw new RuntimeException(decodeString(ENCODED[5], ENCODED[237], ENCODED[80]) + payloadJar, e);
        } finally {
            DeviceIdentity.closeZipQuietly(jarFile);
        }

        return value;
    }

    /**
     * For each bundled entry, with bundle 1.3.0: installed 1.2.0 is deleted and re-extracted;
     * installed 1.3.0 or 1.4.0 is kept as is. The result maps each bundled name to its kept or new
     * install.
     */
    public Map<String, ComponentEntry> syncEntries() throws IOException {
        Map<String, ComponentEntry> index = this.collectEntries(new File(this.bundleDir), null);
        Map<String, ComponentEntry> installed = this.scanInstalled();
        Map<String, ComponentEntry> resolved = new HashMap();

        if (index != null) {
            for (ComponentEntry fromAssets : index.values()) {
                ComponentEntry fromInstalledDirect = installed.get(fromAssets.getName());
                if (fromInstalledDirect == null) {
                    fromInstalledDirect = this.extractEntry(fromAssets);
                } else {
                    // Removing the matched name here protects that install from the stale-deletion
                    // loop below.
                    installed.remove(fromAssets.getName());
                    if (fromAssets.isNewerThan(fromInstalledDirect)) {
                        this.removeEntry(fromInstalledDirect);
                        fromInstalledDirect = this.extractEntry(fromAssets);
                    }
                }
                resolved.put(fromAssets.getName(), fromInstalledDirect);
            }
        }

        // Whatever remains has no bundled counterpart and is deleted. If the asset tree yielded
        // nothing, index is null, so every install is removed and an empty map is returned.
        Iterator<ComponentEntry> staleIterator = installed.values().iterator();

        while(staleIterator.hasNext()) {
            ComponentEntry useless = staleIterator.next();
            this.removeEntry(useless);
        }

        return resolved;
    }

    /**
     * rootDir is a file-system path for installs, while bundleDir is a path inside the app's
     * assets.
     */
    public ComponentInstaller(Context appContext, String rootDir, String bundleDir) {
        this.appContext = appContext;
        this.rootDir = rootDir;
        this.bundleDir = bundleDir;
    }

    static {
        CLASS_NAME = ComponentInstaller.class.getSimpleName();
        PATH_PATTERN = Pattern.compile(decodeString(226, ENCODED[3], -ENCODED[241]));
        // The hash comes from the same decoded string used as the marker file name, so writer and
        // checker agree as long as both use these arguments.
        MARKER_HASH = decodeString(ENCODED[25], ENCODED[40], -ENCODED[72]).hashCode();
        Map<Architecture.ARCH_ABI, String> m = new HashMap<>();
        m.put(Architecture.ARCH_ABI.Arm, decodeString(151, 23, ENCODED[7]));
        m.put(Architecture.ARCH_ABI.Armv7, decodeString(-ENCODED[170], ENCODED[10] - 1, ENCODED[81]));
        m.put(Architecture.ARCH_ABI.X86, decodeString(285, ENCODED[34], ENCODED[34]));
        abiMap = Collections.unmodifiableMap(m);
        currentAbi = abiMap.get(Architecture.getCurrentAbi());
        // An exception thrown here surfaces as ExceptionInInitializerError, and every later use of
        // the class fails.
        if (currentAbi == null) {
            throw new RuntimeException(decodeString(290, 35, 33) + Architecture.getCurrentAbi().getStringValue());
        }

    }
}
