package app.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The record of the database files installed in a bases folder: a list file in that folder, one
 * file name a line. Files are added to it and the list is written by finish.
 */
public class ArchiveWriter {
    private final File listFile;
    private final Set<String> names = new LinkedHashSet<>();

    public ArchiveWriter(String directory) {
        this.listFile = new File(directory, "bases.lst");
        if (listFile.isFile()) {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(listFile), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    names.add(line);
                }
            } catch (IOException e) {
                names.clear();
            }
        }
    }

    /** Whether an earlier install left its record in the folder. */
    public boolean isEnabled() {
        return listFile.isFile();
    }

    /** Whether the record names a file of that name. */
    public boolean isIncluded(String name) {
        return names.contains(name);
    }

    /** Records an installed file; it must exist. */
    public void add(File file) throws IOException {
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        names.add(file.getName());
    }

    /** Writes the list. */
    public void finish() {
        try (Writer out = new OutputStreamWriter(new FileOutputStream(listFile), StandardCharsets.UTF_8)) {
            for (String name : names) {
                out.write(name + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
