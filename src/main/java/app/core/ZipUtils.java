/*
 * Builds, extends and extracts ZIP archives with java.util.zip streams. zipDirectory walks a
 * directory tree through addDirectory and addFile, naming each entry by stripping a base path
 * prefix from the file's absolute path. addEntry copies an archive into a temporary file, appends
 * one entry and renames the result over the original. unzip writes each file entry under a target
 * directory once isWithin confirms its canonical path stays inside it. Streams are closed in
 * finally blocks through StreamUtils.closeQuietly.
 */
package app.core;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public final class ZipUtils {

    /**
     * Source table for decode, which builds the exception messages and path fragments below at
     * runtime.
     */
    private static final byte[] encoded = {104, -66, 81, 15, 13, -10, -5, -29, -10, -5, 5,
        -1, 66, -86, 3, 77, -69, -17, 11, 2, -21, 13, 67, -72, -11, 1, 6, -3, -15,
        54, 24, -39, -11, 11, 0, -19, 3, -5, -9, 87, -69, 0, -15, 69, -79, 82, -68,
        -5, 67, -80, -9, 7, -2, 74, -67, -15, 8, 66, -69, 0, -15, 69, -79, 82,
        -68, -5, 67, -67, 63, -72, -5, -5, 5, -86, 3, 77, -29, -10, -5, 5, -1, 66,
        -86, 3, 77, -79, -4, -9, 15, 67};
    private static int key = 199;

    // Rebuilds a string from the encoded byte table.
    private static String decode(int mode, int nbytes, int end)
    {
        // The first output byte is nbytes + 32, and each later byte is the previous one minus
        // (table entry + 2), reading entries from index 76 - end * 3 onward. The result has 43 -
        // mode bytes, so mode must stay below 43; mode 42 yields a single byte and reads no table
        // entry.
        int x = nbytes + 32;
        int n = 43 - mode;
        byte[] x_array = encoded;
        int i = 0;
        int ndx = 75 - end * 3;
        byte[] output = new byte[n];
        
        if (x_array == null) {
            x = ndx + -n - 2;
        }

        for ( ;; ) {
            output[i] = (byte) (x);
            i = i + 1;
            ndx = ndx + 1;
            if (i == n)
            return new String(output, 0).intern();
            x += -x_array[ndx] - 2;
        }
    }

    public static void zipDirectory(final File dirToZip, final File zipFile) throws IOException
    {
        if (dirToZip == null || !dirToZip.isDirectory())
        {
            throw new IllegalArgumentException(decode(encoded[34], encoded[34] | 0x24, encoded[3]));
        }
        
        ZipOutputStream zos = null;
        try
        {
            zos = new ZipOutputStream(new FileOutputStream(zipFile));
            // Absolute path plus a decoded suffix forms the prefix that addDirectory strips from
            // every file path, so entry names come out relative to dirToZip.
            addDirectory(dirToZip.getAbsolutePath() + decode(42, encoded[3], encoded[30]), dirToZip, zos);
        }
        finally
        {
            StreamUtils.closeQuietly(zos);
        }
    }

    public static void addEntry(final File zipFile, final InputStream data, String nameInZipFile) throws IOException
    {
        
        // The temporary archive is created beside zipFile so the final renameTo stays within the
        // same directory.
        File tmpZip = File.createTempFile(decode(-encoded[31], 84, encoded[30]), null, zipFile.getParentFile());
        
        ZipInputStream zis = null;
        ZipOutputStream zos = null;
        try
        {
            zis = new ZipInputStream(new FileInputStream(zipFile));
            zos = new ZipOutputStream(new FileOutputStream(tmpZip));
            
            for (ZipEntry entry = zis.getNextEntry(); entry != null; entry = zis.getNextEntry())
            {
                // Existing entries are copied in their original order, reusing their ZipEntry
                // metadata.
                zos.putNextEntry(entry);
                StreamUtils.copy(zis, zos);
                zis.closeEntry();
                zos.closeEntry();
            }
            
            // If nameInZipFile already exists in the archive, ZipOutputStream throws ZipException
            // here and the rename below is never reached, so the original archive is untouched.
            zos.putNextEntry(new ZipEntry(nameInZipFile));
            StreamUtils.copy(data, zos);
            zos.closeEntry();
        }
        finally
        {
            StreamUtils.closeQuietly((Closeable) zis);
            StreamUtils.closeQuietly(zos);
            // The caller's data stream is closed here too, so ownership passes to this method.
            StreamUtils.closeQuietly((Closeable) data);
        }
        
        // Renaming happens only after the finally block has closed zos, so the temporary file
        // holds a complete archive.
        if (!tmpZip.renameTo(zipFile))
        {
            throw new IOException(decode(28, 38, encoded[34]) + tmpZip.getAbsolutePath() + decode(-encoded[31], encoded[34], encoded[25]) + zipFile.getName());
        }
    }

    public static void unzip(final InputStream is, final File targetDirectory) throws IOException
    {
        ZipInputStream zis = new ZipInputStream(is);
        try
        {
            for (ZipEntry ze = zis.getNextEntry(); ze != null; ze = zis.getNextEntry())
            {
                File file = new File(targetDirectory, ze.getName());
                // An entry such as "../x.txt" resolves outside targetDirectory and aborts
                // extraction; entries written before it stay on disk.
                if (!isWithin(targetDirectory, file))
                {
                    throw new IOException("Zip entry is outside of the target directory: " + ze.getName());
                }
                // Directory entries create nothing themselves, so empty directories in the archive
                // are not recreated; parents appear only when a file needs them.
                if (!ze.isDirectory())
                {
                    File targetDir = file.getParentFile();
                    if (!targetDir.exists() || !targetDir.isDirectory())
                    {
                        if (!file.getParentFile().mkdirs())
                        {
                            throw new IOException(decode(18, 38, encoded[30] - 1) + file.getAbsolutePath());
                        }
                    }
                    
                    FileOutputStream fos = new FileOutputStream(file);
                    try
                    {
                        StreamUtils.copy(zis, fos);
                    }
                    finally
                    {
                        StreamUtils.closeQuietly(fos);
                    }
                }
                // Closing the entry skips any unread bytes so the next getNextEntry starts at the
                // following entry.
                zis.closeEntry();
            }
        }
        finally
        {
            StreamUtils.closeQuietly((Closeable) zis);
        }
    }

    private static boolean isWithin(final File baseDir, final File file) throws IOException
    {
        // A null baseDir falls back to the current working directory.
        String base = (baseDir != null ? baseDir : new File("")).getCanonicalPath();
        String path = file.getCanonicalPath();
        // Appending the separator stops a base of /data/out from accepting /data/outside/f; a path
        // equal to the base itself is still accepted.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    private static void addDirectory(final String basePath, final File dirToZip, final ZipOutputStream zos) throws IOException
    {
        File[] files = dirToZip.listFiles();
        // Subdirectories are recursed into with the same basePath, and only regular files become
        // entries, so an empty directory adds nothing.
        for (File file : files)
        {
            if (file.isDirectory())
            {
                addDirectory(basePath, file, zos);
            }
            else
            {
                String concreteName = file.getAbsolutePath().replace(basePath, "");
                addFile(zos, file, concreteName);
            }
        }
    }

    private static void addFile(final ZipOutputStream zos, final File file, final String concreteName) throws IOException
    {
        zos.putNextEntry(new ZipEntry(concreteName));
        FileInputStream fileIS = null;
        try
        {
            fileIS = new FileInputStream(file);
            StreamUtils.copy(fileIS, zos);
        }
        finally
        {
            StreamUtils.closeQuietly((Closeable) fileIS);
            // The entry is closed in finally so it is finished even when copying fails, before the
            // exception propagates.
            zos.closeEntry();
        }
    }
}
