package app.core;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

public final class TextFiles {
    /**
     * The buffer is sized by available() and filled by one read(); the stream is closed here and
     * again in closeSafely.
     */
    private static String readAll(InputStream in) throws IOException {
        try {
            byte[] buf = new byte[in.available()];
            in.read(buf);
            in.close();
            return new String(buf, Charset.defaultCharset());
        } finally {
            closeSafely(in);
        }
    }

    public static String readText(String path) throws IOException {
        return readAll(new FileInputStream(path));
    }

    public static void writeText(String text, String path) throws IOException {
        BufferedWriter out = null;
        try {
            File file = new File(path);
            // The delete first means the append-mode stream below starts from an empty file.
            if (file.exists()) {
                file.delete();
            }
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(path), true), Charset.defaultCharset()));
            out.write(text);
            out.flush();
        } finally {
            closeSafely(out);
        }
    }

    /**
     * Returns false only when close throws; null counts as success.
     */
    public static boolean closeSafely(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }
}
