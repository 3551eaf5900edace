package app.core;

import android.os.Build;
import android.os.Environment;

import com.norsavia.shared.SdkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("PointlessBitwiseExpression")
public final class DuplicateFinder {
    private DuplicateFinder() {
    }

    private static final byte[] stringBytes = {50, -74, 38, -59, -59, 4, 9, 18, 58, -56, 4, 0, 13, 0, 7, -9, 8, 20, 8, -13, 21, 7, 8, -11, 20, 4, -7};

    private static int seed = 246;
    private static final String TAG = DuplicateFinder.class.getSimpleName();
    /**
     * Built at class load; static initializers run in textual order, so stringBytes and seed must
     * stay declared above this line.
     */
    private static final String[] commands = {decodeString(seed & 24, stringBytes[11], stringBytes[11] | 14).intern(), decodeString(seed & 333, stringBytes[6], stringBytes[11]).intern()};

    /**
     * One entry per output line; a line with fewer than four fields throws IllegalStateException
     * and aborts the whole read. The reader is always closed.
     */
    public static List<MountEntry> readMounts() throws IOException {
        Process process = Runtime.getRuntime().exec(commands);
        List<MountEntry> mounts = new ArrayList<>();

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(process.getInputStream(), Charset.defaultCharset()));
            while (true) {
                String line = reader.readLine();
                if (line != null) {
                    mounts.add(MountEntry.parse(line));
                } else {
                    return mounts;
                }
            }
        } finally {
            IoUtils.closeQuietly(reader);
            process.destroy();
        }
    }

    // Decodes an obfuscated string from the byte table.
    private static String decodeString(int off, int length, int iter) {
        // Output length is length + 3; table reads start at index iter + 4 and each next byte is
        // the previous minus the entry plus 6.
        int tmp = 115 - off;
        byte[] dictionary = stringBytes;
        int size = length + 3;
        int counter = -1;
        int index = iter + 4;
        byte[] s = new byte[size];
        int last = size - 1;

        if (dictionary == null) {
            tmp = last + -index++ + 6;
        }

        while (true) {
            counter = counter + 1;
            s[counter] = (byte) tmp;

            if (counter == last) {
                return new String(s, 0);
            }

            byte b = dictionary[index];
            index++;
            tmp = tmp + -b + 6;
        }
    }

    /**
     * Reports extra mount points of one filesystem: same device and same inode at another path.
     * Below API 17 nothing is checked; the second type is accepted only from API 21. On
     * IOException the paths found so far are returned.
     */
    public static Collection<String> findDuplicatePaths() {
        if (Build.VERSION.SDK_INT < 17) {
            return Collections.emptySet();
        }


        boolean matches;
        final Set<String> result = new HashSet<>();
        final Map<String, MountEntry> knownMounts = new HashMap<>();
        final boolean listVolumesCommandAvailable = Build.VERSION.SDK_INT >= 21;
        final String SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();

        try {
            for (final MountEntry entry : DuplicateFinder.readMounts()) {
                if (!entry.fsType.equals(decodeString(stringBytes[11], stringBytes[11] + 5, seed & 24).intern())) {
                    if (listVolumesCommandAvailable) {
                        matches = entry.fsType.equals(decodeString(stringBytes[12], stringBytes[12] & 3, -stringBytes[23]).intern());
                    } else {
                        matches = false;
                    }
                } else {
                    matches = true;
                }

                // Entries whose mount point does not exist are skipped before the inode lookup.
                if (matches && new File(entry.mountPoint).exists()) {
                    entry.inode = SdkUtils.getFileINode(entry.mountPoint);
                    MountEntry existingEntry = knownMounts.get(entry.device);
                    if (existingEntry == null) {
                        knownMounts.put(entry.device, entry);
                    } else if (existingEntry.inode == entry.inode) {
                        if (!entry.mountPoint.equals(existingEntry.mountPoint)) {
                            // The external storage path is always kept: if /mnt/x was seen first
                            // and the device then appears at that path, it becomes the stored
                            // entry and /mnt/x is reported instead.
                            if (SDCARD == null || !SDCARD.equals(entry.mountPoint)) {
                                result.add(entry.mountPoint);
                            } else {
                                knownMounts.put(entry.device, entry);
                                result.add(existingEntry.mountPoint);
                            }
                        }
                    }

                }
            }
        } catch (final IOException e) {
        }
        return result;
    }


    /**
     * Holds the first four fields of a mount line in the order device, mount point, type, options;
     * extra fields are ignored.
     */
    static final class MountEntry {
        private static final byte[] stringBytes = {119, -25, -29, -62, 37, 2, 5, -1, -84, 83, 1, -2, -9, 5, -7, -71, 77, 8, -2, 1, -84, 67, 12, -1, 6, -19, 8, 5, -78, 65, 19, -84, 76, -7, -4, 18, 1, -84, 20, -20, 84, -5, -4, -6, 9, 5, 41, 5, -20, -26};

        /**
         * 0 means no inode was looked up; toString then leaves it out.
         */
        private long inode;
        private static int seed = 204;
        private final String mountPoint;
        private final String fsType;
        private final String device;
        private final String options;

        private MountEntry(String device2, String mountPoint2, String fsType2, String options2) {
            this.device = device2;
            this.mountPoint = mountPoint2;
            this.fsType = fsType2;
            this.options = options2;
        }

        private static MountEntry parse(String s) {
            String[] parts = s.split(decodeString(stringBytes[10], stringBytes[7], stringBytes[7] + 1).intern());
            if (parts.length >= 4) {
                return new MountEntry(parts[0], parts[1], parts[2], parts[3]);
            }
            throw new IllegalStateException(decodeString(stringBytes[10] - 1, stringBytes[7], stringBytes[7] & 21).intern());
        }

        // Decodes an obfuscated string from the byte table.
        private static String decodeString(int a, int b, int c) {
            // Output length is 2 * c + 1 and the first value is 73 - 41 * a; offset moves before
            // each read, so with b = 0 the first entry added is text[5].
            int value = 73 - a * 41;
            byte[] text = stringBytes;
            int length = c * 2 + 1;
            int offset = b + 4;
            int i = 0;
            byte[] out = new byte[length];
            int last = length - 1;
            if (text == null) {
                value += last;
            }

            do {
                out[i] = (byte) value;
                offset++;
                if (i == last) {
                    return new String(out, 0);
                }
                i++;
                value += text[offset];
            } while (true);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(this.device).append(' ').append(this.mountPoint).append(' ').append(this.fsType).append(' ').append(this.options);
            if (this.inode != 0) {
                sb.append(decodeString(stringBytes[10], stringBytes[46], stringBytes[5]).intern()).append(this.inode);
            }
            return sb.toString();
        }
    }
}
