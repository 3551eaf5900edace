/*
 * Answers whether a numbered feature is enabled at a given level, using a fixed table. The table
 * has 48 rows, one for each feature from 0 to 47, and each row holds three flags for levels 0, 1
 * and 2, where 1 means enabled. isFeatureEnabled checks the upper bounds and then reads the flag.
 */
package app.core;

import android.util.SparseArray;

public class FeatureTable {
  /**
   * The initial capacity of 48 matches the number of keys put below.
   */
  private static final SparseArray<Integer[]> featureFlags = new SparseArray<>(48);
  
  static {
    // Column 0 is 1 in every row, so every feature in range is on at level 0. Column 1 is 1 in 24
    // rows. Column 2 is 1 in 11 rows, and each of those rows also has column 1 set, so level 2
    // enables a subset of level 1.
    featureFlags.put(0, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureFlags.put(1, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureFlags.put(2, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureFlags.put(3, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(0) });
    featureFlags.put(4, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureFlags.put(5, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(1) });
    featureFlags.put(6, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(0) });
    featureFlags.put(7, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(0) });
    featureFlags.put(8, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(0) });
    featureFlags.put(9, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureFlags.put(10, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureFlags.put(11, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(1) });
    featureFlags.put(12, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureFlags.put(13, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureFlags.put(14, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(0) });
    featureFlags.put(15, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(0) });
    featureFlags.put(16, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(0) });
    featureFlags.put(17, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureFlags.put(18, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureFlags.put(19, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(0) });
    featureFlags.put(20, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(1) });
    featureFlags.put(21, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureFlags.put(22, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureFlags.put(23, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(0) });
    featureFlags.put(24, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureFlags.put(25, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(1) });
    featureFlags.put(26, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureFlags.put(27, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureFlags.put(28, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureFlags.put(29, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(1) });
    featureFlags.put(30, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(0) });
    featureFlags.put(31, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureFlags.put(32, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(1) });
    featureFlags.put(33, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(0) });
    featureFlags.put(34, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureFlags.put(35, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(1) });
    featureFlags.put(36, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureFlags.put(37, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureFlags.put(38, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(1) });
    featureFlags.put(39, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureFlags.put(40, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(0) });
    featureFlags.put(41, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureFlags.put(42, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(1) });
    featureFlags.put(43, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureFlags.put(44, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(0) });
    featureFlags.put(45, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureFlags.put(46, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(1) });
    featureFlags.put(47, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(1) });
  }
  
  /**
   * LicenseManager2.allowFeature passes its mapped license state as the level, and that value is
   * always 0, 1 or 2.
   */
  public static boolean isFeatureEnabled(int feature, int level) {
    // Only the upper bounds are checked, so callers must pass non-negative feature and level
    // values. For example, feature 48 or level 3 returns false without reading the table.
    if (feature >= 48 || level >= 3)
      return false; 
    // Example: feature 5 at level 2 reads row {1,1,1}, whose index 2 is 1, so the result is true.
    // Feature 3 at level 2 reads {1,1,0}, so the result is false.
    return featureFlags.get(feature)[level].intValue() == 1;
  }
}
