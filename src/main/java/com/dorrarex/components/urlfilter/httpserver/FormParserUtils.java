package com.dorrarex.components.urlfilter.httpserver;

import java.util.HashMap;

/**
 * Maps a lowercase file extension to a content type. The map is filled once, at class load, and
 * never changed afterwards.
 */
public final class FormParserUtils
{
  private static final byte[] stringTable = {107, 73, 8, 64, 4, -1, 18, 2, 8, -7, 11, -13, 21, -2, -67, 54, 18, 2, -13, 21, -2,
      -67, 61, -7, 23, -19, 20, -14, 17, -7, 9, 6, 0, -5, 8, -9, 4, 6, -10, 8, 0, -52, 67, 0, -5, 14, -5, 6, -10,
      8, 0, -52, 61, 8, -9, 4, 14, -5, 1, 6, -10, 8, 0, -52, 58, 4, -1, -13, 21, -2, -67, 59, 14, -5, 1};
  private static int stringKey = 218;
  private static final HashMap<String, String> CONTENT_TYPE_FOR_EXTENSION_MAP = new HashMap<>();

  static
  {
    String firstKey = decodeString(stringTable[32], -stringTable[9], stringTable[64] - 1);
    int firstLength = -stringTable[11];
    byte firstSeed = stringTable[28];
    CONTENT_TYPE_FOR_EXTENSION_MAP.put(firstKey, decodeString(firstLength, firstSeed, firstSeed | 0x20));
    // Some extensions below map to the same decoded content type.
    CONTENT_TYPE_FOR_EXTENSION_MAP.put(decodeString(stringTable[58], stringTable[32], stringTable[22]), decodeString(stringTable[31], stringTable[28], 56));
    CONTENT_TYPE_FOR_EXTENSION_MAP.put(decodeString(stringTable[58], -stringTable[33], stringTable[24] - 1), decodeString(-stringTable[9], stringTable[28], stringTable[32]));
    CONTENT_TYPE_FOR_EXTENSION_MAP.put(decodeString(stringTable[7], -stringTable[33], stringTable[10]), decodeString(-stringTable[9], stringTable[28], stringTable[32]));
    String secondKey = decodeString(stringTable[58], -stringTable[11], 35);
    int secondLength = -stringTable[9];
    byte secondSeed = stringTable[31];
    CONTENT_TYPE_FOR_EXTENSION_MAP.put(secondKey, decodeString(secondLength, secondSeed, secondSeed | 0x18));
    CONTENT_TYPE_FOR_EXTENSION_MAP.put(decodeString(stringTable[58], -stringTable[9], stringTable[71]), decodeString(stringTable[2], stringTable[31], stringTable[26]));
    CONTENT_TYPE_FOR_EXTENSION_MAP.put(decodeString(stringTable[7], -stringTable[9], 33), decodeString(stringTable[2], stringTable[31], stringTable[26]));
    byte lastLength = stringTable[58];
    byte lastValue = stringTable[4];
    CONTENT_TYPE_FOR_EXTENSION_MAP.put(decodeString(lastLength, lastValue, lastValue | 0x3b), decodeString(-stringTable[9], stringTable[31], stringTable[2]));
  }

  // Decodes one entry of the string table
  private static String decodeString(int length, int value, int offset)
  {
    int size = length + 2;
    byte[] table = stringTable;
    int index = 0;
    int current = value + 99;
    int position = 66 - offset;
    byte[] chars = new byte[size];
    int last = size - 1;
    if (table == null)
    {
      current = last + position - 2;
    }
    while (true)
    {
      chars[index] = (byte) current;
      int previous = index;
      position++;
      index++;
      if (previous == last)
      {
        return new String(chars, 0).intern();
      }
      current = current + table[position] - 2;
    }
  }

  private FormParserUtils()
  {
  }

  public static final String getContentTypeForUrl(String url)
  {
    // Only text after the last dot counts, even if that dot lies in a directory name.
    int dotIndex = url.lastIndexOf('.');
    if (dotIndex == -1)
    {
      // A null result means an unsupported type, which callers answer with an error.
      return null;
    }
    // Lowercasing lets upper- and mixed-case extensions hit the same entry. A trailing dot gives
    // an empty extension.
    String extension = url.substring(dotIndex + 1).toLowerCase();
    return CONTENT_TYPE_FOR_EXTENSION_MAP.get(extension);
  }
}
