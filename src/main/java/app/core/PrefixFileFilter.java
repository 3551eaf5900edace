/*
 * File filter that accepts entries whose name, not full path, starts with the prefix; an empty
 * prefix accepts every file.
 */
package app.core;

import java.io.File;
import java.io.FileFilter;

public final class PrefixFileFilter implements FileFilter {

    final String prefix;

    public PrefixFileFilter(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public boolean accept(File file) {
        return file.getName().startsWith(prefix);
    }
}
