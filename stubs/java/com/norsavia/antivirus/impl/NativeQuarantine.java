package com.norsavia.antivirus.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the quarantine of the native engine, which cannot be had. Quarantined files are
 * kept in the quarantine folder under a new name, listed in its file "index" (one line a file:
 * quarantine name, file name, folder, threat name and time in seconds, separated by tabs).
 * Results are 0 for success, 2 when the file is missing, 5 for an I/O error.
 * It answers the quarantine requests that app.core.ScanEngine sends to the engine by request
 * code: 0 opens the folder, 1 remove, 2 clear, 3 add (path, threat name), 4 restore (name,
 * folder), 5 count, 7 list (from, count), 6 and 8 the engine's state checks.
 */
public final class NativeQuarantine {
    private final File dir;
    private final File index;

    public NativeQuarantine(File dir) {
        this.dir = dir;
        this.index = new File(dir, "index");
        dir.mkdirs();
    }

    /** Copies the file into quarantine; the caller deletes the original. */
    public synchronized int add(String source, String virusName) {
        File file = new File(source);
        if (!file.isFile()) {
            return 2;
        }
        List<String[]> items = list();
        String name = "q" + System.currentTimeMillis() + "_" + items.size();
        try {
            copy(file, new File(dir, name));
        } catch (IOException e) {
            return 5;
        }
        items.add(new String[]{name, file.getName(), file.getParent(), virusName, String.valueOf(System.currentTimeMillis() / 1000)});
        return save(items);
    }

    /** Moves the file back into the folder and takes it off the list. */
    public synchronized int restore(String name, String destDir) {
        List<String[]> items = list();
        for (String[] item : items) {
            if (item[0].equals(name)) {
                try {
                    new File(destDir).mkdirs();
                    copy(new File(dir, name), new File(destDir, item[1]));
                } catch (IOException e) {
                    return 5;
                }
                items.remove(item);
                new File(dir, name).delete();
                return save(items);
            }
        }
        return 2;
    }

    public synchronized int remove(String name) {
        List<String[]> items = list();
        for (String[] item : items) {
            if (item[0].equals(name)) {
                items.remove(item);
                new File(dir, name).delete();
                return save(items);
            }
        }
        return 2;
    }

    public synchronized void clear() {
        for (String[] item : list()) {
            new File(dir, item[0]).delete();
        }
        save(new ArrayList<String[]>());
    }

    public synchronized int count() {
        return list().size();
    }

    /**
     * @return the quarantined files in the order they came in, each as quarantine name, file
     * name, folder, threat name and time in seconds
     */
    public synchronized List<String[]> list() {
        List<String[]> items = new ArrayList<>();
        try {
            if (index.exists()) {
                for (String line : Files.readAllLines(index.toPath(), StandardCharsets.UTF_8)) {
                    if (!line.isEmpty()) {
                        items.add(line.split("\t", -1));
                    }
                }
            }
        } catch (IOException e) {
            // An unreadable list counts as empty.
        }
        return items;
    }

    private int save(List<String[]> items) {
        StringBuilder text = new StringBuilder();
        for (String[] item : items) {
            text.append(String.join("\t", item)).append('\n');
        }
        try {
            Files.write(index.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
            return 0;
        } catch (IOException e) {
            return 5;
        }
    }

    private static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
    }
}
