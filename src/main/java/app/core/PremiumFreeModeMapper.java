/*
 * Static lookup from a feature index to the analytics action and label constants used by the
 * free-mode premium screens. Each method switches on the index and returns a fixed enum constant
 * for known values. For any other index it logs a message with the index appended and returns
 * null. Actions cover indices 0 to 3; both label mappings also cover 4, the all-features entry.
 */
package app.core;

import com.evvania.kmsshared.KMSLog;

public final class PremiumFreeModeMapper
{
  private static final byte[] encodedBytes = { 118, 57, 64, -102, 37, -11, 12, 3, 0, -13, -2, 17, -84, 84, 5, -9,
          -11, -43 };
  private static int seed = 129;
  /**
   * Log tag for the fallback messages, taken from the class's simple name.
   */
  private static final String tag = PremiumFreeModeMapper.class.getSimpleName();
  
  /**
   * Not instantiable; every member is static.
   */
  private PremiumFreeModeMapper() {}
  
  public static com.google.android.apps.analytics.easytracking.GA.PremiumIconsFreeModeActions getFreeModeAction(int index)
  {
    switch (index)
    {
    default: 
      // Callers must handle null; the same message text is rebuilt and interned on each unknown
      // index.
      KMSLog.log(tag, decodeString(encodedBytes[8] - 1, encodedBytes[8], encodedBytes[8]).intern() + index);
      return null;
    case 0: 
      return com.google.android.apps.analytics.easytracking.GA.PremiumIconsFreeModeActions.FreeModeAutoScan;
    case 1: 
      return com.google.android.apps.analytics.easytracking.GA.PremiumIconsFreeModeActions.FreeModeBrowser;
    case 2: 
      return com.google.android.apps.analytics.easytracking.GA.PremiumIconsFreeModeActions.FreeModeSMSAntiphishing;
    case 3: 
      return com.google.android.apps.analytics.easytracking.GA.PremiumIconsFreeModeActions.FreeModePrivacyProtection;
    }
  }
  
  public static com.google.android.apps.analytics.easytracking.GA.PremiumIconsFreeModeLabels getMoreInfoLabel(int index)
  {
    // Index 4 is valid here and in getBuyFromLabel, but not in getFreeModeAction.
    switch (index)
    {
    default: 
      KMSLog.log(tag, decodeString(encodedBytes[8] - 1, encodedBytes[8], encodedBytes[8]).intern() + index);
      return null;
    case 0: 
      return com.google.android.apps.analytics.easytracking.GA.PremiumIconsFreeModeLabels.MoreInfoAutoScan;
    case 1: 
      return com.google.android.apps.analytics.easytracking.GA.PremiumIconsFreeModeLabels.MoreInfoBrowser;
    case 2: 
      return com.google.android.apps.analytics.easytracking.GA.PremiumIconsFreeModeLabels.MoreInfoSMSanti;
    case 3: 
      return com.google.android.apps.analytics.easytracking.GA.PremiumIconsFreeModeLabels.MoreInfoPP;
    case 4: 
      return com.google.android.apps.analytics.easytracking.GA.PremiumIconsFreeModeLabels.MoreInfoAllFeatures;
    }
  }
  
  public static com.google.android.apps.analytics.easytracking.GA.PremiumIconsFreeModeLabels getBuyFromLabel(int index)
  {
    switch (index)
    {
    default: 
      KMSLog.log(tag, decodeString(encodedBytes[8] - 1, encodedBytes[8], encodedBytes[8]).intern() + index);
      return null;
    case 0: 
      return com.google.android.apps.analytics.easytracking.GA.PremiumIconsFreeModeLabels.BuyFromAutoScScreen;
    case 1: 
      return com.google.android.apps.analytics.easytracking.GA.PremiumIconsFreeModeLabels.BuyFromBrowserScreen;
    case 2: 
      return com.google.android.apps.analytics.easytracking.GA.PremiumIconsFreeModeLabels.BuyFromSMSanti;
    case 3: 
      return com.google.android.apps.analytics.easytracking.GA.PremiumIconsFreeModeLabels.BuyFromPPScreen;
    case 4: 
      return com.google.android.apps.analytics.easytracking.GA.PremiumIconsFreeModeLabels.BuyFromAllFeaturesScreen;
    }
  }
  
  // Rebuilds an obfuscated string from the byte table
  private static String decodeString(int offset, int lengthKey, int start)
  {
    // Produces 15 - lengthKey * 2 bytes. The first is start * 3 + 73, and each following byte adds
    // the next table entry, read from offset + 5 onward because pos advances before each read;
    // stored bytes keep only their low eight bits.
    byte[] table = encodedBytes;
    int pos = offset + 4;
    int value = start * 3 + 73;
    int index = 0;
    int length = 15 - lengthKey * 2;
    byte[] out = new byte[length];
    int last = length - 1;
    if (table == null) {
      value += pos;
    }
    for (;;)
    {
      out[index] = ((byte)value);
      // The post-increment compares the old index, so exactly length bytes are written before
      // returning.
      if (index++ == last) {
        return new String(out, 0);
      }
      pos++;
      value += table[pos];
    }
  }
}
