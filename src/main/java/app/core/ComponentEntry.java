/*
 * Describes one installable component: its name, a three-part version, the directory or asset path
 * it lives at, whether its bundled archive was found, a string read from its jar manifest, and a
 * mutable active flag. ComponentInstaller creates instances and uses isNewerThan to decide what to
 * keep or replace. PluginEventHandler flips the active flag through the package-private setter
 * once a plugin reports activation or deactivation.
 */
package app.core;

import java.io.File;

public final class ComponentEntry {
    private static final byte[] ENCODED = {67, -120, 61, 91, -36, 34, 35};
    private static int stringSeed = 143;

    private final String name;
    private final File file;
    private final boolean present;
    private final Version version;
    private final String manifestValue;
    private boolean active;

    public String getArchiveName() {
        // The name is joined to the version with '.' and '_' separators and then a decoded suffix,
        // so name "core" at version 1.2.3 gives "core.1_2_3" plus that suffix.
        return (new StringBuilder(this.name)).append('.').append(this.version.major).append('_').append(this.version.minor).append('_').append(this.version.patch).append(decodeString(0, 0, 0).intern()).toString();
    }

    public File getFile() {
        return this.file;
    }

    public boolean isPresent() {
        return this.present;
    }

    public Version getVersion() {
        return this.version;
    }

    public boolean isActive() {
        return this.active;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Package-private, so only classes in app.core can change activity; the other fields are fixed
     * at construction.
     */
    void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Compares major, then minor, then patch, and returns false for equal versions. For example
     * 2.0.0 against 1.9.9 gives true, 1.3.0 against 1.2.9 gives true, and 1.2.3 against 1.2.3
     * gives false. The argument must be non-null.
     */
    public boolean isNewerThan(ComponentEntry entry) {
        if (this.version.major > entry.version.major) {
            return true;
        } else if (this.version.major == entry.version.major) {
            if (this.version.minor > entry.version.minor) {
                return true;
            } else {
                return this.version.minor == entry.version.minor && this.version.patch > entry.version.patch;
            }
        } else {
            return false;
        }
    }

    ComponentEntry(String name, Version version, File file, String manifestValue, boolean present) {
        this.name = name;
        this.version = version;
        this.file = file;
        this.manifestValue = manifestValue;
        this.present = present;
    }

    // Decodes an obfuscated string from the encoded table.
    private static String decodeString(int offset, int length, int base) {
        byte[] table = ENCODED;
        int value = base * 2 + 46;
        int size = length * 4 + 4;
        int pos = offset * 3 + 4;
        int count = 0;
        byte[] out = new byte[size];
        int last = size - 1;
        if (table == null) {
            value = value + -pos + 30;
            pos++;
        }

        while(true) {
            out[count] = (byte) value;
            if (count == last) {
                return new String(out, 0);
            }

            byte delta = table[pos];
            count++;
            value = value + -delta + 30;
            pos++;
        }
    }

    public String getManifestValue() {
        return this.manifestValue;
    }

    /**
     * The public fields can be changed after construction, which also changes how an owning entry
     * compares and names its archive.
     */
    public static final class Version {
        private static final byte[] ENCODED = {119, -62, -58, 3, -59, 58, 13, -59, 58, 13, -59};
        private static int stringSeed = 144;
        public int major;
        public int minor;
        public int patch;

        public Version(int major, int minor, int patch) {
            this.major = major;
            this.minor = minor;
            this.patch = patch;
        }

        @Override
        public String toString() {
            // The three version numbers are passed, in order, to a format pattern built by
            // decodeString.
            return String.format(decodeString(0, 0, 0).intern(), this.major, this.minor, this.patch);
        }

        // Decodes an obfuscated string from the encoded table.
        private static String decodeString(int base, int offset, int length) {
            byte[] table = ENCODED;
            int value = base * 4 + 37;
            int size = length * 3 + 8;
            int count = 0;
            int pos = offset * 4 + 4;
            byte[] out = new byte[size];
            if (table == null) {
                value = pos + -size + 4;
                pos++;
            }

            while(true) {
                out[count++] = (byte) value;
                if (count == size) {
                    return new String(out, 0);
                }

                value = value + -table[pos] + 4;
                pos++;
            }
        }
    }
}
