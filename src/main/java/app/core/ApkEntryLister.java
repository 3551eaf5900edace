/*
 * Lists the distinct immediate children of a directory inside an APK, which is a zip archive. Each
 * entry under the prefix built from the directory is cut at its first separator after that prefix,
 * so files and subdirectory names come back once each, in the order the archive first yields them.
 */
package app.core;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ApkEntryLister {
  private static final byte[] decodeTable = new byte[] { 55, 29, 116, 114, -43, -25, -11, -40, -24, 43 };
  private static int seed = 248;

  // Builds a string from the packed byte table.
  private static String decodeString(int tableIndex, int vbyte, int start) {
    int length = 7 - tableIndex * 6;
    byte[] table = decodeTable;
    int value = 97 - start * 50;
    int index = vbyte + 4;
    int position = 0;
    byte[] decodedBytes = new byte[length];
    int last = length - 1;
    if (table == null) {
      value = index + -last - 25;
    }
    while (true) {
      index++;
      decodedBytes[position] = (byte) value;
      if (position == last) {
        return new String(decodedBytes, 0);
      }
      position++;
      value = value + -table[index] - 25;
    }
  }

  public static List<String> listEntries(Context context, String directory) throws IOException {
    // Uses the installed application's own base APK as the archive.
    return listEntries(context.getApplicationInfo().sourceDir, directory);
  }

  public static List<String> listEntries(String apkPath, String directory) throws IOException {
    // LinkedHashSet drops repeated names while keeping first-seen order, so entries a<sep>x and
    // a<sep>y under the prefix both reduce to a single a.
    Set<String> entries = new LinkedHashSet<>();
    ZipFile zip = null;
    try {
      zip = new ZipFile(apkPath);

      String normalizedDirectory = decodeString(0, -1, 0).intern() + directory;
      // Ends the prefix with the separator so that the startsWith test below matches only entries
      // inside the directory, not sibling names that merely begin with the same text.
      if (!normalizedDirectory.endsWith(decodeString(1, 5, 1).intern())) {
        normalizedDirectory += decodeString(1, 5, 1).intern();
      }

      for (ZipEntry entry : Collections.list(zip.entries())) {
        String entryName = entry.getName();
        // The strict length test skips the directory entry itself, whose name equals the prefix
        // and would give an empty child name.
        if (entryName.length() > normalizedDirectory.length() && entryName.startsWith(normalizedDirectory)) {
          String suffix = entryName.substring(normalizedDirectory.length());
          int slashIndex = suffix.indexOf(decodeString(1, 5, 1).intern());
          if (slashIndex == -1) {
            entries.add(suffix);
          } else {
            entries.add(suffix.substring(0, slashIndex));
          }
        }
      }
    } finally {
      // Runs even when opening or reading fails; zip is still null if the ZipFile constructor
      // threw.
      DeviceIdentity.closeZipQuietly(zip);
    }

    return new ArrayList<>(entries);
  }
}
