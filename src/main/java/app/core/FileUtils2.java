package app.core;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FileUtils2 {
    private static int seed = 67;
    private static final byte[] stringTable = new byte[]{80, 79, -12, 101, 0};

    // Rebuilds a string from the delta-encoded table.
    private static String decode(int size, int offset, int base) {
        int value = 35 - base * 3;
        int index = offset + 4;
        byte[] table = stringTable;
        int length = 2 - size * 4;
        int pos = -1;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value += index;
        }
        while (true) {
            pos++;
            index++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            value += table[index];
        }
    }

    public static List<File> moveFilesInto(File sourceDir, File targetDir) {
        return FileUtils2.moveFilesInto(sourceDir, targetDir, (List<File>) null);
    }

    public static List<File> moveFilesInto(File sourceDir, File targetDir, List<File> moved) {
        List<File> backups = new ArrayList<File>();
        for (File source : sourceDir.listFiles()) {
            File backup;
            if (source.isDirectory()) {
                continue;
            }
            File target = new File(targetDir, source.getName());
            if (target.exists()) {
                byte key;
                backup = new File(targetDir, decode(key = stringTable[4], key - 1, stringTable[4]).intern() + target.getName());
                backup.delete();
                if (!target.renameTo(backup)) {
                    FileUtils2.restoreFrom(backups, targetDir);
                    return null;
                }
                backups.add(backup);
            }
            if (!source.renameTo(target)) {
                FileUtils2.restoreFrom(backups, targetDir);
                return null;
            }
            if (moved == null) continue;
            moved.add(target);
        }
        return backups;
    }

    public static void restorePrefixed(File dir, File targetDir, String[] names) {
        FileUtils2.deleteNamed(dir, names);
        ArrayList<File> arrayList = new ArrayList<File>();
        File[] files = targetDir.listFiles();
        if (files != null) {
            for (File file : files) {
                byte key = stringTable[4];
                if (!file.getName().startsWith(decode(key, key - 1, stringTable[4]).intern())) continue;
                arrayList.add(file);
            }
            FileUtils2.restoreFrom(arrayList, targetDir);
        }
    }

    public static void deleteNamed(File dir, String[] names) {
        for (String name : names) {
            File file = new File(dir, name);
            if (!file.exists()) continue;
            FileUtils.deleteRecursive(file);
        }
    }

    public static void deleteAll(List<File> list) {
        for (File file : list) {
            file.delete();
        }
    }

    public static void restoreFrom(List<File> list, File dir) {
        for (File backup : list) {
            byte key;
            File original = new File(dir, backup.getName().substring(decode(key = stringTable[4], key - 1, stringTable[4]).intern().length()));
            original.delete();
            backup.renameTo(original);
        }
    }
}
