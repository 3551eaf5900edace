/*
 * Reads a per-architecture info file whose first line holds an integer version and a date, split
 * by a decoded delimiter. load chooses the file name from the current ABI. It returns null for
 * other ABIs or when reading or date parsing fails with an IOException. The date format is one
 * static SimpleDateFormat built from a decoded pattern and the default locale.
 */
package app.core;

import com.norsavia.shared.Architecture;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VersionRecord {

    private static final byte[] encodedBytes = new byte[]{
            38, 6, 122, 22, 2, 2, 2, 46, 2, -21, 2, 30, 2, -35, 2, -25, -6, -1, 9, 3, 70, -82, 7, 81, -78, 17, -15, 1, 16, 71, -3, -76, 73, 14, -85, 7, 5, 3, 9, 73, -82,
            7, 6, 8, -7, -3, 85, -65, -10, -4, 9, -4, 60, 28, -3, -61, -25, -6, -1, 9, 3, 70, -82, 7, 81, -78, 17, -15, 1, 16, 71, 8, 7, 11, -8, 56, -3, 4, 10, -67, 1, 2,
            8, 7, 11, 0, -15, 7, 65, -67, 1, 2
    };
    private static int limit = 180;

    private final Date date;
    private final int version;
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(decodeString((encodedBytes[85]), (encodedBytes[85]) + 32 + 30, ((encodedBytes[11]))),
            Locale.getDefault());

    // Builds a string from running differences over the encoded byte table.
    private static String decodeString(int offset, int offset2, int length) {
        byte[] bArr = encodedBytes;
        int value = offset2 + 59;
        int pos = -1;
        // The output length is 42 - length, and the value starts at offset2 + 59. Each step
        // subtracts the table byte and adds 2, read from offset + 4 onward. For example, length 40
        // gives 2 bytes and one table read.
        byte[] bArr2 = new byte[(42 - (length))];
        int length2 = bArr2.length - 1;
        int index = offset + 4;
        if (bArr == null) {
            value = value - index + 2;
            index++;
        }
        while (true) {
            pos++;
            bArr2[pos] = (byte) value;
            if (pos == length2) {
                return new String(bArr2, 0).intern();
            }
            value = value - bArr[index] + 2;
            index++;
        }
    }

    VersionRecord(File infoFile) throws IOException {
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(infoFile);
            String firstLine = IoUtils2.readLine(stream);
            // split takes a regular expression, so the decoded delimiter is treated as a regex;
            // fields after the second are ignored.
            String[] parts = firstLine.split(decodeString((encodedBytes[73]), (encodedBytes[85]), (encodedBytes[85] | 0x29)));
            // Fewer than two parts throw an IOException whose formatted message carries the path
            // and the part count.
            if (2 > parts.length) {
                throw new IOException(String.format(decodeString((encodedBytes[73]), (encodedBytes[73]), ((encodedBytes[85]))), infoFile.getAbsolutePath(), parts.length));
            }
            // A non-numeric version throws NumberFormatException, which is not an IOException and
            // so passes through both this constructor and load.
            version = Integer.parseInt(parts[0]);
            date = dateFormat.parse(parts[1]);
        } catch (ParseException e) {
            // A date that cannot be parsed becomes an IOException naming the file, with the
            // ParseException kept as its cause.
            throw new IOException(decodeString(limit & 0x7f, (encodedBytes[73]), 26) + infoFile.getAbsolutePath(), e);
        } finally {
            // Runs on every path, so the stream is released whether parsing succeeds or throws.
            IoUtils2.closeQuietly((Closeable) stream);
        }
    }

    public static VersionRecord load(File file) {
        // A null suffix means the current ABI has no info file, and load returns null without
        // touching disk.
        String suffix = resolveAbiSuffix();
        if (suffix != null) {
            try {
                return new VersionRecord(new File(file, suffix));
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    private static String resolveAbiSuffix() {
        Architecture.ARCH_ABI currentAbi = Architecture.getCurrentAbi();
        if (currentAbi == Architecture.ARCH_ABI.X86) {
            return decodeString(-(encodedBytes[79]), (encodedBytes[75]), ((encodedBytes[11])));
        } else if ((currentAbi == Architecture.ARCH_ABI.Armv7) || (currentAbi == Architecture.ARCH_ABI.Arm)) {
            // Arm and Armv7 share one file name, distinct from the X86 one.
            return decodeString(-(encodedBytes[24]), (encodedBytes[75]), ((encodedBytes[11]) + 1));
        } else {
            return null;
        }
    }

    public int getVersion() {
        return version;
    }

    public Date getDate() {
        // Returns a copy, so callers cannot change the stored date.
        return new Date(date.getTime());
    }

}
