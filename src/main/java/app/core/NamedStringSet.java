/*
 * Keeps a name plus a set built from the varargs names, so duplicate names collapse into one
 * entry.
 */
package app.core;

import java.util.HashSet;
import java.util.Set;

public abstract class NamedStringSet {
    private final String name;
    private final Set<String> values;

    public NamedStringSet(String name, String... names) {
        this.name = name;
        this.values = new HashSet<>(names.length);
        int count = names.length;

        for (int i = 0; i < count; ++i) {
            this.values.add(names[i]);
        }

    }
}
