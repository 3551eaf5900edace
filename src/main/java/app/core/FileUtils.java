package app.core;

import android.text.TextUtils;

import com.dorrarex.components.io.NotEnoughDiskSpaceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils {
    /**
     * A null or empty path is ignored.
     */
    public static void deleteDirectory(String path) {
        if (!TextUtils.isEmpty(path)) {
            deleteRecursive(new File(path));
        }
    }

    public static File createFile(File dir, String fileName, long dataSize, boolean forceCreate) throws IOException {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Needs 5 MiB of headroom: dataSize 1000 requires 5243880 usable bytes. A directory that
        // mkdirs failed to create reports 0 and throws.
        if (dir.getUsableSpace() < dataSize + 5242880) {
            throw new NotEnoughDiskSpaceException();
        }
        File file = new File(dir, fileName);
        // Without forceCreate an existing file keeps its content; createNewFile then returns
        // false.
        if (forceCreate && file.exists()) {
            file.delete();
        }
        file.createNewFile();
        return file;
    }

    public static String getFileName(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        // 47 is '/'. Returns null when there is no '/' or the path ends with one.
        int ind = filePath.lastIndexOf(47);
        if (ind != -1 && filePath.length() > ind + 1) {
            return filePath.substring(ind + 1);
        }
        return null;
    }

    /**
     * Children go first because File.delete fails on a non-empty directory; failed deletes are
     * ignored.
     */
    public static void deleteRecursive(File dir) {
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        deleteRecursive(file);
                    } else {
                        file.delete();
                    }
                }
            }
            dir.delete();
        }
    }

    public static void copyFile(File src, File dest) throws IOException {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            StreamUtils.copy(in, out);
        } finally {
            StreamUtils.closeQuietly(in);
            StreamUtils.closeQuietly(out);
        }
    }

    /**
     * Syncs the descriptor to the device before closing; any IOException is dropped.
     */
    public static void closeQuietly(FileOutputStream out) {
        if (out != null) {
            try {
                out.getFD().sync();
                out.close();
            } catch (IOException e) {
            }
        }
    }

    public static void writeBytes(byte[] bytes, File file) throws IOException {
        // false truncates an existing file instead of appending.
        FileOutputStream out = new FileOutputStream(file, false);
        try {
            out.write(bytes);
            out.flush();
        } finally {
            out.close();
        }
    }
}
