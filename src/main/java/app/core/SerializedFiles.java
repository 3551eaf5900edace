package app.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Writes go through a side file, so a failed write leaves the previous target content in place.
 */
public final class SerializedFiles {
    private static final byte[] encodedData = {78, 10, -62, -118, 39, -38, -28};
    private static int seed = 78;

    public interface StreamHandler {

        void readFrom(FileInputStream fileInputStream) throws IOException;

        void writeTo(FileOutputStream fileOutputStream) throws IOException;
    }

    // Writes to a temporary file first, then replaces the target with it.
    public static boolean write(File target, StreamHandler handler) {
        // Side file is the target's absolute path plus a fixed suffix; read() must build the same
        // name.
        File tmpFile = new File(target.getAbsolutePath() + decodeString(0, 0, 0).intern());
        boolean res = false;
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(tmpFile);
            handler.writeTo(stream);
            // Set only after writeTo returns; a failing flush or close resets it to false.
            res = true;
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.flush();
                    stream.close();
                } catch (IOException e) {
                    res = false;
                }
            }
        }

        if (res) {
            // An empty side file is not moved over the target, yet the result stays true.
            if (tmpFile.length() > 0) {
                boolean delOk = true;
                if (target.exists()) {
                    // If the target cannot be deleted it is left as is and write returns false.
                    delOk = target.delete();
                }
                if (delOk) {
                    tmpFile.renameTo(target);
                } else {
                    res = false;
                }
            }
        }
        return res;
    }

    // Reads the file, falling back to the temporary file when the target is empty.
    public static boolean read(File source, StreamHandler handler) {
        File tmpFile = new File(source.getAbsolutePath() + decodeString(0, 0, 0).intern());
        boolean res = false;
        // A zero-length or missing source with a non-empty side file is read from the side file,
        // covering a stop between delete and rename.
        if (source.length() == 0 && tmpFile.exists() && tmpFile.length() > 0) {
            source = tmpFile;
        }
        if (source.exists()) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(source);
                handler.readFrom(fileInputStream);
                res = true;
            } catch (IOException e2) {
                e2.printStackTrace();
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e3) {
                    }
                }
            }
        }
        return res;
    }

    public static <T extends Serializable> boolean writeObject(File target, T object) {
        return write(target, new SerializableHolder(object));
    }

    /**
     * Returns null when reading fails or the stored class cannot be found.
     */
    public static <T extends Serializable> T readObject(File source) {
        SerializableHolder<T> holder = new SerializableHolder<>();
        if (read(source, holder)) {
            return holder.getValue();
        }
        return null;
    }

    // Decodes an obfuscated string from the data table.
    private static String decodeString(int idx, int delta, int delta2) {
        byte[] buf = new byte[(delta2 * 3) + 4];
        byte[] bArr = encodedData;
        int i = 3 - (idx * 4);
        int value = (delta * 2) + 46;
        if (bArr == null) {
            value = buf.length + value + 31;
        }
        int j = 0;
        while (true) {
            int p = j + 1;
            buf[j] = (byte) value;
            i++;
            if (p == buf.length) {
                return new String(buf, 0);
            }
            value += bArr[i] + 31;
            j = p;
        }
    }

    static class SerializableHolder<T extends Serializable> implements StreamHandler {
        private T value;

        SerializableHolder(T value) {
            this.value = value;
        }

        SerializableHolder() {
        }

        T getValue() {
            return this.value;
        }

        @Override
        public void readFrom(FileInputStream stream) throws IOException {
            ObjectInputStream in = new ObjectInputStream(stream);
            try {
                // Erased generic cast: a wrong stored type only fails later where the caller uses
                // the value.
                this.value = (T) in.readObject();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            in.close();
        }

        @Override
        public void writeTo(FileOutputStream stream) throws IOException {
            ObjectOutputStream out = new ObjectOutputStream(stream);
            out.writeObject(this.value);
            stream.getFD().sync();
            out.close();
        }
    }
}
