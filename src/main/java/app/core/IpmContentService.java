/*
 * Serves content from a fixed directory under the external storage root. getMaterial reads a
 * translations file from that directory into a file-name-to-name map, honouring the default
 * locale. It then lists the files that pass ContentFileFilter and returns a Response with one
 * ContentReference for each file that has a translation. cacheReferences later copies each
 * referenced archive into a per-id cache directory, unzips it there and records that directory as
 * the reference's content path.
 */
package app.core;

import android.content.Context;
import android.os.Environment;

import com.dorrarex.components.ipm.ContentReference;
import com.dorrarex.components.ipm.IpmServiceImpl;
import com.dorrarex.components.ipm.Request;
import com.dorrarex.components.ipm.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

/**
 * Serves IPM content from files found in a directory on external storage.
 */
public class IpmContentService extends IpmServiceImpl {
    /**
     * Table that decodeString walks to build the directory name, the translations file name and
     * the line separator.
     */
    private static final byte[] encodedStrings = {
            58, 75, 111, -101, 7, -3, -5, 15, -69, 70, 4, -4
    };
    private static int keyOffset = 124;

    public IpmContentService(Context context, SettingsHolder settingsHolder, SessionOpener sessionOpener, ResultCallback resultCallback) {
        super(context, settingsHolder, sessionOpener, resultCallback);
    }

    @Override
    protected Response getMaterial(Request request, int i) {
        // The directory name is rebuilt on every call, so each request rescans the current state
        // of storage.
        File externalStorage = new File(
            Environment.getExternalStorageDirectory().getAbsolutePath(),
            decodeString(2, 0, -1).intern()
        );
        List<ContentReference> refs = new ArrayList<ContentReference>();
        Map<String, String> translations = new HashMap<String, String>();

        if (externalStorage.exists()) {
            loadTranslations(externalStorage, translations);
            File[] contents = externalStorage.listFiles(new ContentFileFilter(this));
            // listFiles returns null when the path is not a directory or cannot be read, so an
            // empty array stands in for it.
            for (File content : contents != null ? contents : new File[0]) {
                // Keyed by the plain file name. Files with no translation entry produce no
                // reference.
                String name = translations.get(content.getName());
                if (name != null) {
                    refs.add(new ContentReference(name, content.getAbsolutePath()));
                }
            }
            // When the directory exists but nothing matches, the Response carries an empty array.
            // Only a missing directory yields null.
            return new Response(
                refs.toArray(new ContentReference[refs.size()]), 300000L, false);
        }
        return null;
    }

    private void loadTranslations(File externalStorage, Map<String, String> translations) {
        File langFile = new File(externalStorage, decodeString(0, 0, 1).intern());
        Scanner scanner = null;

        try {
            scanner = new Scanner(new FileReader(langFile));

            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                // String.split treats the built separator as a regular expression and drops
                // trailing empty fields. A line that ends in the separator therefore has fewer
                // parts and may be skipped.
                String[] parts = line.split(decodeString(-encodedStrings[5], (-encodedStrings[5]) - 2, -((-encodedStrings[5]) - 2)).intern());
                if (parts.length == 3) {
                    String locale = parts[2];
                    // Example: with default locale en_US, a three-field line whose third field is
                    // de_DE is ignored. Later lines overwrite earlier ones, so a two-field line
                    // can replace a locale-specific entry.
                    if (Locale.getDefault().toString().equals(locale)) {
                        translations.put(parts[0], parts[1]);
                    }
                } else if (parts.length == 2) {
                    translations.put(parts[0], parts[1]);
                }
            }
        } catch (IOException e) {
            // A missing or unreadable file leaves the map with whatever lines were read so far,
            // and the request still proceeds.
            e.printStackTrace();
        } finally {
            if (scanner != null) {
                scanner.close();
            }
        }
    }

    @Override
    protected void cacheReferences(ContentReference[] refs) throws IOException {
        for (ContentReference ref : refs) {
            if (ref.getContentPath() == null) {
                File storage = StorageDirs.getCacheFile(super.context, ref.getId());
                String name = FileUtils.getFileName(ref.getUrl());
                File zip = new File(storage, name);

                // Three cases: with no directory, the archive is copied and then extracted. With
                // both directory and archive present, the copy is skipped and extraction runs
                // again. With the directory present but no archive, nothing happens and the
                // content path stays null.
                if (!storage.exists() || zip.exists()) {
                    if (!zip.exists()) {
                        storage.mkdirs();
                        // getUrl is treated as a local file path here, which is the absolute path
                        // getMaterial placed in the reference.
                        FileUtils.copyFile(new File(ref.getUrl()), zip);
                    }

                    // The stream is closed before the archive is deleted. An IOException from
                    // copying or unzipping propagates and leaves this reference's content path
                    // unset.
                    try (FileInputStream in = new FileInputStream(zip)) {
                        ZipUtils.unzip(in, storage);
                    }
                    zip.delete();
                    ref.setContentPath(storage.getAbsolutePath());
                }
            }
        }
    }

    // Builds a string from the encoded byte table.
    private static String decodeString(int length, int seed, int offset) {
        int pos = 0;
        // Produces 7-length*2 chars. The first is 105-seed*44, and each later one adds the table
        // byte at offset+5, offset+6 and so on.
        int size = 7 - length * 2;
        byte[] data = encodedStrings;
        int index = offset + 4;
        int value = 105 - seed * 44;
        byte[] out = new byte[size];
        int last = size - 1;
        if (data == null) {
            value = last + index;
        }
        while (true) {
            index++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            byte delta = data[index];
            pos++;
            value += delta;
        }
    }
}
