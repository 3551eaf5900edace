/*
 * Gives each installation an identifier stored in a file under the app's files directory. On first
 * use the identifier is a new upper-case random UUID, and later it is read back from that file.
 * getId caches the value in a static field behind a synchronized double check, so the file is read
 * or written only until the cache is set. The file name and the file access mode both come from
 * decodeString over the fixed byte table.
 */
package app.core;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.UUID;

public final class AppIdResolver {
  private static String cachedId;
  private static final byte[] encodedBytes = {27, 117, 88, -57, 8, -5, -15, 22, 0, -12, -5, -54, 54, -3, 19};
  private static int seed = 97;

  private AppIdResolver() {
  }

  /**
   * The ID is written in the default charset, and readId decodes it in the same charset, so the
   * two must stay in step.
   */
  private static String writeNewId(File idFile) throws IOException {
    FileOutputStream fileOutputStream = new SyncFileOutputStream(idFile);
    try {
      // Locale.US keeps the upper-casing the same whatever the device locale is.
      String id = UUID.randomUUID().toString().toUpperCase(Locale.US);
      fileOutputStream.write(id.getBytes(Charset.defaultCharset()));
      return id;
    } finally {
      fileOutputStream.close();
    }
  }

  /**
   * Builds bytes one at a time. The first byte is derived from value, and each later byte adds the
   * next table entry to the byte before it. count sets the output length and position sets where
   * reading starts in the table.
   */
  private static String decodeString(int position, int value, int count) {
    byte[] source = encodedBytes;
    byte[] character = new byte[12 - 11 * count];
    value = 7 * value + 107;
    count = 0;
    position = 4 - 3 * position;
    if (source == null) {
      value = character.length + position++;
    }
    while (true) {
      character[count] = (byte) value;
      count++;
      if (count == character.length)
        return new String(character, 0);
      value += source[position];
      position++;
    }
  }

  public static String getId(Context context) {
    if (cachedId == null)
      synchronized (AppIdResolver.class) {
        if (cachedId == null) {
          byte offset = encodedBytes[8];
          File file = new File(context.getFilesDir(), decodeString(offset, offset, offset).intern());
          try {
            if (!file.exists()) {
              cachedId = writeNewId(file);
            } else {
              cachedId = readId(file);
            }
          } catch (Exception exception) {
            // Any read or write failure is rethrown unchecked. cachedId stays null, so the next
            // call tries again.
            throw new RuntimeException(exception);
          }
        }
      }
    return cachedId;
  }

  private static String readId(File idFile) throws IOException {
    byte offset = encodedBytes[8];
    int next = offset + 1;
    RandomAccessFile file = new RandomAccessFile(idFile, decodeString(offset, next, next).intern());
    try {
      // The whole file is read into memory, and its length is cast to int.
      byte[] content = new byte[(int) file.length()];
      file.readFully(content);
      return new String(content, Charset.defaultCharset());
    } finally {
      file.close();
    }
  }
}
