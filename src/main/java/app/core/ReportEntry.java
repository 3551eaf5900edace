/*
 * Holds impression and click counts under one key and registers with its owning AppController
 * whenever the counts are set. The public constructor takes the owner from
 * AdLogger.getLoaderFactory(). toBundle exports both counts as ints under keys produced by
 * decodeString, and reads them under the entry's own lock.
 */
package app.core;

import android.os.Bundle;
import android.support.annotation.Keep;

@Keep
public class ReportEntry {
  private final String key;
  private final AppController owner;
  private final Object lock = new Object();
  private int clicks;
  private int impressions;
  
  public ReportEntry(String key)
  {
    this(AdLogger.getLoaderFactory(), key);
  }
  
  ReportEntry(AppController owner, String key)
  {
    this.owner = owner;
    this.key = key;
  }
  
  // Decodes a string from the encoded table.
  private static String decodeString(int lengthSeed, int indexSeed, int valueSeed)
  {
    byte[] table = encodedTable;
    // Builds lengthSeed*2 + 5 bytes, starting from valueSeed*3 + 112 and reading steps from index
    // 8 - 4*indexSeed on; each later byte adds table[index] - 1. The two toBundle keys differ only
    // in indexSeed, by one, so their step reads start four entries apart.
    int length = lengthSeed * 2 + 5;
    int value = valueSeed * 3 + 112;
    int index = 8 - indexSeed * 4;
    int i = 0;
    byte[] result = new byte[length];
    if (table == null)
    {
      index++;
      value = length + value - 1;
    }
    for (;;)
    {
      int current = i;
      i++;
      result[current] = ((byte)value);
      if (i == length) {
        break;
      }
      int step = table[index];
      index++;
      value = value + step - 1;
    }
    return new String(result, 0);
  }
  
  public Bundle toBundle()
  {
    synchronized (lock)
    {
      Bundle bundle = new Bundle();
      bundle.putInt(decodeString(encodedTable[11] - 1, encodedTable[11], encodedTable[11] - 1).intern(), impressions);
      bundle.putInt(decodeString(encodedTable[11] - 1, encodedTable[11] - 1, encodedTable[11] - 1).intern(), clicks);
      return bundle;
    }
  }
  
  public void setCounts(int impressionCount, int clickCount)
  {
    synchronized (lock)
    {
      impressions = impressionCount;
      clicks = clickCount;
      // Registers again on every call; since putEntry replaces entries by key, the owner holds
      // this object once.
      owner.putEntry(key, this);
      return;
    }
  }
  
  private static int seed = 231;
  private static final byte[] encodedTable = {13, 13, 35, -79, -2, 2, -1, -2, -2, 2, -1, 1};
}
