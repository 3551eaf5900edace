/*
 * Holds a table of typed settings, each built at class load from an identifier string and one or
 * two default values. decodeString rebuilds every identifier from the shared encodedBytes table,
 * so those static fields must stay above the settings that read them during initialization. Each
 * setting is a LazyValue wrapping a PrefValue source. LazyValue.get() returns a held value if
 * there is one. Otherwise it asks the source when FeatureFlags2.enabled is set and
 * PrefValue.hasProvider() is true, and in every other case returns its own local default.
 */
package app.core;

import com.google.android.gms.analytics.internal.zzm;
import com.google.android.gms.analytics.internal.zzo;

public final class StringTable {

  /**
   * Read in the shown code only by longSetting1's key. There 230 & 0x38 gives 32, so decodeString
   * builds a 20-character key. It must keep its place above that field so it holds 230 when the
   * initializer runs.
   */
  private static int seed = 230;

  /**
   * Serves as the delta table for decodeString and also supplies some call arguments by index.
   * Each call reads a fixed range of it during class initialization. An index outside the array
   * throws ArrayIndexOutOfBoundsException, and the class then fails to load.
   */
  private static final byte[] encodedBytes = {
    111, -12, -18, -18, 14, -12, 12, 14, -4, -10, -5, 17, -68, 64, -11, 24, -24, 18, 0, 5, 2, -20,
    14, -6, 10, -6, 14, -11, -57, 62, 14, -12, 12, 14, -4, -10, -5, 17, -68, 64, -11, 24, -24, 21,
    2, -4, 4, -12, 0, -4, 10, 2, 12, 0, -19, 18, -10, 14, -18, 3, 16, 1, 14, -12, 12, 14, -4, -10,
    -5, 17, -68, 70, -13, 14, 5, -12, -5, 3, -5, 5, 10, -2, -3, 10, 7, -69, 60, -4, 9, -6, -5, 6, 6,
    11, -15, 13, 0, 1, -8, -1, 18, -20, 15, -3, 4, 1, -2, 11, 14, -12, 12, 14, -4, -10, -5, 17, -68,
    64, -11, 24, -24, 14, 4, -11, -1, 12, -12, 6, 6, 11, -2, -14, 20, -16, 6, -8, 15, -3, 4, 1, -2,
    11, 14, -12, 12, 14, -4, -10, -5, 17, -68, 64, -11, 24, -24, 9, -1, 16, -20, 14, -6, 10, -6, 14,
    -11, 14, -12, 12, 14, -4, -10, -5, 17, -68, 70, -13, 14, 5, -12, -5, 3, -5, 5, 10, -2, -3, 10,
    7, -20, 7, 10, -12, 2, 11, -6, 0, 14, -12, 12, 14, -4, -10, -5, 17, -68, 70, -13, -1, 19, -2,
    -12, -5, 10, 8, 5, 2, 14, -12, 12, 14, -4, -10, -5, 17, -68, 64, -11, 24, -24, 4, 0, 20, -16, 6,
    -8, 18, 0, 5, 2, -20, 14, -6, 10, -6, 14, -11, 14, -12, 12, 14, -4, -10, -5, 17, -68, 64, -11,
    24, -24, 22, -4, -3, -5, 10, 6, -3, 5, -7, 10, -4, 3, 14, -12, 12, 14, -4, -10, -5, 17, -68, 57,
    4, 10, 2, 2, -20, 18, -14, 18, 3, 6, -25, 7, 20, -7, -10, 14, -8, 5, -7, 10, 7, -20, 11, -4, 52,
    0, 20, -16, 6, 14, -12, 12, 14, -4, -10, -5, 17, -68, 64, -3, 6, -14, 14, 4, -11, -1, 12, -12,
    6, 6, 11, -2, -14, 20, -16, 6, -8, 15, -3, 4, 1, -2, 11, 14, -12, 12, 14, -4, -10, -5, 17, -68,
    63, 4, -7, -7, 22, -18, 7, 14, -12, 12, 14, -4, -10, -5, 17, -68, 54, 13, -1, 4, 3, -12, 15, 1,
    -9, 7, 0, -14, 21, 2, -1, -16, 20, -14, 3, 19, -74, 62, 14, -12, 12, 14, -4, -10, -5, 17, -68,
    63, 4, -11, -1, 12, -12, 6, 6, 11, -2, -14, 20, -16, 6, -8, 15, -3, 4, 1, -2, 11, 14, -12, 12,
    14, -4, -10, -5, 17, -68, 53, 0, 20, -16, 6, -8, 20, -12, 16, -1, 8, -25, 11, 6, 7, -14, 14, 5,
    -20, 12, -61, 70, -13, -1, 13, 0, -9, 16, -68, 62, 14, -12, 12, 14, -4, -10, -5, 17, -68, 53, 0,
    20, -16, 6, 2, 6, -6, -7, 21, 2, -1, -16, 20, -14, 3, 19, -74, 62, 14, -12, 12, 14, -4, -10, -5,
    17, -68, 60, 6, -4, 12, -10, -7, 12, -2, 18, -24, 20, -10, 7, 0, -14, 25, -21, 18, -3, -4, 6,
    -6, -7, 22, -11, 11, -12, 15, -10, 8, -2, -7, 14, -12, 12, 14, -4, -10, -5, 17, -68, 70, -13,
    14, 5, -12, -5, 3, -5, 7, 10, -12, 2, 11, -6, 0, 14, -12, 12, 14, -4, -10, -5, 17, -68, 60, 6,
    -4, 12, -10, -7, 12, -12, 14, 4, -11, -1, 12, -12, 6, 6, 11, -2, -14, 20, -16, 6, -8, 15, -3, 4,
    1, -2, 11, 14, -12, 12, 14, -4, -10, -5, 17, -68, 64, -11, 24, -24, 10, 2, 12, 0, -19, 18, -10,
    14, -18, 20, -12, 13, 5, -15, 15, 2, -69, 62, 14, -12, 12, 14, -4, -10, -5, 17, -68, 64, -11,
    24, -24, 10, 2, 12, 0, -19, 18, -10, 14, -18, 6, 6, 11, -2, -14, 20, -16, 6, 14, -12, 12, 14,
    -4, -10, -5, 17, -68, 57, 4, 10, 2, 2, -20, 18, -14, 18, 3, 6, -25, 7, 20, -7, -10, 14, -8, 5,
    -7, 10, 7, -20, 24, -20, 18, -8, -7, 14, 7, 14, -12, 12, 14, -4, -10, -5, 17, -68, 54, -1, 13,
    4, -14, 9, -1, 8, 6, -68, 71, -10, 5, -7, -5, 14, -2, 5, -3, 12, 14, -12, 12, 14, -4, -10, -5,
    17, -68, 57, -4, 12, 1, -9, 0, 3, 9, -11, 20, -12, 15, -2, 0, 0, 6, -13, 15, -68, 62, -5, 54,
    -65, 14, -12, 12, 14, -4, -10, -5, 17, -68, 53, 0, 20, -16, 6, 2, 6, -6, -7, 7, 10, -9, 13, 0,
    -5, 6, 7, 14, -12, 12, 14, -4, -10, -5, 17, -68, 70, -13, 14, 5, -12, -5, 3, -5, 15, 3, 0, -4,
    12, -4, 4, -18, 11, 6, 7, -14, 14, 5, -20, 12, 14, -12, 12, 14, -4, -10, -5, 17, -68, 64, -11,
    24, -24, 21, 2, -4, 4, -12, 0, -4, 18, 3, -2, 2, -10, 14, 3, -10, -3, 15, -19, 18, -10, 14, -18,
    3, 16, 1, 14, -12, 12, 14, -4, -10, -5, 17, -68, 71, -4, -3, -5, 10, 6, -19, 18, -10, 14, -18,
    21, -13, -1, 14, -12, 12, 14, -4, -10, -5, 17, -68, 70, -13, 14, 5, -12, -5, 3, -5, 5, 10, -2,
    -3, 10, 7, -69, 69, -12, -1, 13, 0, 1, -8, -1, 18, -20, 22, -11, 11, -2, 6, 1, -7, -6, -5, 15,
    -3, 4, 1, -2, 11, 14, -12, 12, 14, -4, -10, -5, 17, -68, 70, -13, 14, 5, -12, -5, 3, -5, 5, 10,
    -2, -3, 10, 7, -69, 70, -13, -1, 13, 0, -9, -4, 5, 13, 0, 1, -8, -1, 18, -20, 6, 2, 8, -10, 25,
    -25, 15, -3, 4, 1, -2, 11, 14, -12, 12, 14, -4, -10, -5, 17, -68, 59, 13, 1, -3, -16, 5, 13, 0,
    1, -8, -1, 18, -10, 7, 0, -63, 54, 13, 0, 1, -8, -1, 18, -20, 22, -10, 5, -7, 11, 7, 0, -20, 15,
    -3, 4, 1, -2, 11, 53, 13, -2, 1, -6, -1, 18, 14, -12, 12, 14, -4, -10, -5, 17, -68, 64, -11, 24,
    -24, 10, 2, 12, -20, 14, -6, 10, -6, 14, -11, -57, 62, 14, -12, 12, 14, -4, -10, -5, 17, -68,
    55, 6, 11, -2, -14, 20, -16, 6, -8, 3, 12, -10, 18, -4, -13, 15, -3, 4, 1, -2, 11, 14, -12, 12,
    14, -4, -10, -5, 17, -68, 64, -11, 24, -24, 21, 2, -4, 4, -12, 0, -4, 10, 2, 12, 0, 14, -12, 12,
    14, -4, -10, -5, 17, -68, 59, 13, 1, -3, -16, 5, 13, 0, 1, -8, -1, 18, -10, 7, 0, -63, 69, -12,
    -3, 4, -4, 22, -10, 5, -7, 11, 7, 0, -20, 15, -3, 4, 1, -2, 11, 14, -12, 12, 14, -4, -10, -5,
    17, -68, 70, -13, 14, 5, -12, -5, 3, -5, 5, 10, -2, -3, 10, 7, -69, 72, -6, -8, 20, -7, -10, -1,
    18, -14, 0, -4, 20, -12, -1, 13, 0, 1, -8, -1, 18, -20, 15, -3, 4, 1, -2, 11, 14, -12, 12, 14,
    -4, -10, -5, 17, -68, 70, -9, 5, 4, -3, -6, -5, 7, 10, -9, 13, 0, -5, 6, 7, 13, 1, -3, -53, -10,
    1, 73, 1, 1, -72, 58, 9, 1, -7, 6, -6, -55, 53, 14, -12, 12, 14, -4, -10, -5, 17, -68, 54, 13,
    -1, 14, -12, 12, 14, -4, -10, -5, 17, -68, 64, -11, 24, -24, 6, 6, 11, -2, -14, 20, -16, 6, -8,
    3, 12, -10, 18, -4, -13, 15, -3, 4, 1, -2, 11, 14, -12, 12, 14, -4, -10, -5, 17, -68, 70, -13,
    14, 5, -12, -5, 3, -5, 5, 10, -2, -3, 10, 7, -69, 54, 13, 0, 1, -8, -1, 18, -20, 22, -10, 5, -7,
    11, 7, 0, -20, 15, -3, 4, 1, -2, 11, 14, -12, 12, 14, -4, -10, -5, 17, -68, 60, 6, 6, -13, -1,
    19, -2, -12, -5, 10, 8, 5, 2, 14, -12, 12, 14, -4, -10, -5, 17, -68, 64, -11, 24, -24, 10, 2, 12,
    0, -19, 18, -10, 14, -18, 4, 0, 20, -16, 6, 14, -12, 12, 14, -4, -10, -5, 17, -68, 71, -14, 15,
    2, -69, 55, 6, 11, -17, 2, 11, -6, -5, 20, -12, -1, 3, 5, 14, -16, 14, 14, -12, 12, 14, -4, -10,
    -5, 17, -68, 64, 3, 0, -4, 12, -4, 4, -8, 6, -6, -56, 70, -17, 13, 4, -3, -6, -5, 18, -10, 14,
    -8, 7, -10, -4, 15, -3, 4, 1, -2, 11, -5, 54, -65, -6, 39, 4, -18, 13, 1, -3, 4, -56, -10, 1,
    69, 1, -6, -61, 58, 9, 1, -7, 6, -6, -55, 53, 14, -12, 12, 14, -4, -10, -5, 17, -68, 54, 13, -1
  };

  /**
   * ofBoolean passes false to both the local default and the PrefValue, so get() yields false on
   * either path unless the provider stores something else. The key is 52 - 27 = 25 characters
   * long.
   */
  public static LazyValue<Boolean> defaultFlag =
      LazyValue.ofBoolean(decodeString(27, encodedBytes[84], 931), false);

  /**
   * The key length, starting character and start index here all come from table entries rather
   * than literals. Changing those entries changes this key as well as the others that read the
   * same positions.
   */
  public static LazyValue<Boolean> inputOnlyFlag =
      LazyValue.ofBoolean(
          decodeString(
              encodedBytes[132], encodedBytes[84], encodedBytes[84] | 0x508),
          true);

  /**
   * With ofStringPair, get() falls back to the first decoded string, while the PrefValue receives
   * the second. With arrayLen 35 and prefixIndex 1116, the key is 17 characters and reads table
   * bytes 344 through 359.
   */
  public static LazyValue<String> textSetting1 =
      LazyValue.ofStringPair(
          decodeString(35, encodedBytes[84], 1116),
          decodeString(48, 33, 0b1011000111),
          decodeString(44, 33, encodedBytes[84]));

  public static LazyValue<Long> longSetting1 =
      LazyValue.ofLong(decodeString(seed & 0x38, encodedBytes[84], 1214), 60L);

  /**
   * Both paths default to 0.5f. The key is 24 characters, read from index 849 onward.
   */
  public static LazyValue<Float> floatSetting =
      LazyValue.ofFloat(decodeString(28, encodedBytes[84], 611), 0.5f);

  /**
   * The two values differ. When the provider path is skipped, get() returns 2000, while the
   * PrefValue is built with 20000 as its own default.
   */
  public static LazyValue<Integer> intSetting1 =
      LazyValue.ofIntPair(decodeString(27, encodedBytes[84], 379), 2_000, 20_000);

  public static LazyValue<Integer> intSetting2 =
      LazyValue.ofInt(decodeString(encodedBytes[208], encodedBytes[84], 1430), 2_000);

  public static LazyValue<Integer> intSetting3 =
      LazyValue.ofInt(decodeString(encodedBytes[95], encodedBytes[84], 0b1010001001), 100);

  /**
   * When the provider path is not taken, get() returns 1,800,000. The PrefValue was handed 120,000
   * instead.
   */
  public static LazyValue<Long> longSetting2 =
      LazyValue.ofLongPair(
          decodeString(encodedBytes[43], encodedBytes[84], 0b10000101101),
          1_800_000L,
          120_000L);

  /**
   * The two values are equal, so this behaves the same as ofLong with 5000.
   */
  public static LazyValue<Long> longSetting3 =
      LazyValue.ofLongPair(
          decodeString(encodedBytes[95], encodedBytes[84], 0b1110001011), 5_000L, 5_000L);

  public static LazyValue<Long> longSetting4 =
      LazyValue.ofLong(decodeString(encodedBytes[11], encodedBytes[84], 0b10001111110), 120_000L);

  public static LazyValue<Long> longSetting5 =
      LazyValue.ofLong(
          decodeString(encodedBytes[11], encodedBytes[84], 1352), 7_200_000L);

  public static LazyValue<Long> longSetting6 =
      LazyValue.ofLong(decodeString(encodedBytes[43], encodedBytes[84], 0b110011001), 7_200_000L);

  public static LazyValue<Long> longSetting7 =
      LazyValue.ofLong(decodeString(encodedBytes[11], encodedBytes[84], 0b11001110), 32_400_000L);

  public static LazyValue<Integer> intSetting4 =
      LazyValue.ofInt(decodeString(encodedBytes[43], encodedBytes[84], 0b1101000110), 20);

  public static LazyValue<Integer> intSetting5 =
      LazyValue.ofInt(decodeString(encodedBytes[15], encodedBytes[84], 0b1101000), 20);

  /**
   * The default value is itself decoded from the table. Its length and starting character depend
   * on entries 43 and 18.
   */
  public static LazyValue<String> textSetting2 =
      LazyValue.ofString(
          decodeString(29, encodedBytes[84], 126),
          decodeString(
              encodedBytes[43],
              encodedBytes[18],
              encodedBytes[18] | 0xec));

  public static LazyValue<String> textSetting3 =
      LazyValue.ofString(
          decodeString(31, encodedBytes[84], 1264),
          decodeString(
              encodedBytes[132],
              encodedBytes[18],
              encodedBytes[18] | 0b0000000));

  public static LazyValue<String> textSetting4 =
      LazyValue.ofString(
          decodeString(27, encodedBytes[84], 0b100000100),
          decodeString(
              44,
              encodedBytes[280],
              encodedBytes[280] | 0x180));

  public static LazyValue<String> textSetting5 =
      LazyValue.ofString(
          decodeString(encodedBytes[512], encodedBytes[84], 708),
          decodeString(
              46,
              encodedBytes[280],
              1155));

  /**
   * 0b10100100110 is 1318, so the index starts at 141 and the first byte read is at 142. The key
   * is 24 characters.
   */
  public static LazyValue<Integer> intSetting6 =
      LazyValue.ofInt(decodeString(28, encodedBytes[84], 0b10100100110), 2_036);

  /**
   * Default and provider fallback are the same name() string, so both paths agree unless the
   * provider stores a different value.
   */
  public static LazyValue<String> textSetting6 =
      LazyValue.ofStringPair(
          decodeString(encodedBytes[15] - 1, encodedBytes[84], 1000),
          zzm.zzNJ.name(),
          zzm.zzNJ.name());

  public static LazyValue<String> textSetting7 =
      LazyValue.ofString(
          decodeString(encodedBytes[132], encodedBytes[84], 0b10001001100), zzo.zzNQ.name());

  public static LazyValue<Integer> intSetting7 =
      LazyValue.ofInt(decodeString(encodedBytes[132], encodedBytes[84], 869), 20);

  public static LazyValue<Integer> intSetting8 =
      LazyValue.ofInt(decodeString(encodedBytes[512] + 1, encodedBytes[84], 434), 8_192);

  public static LazyValue<Integer> intSetting9 =
      LazyValue.ofInt(decodeString(encodedBytes[512], encodedBytes[84], 0b10110110000), 8_192);

  public static LazyValue<Integer> intSetting10 =
      LazyValue.ofInt(decodeString(encodedBytes[43], encodedBytes[84], 0b10011011100), 8_192);

  public static LazyValue<String> textSetting8 =
      LazyValue.ofString(
          decodeString(encodedBytes[259], encodedBytes[84], 740),
          decodeString(
              45,
              encodedBytes[305],
              0b10010101011));

  /**
   * The default works out to 1,200 × 3 = 3600 on both paths.
   */
  public static LazyValue<Integer> intSetting11 =
      LazyValue.ofInt(decodeString(encodedBytes[6], encodedBytes[84], encodedBytes[84] | 0x408), 1_200 * 3);

  public static LazyValue<Long> longSetting8 =
      LazyValue.ofLong(decodeString(encodedBytes[17], encodedBytes[84], 0b1010101010), 86_400_000L);

  public static LazyValue<Integer> intSetting12 =
      LazyValue.ofInt(decodeString(encodedBytes[46], encodedBytes[84], 488), 60_000);

  /**
   * The same table entry sets both the key length and its starting character.
   */
  public static LazyValue<Integer> intSetting13 =
      LazyValue.ofInt(decodeString(encodedBytes[84], encodedBytes[84], 0b101100011), 61_000);

  public static LazyValue<Long> longSetting9 =
      LazyValue.ofLong(decodeString(encodedBytes[259], encodedBytes[84], 769), 86_400_000L);

  public static LazyValue<String> textSetting9 =
      LazyValue.ofString(decodeString(encodedBytes[11], encodedBytes[84], 0b10010100101), "");

  public static LazyValue<Integer> intSetting14 =
      LazyValue.ofInt(decodeString(encodedBytes[6], encodedBytes[84], 808), 0);

  public static LazyValue<Boolean> flagSetting2 =
      LazyValue.ofBoolean(decodeString(encodedBytes[43], encodedBytes[84], 0b1001101), false);

  public static LazyValue<Long> longSetting10 =
      LazyValue.ofLongPair(
          decodeString(encodedBytes[19], encodedBytes[84], 1398), 10_000L, 10_000L);

  public static LazyValue<Long> longSetting11 =
      LazyValue.ofLong(decodeString(encodedBytes[19], encodedBytes[84], 0b10101100), 5_000L);

  public static LazyValue<Long> longSetting12 =
      LazyValue.ofLong(decodeString(encodedBytes[18], encodedBytes[84], 0b1000011011), 5_000L);

  public static LazyValue<Long> longSetting13 =
      LazyValue.ofLong(
          decodeString(encodedBytes[18], encodedBytes[84], encodedBytes[84] | 0b100110000),
          60_000L);

  public static LazyValue<Long> longSetting14 =
      LazyValue.ofLong(decodeString(encodedBytes[20], encodedBytes[84], 0b1001001100), 1_800_000L);

  public static LazyValue<Long> longSetting15 =
      LazyValue.ofLong(
          decodeString(encodedBytes[93], encodedBytes[84], encodedBytes[84] | 0b101000),
          86_400_000L);

  public static LazyValue<Long> longSetting16 =
      LazyValue.ofLong(
          decodeString(encodedBytes[24], encodedBytes[84], 972),
          5_000L);

  // Each output character is the previous one plus the next table byte minus one.
  private static String decodeString(int arrayLen, int extraOp, int prefixIndex) {

    byte[] array = encodedBytes;
    // Sets the first output byte to 104 minus extraOp. Each later byte comes from this running
    // value, which is truncated to a byte only when stored.
    int xorChar = 104 - extraOp;
    // Sets the key length from arrayLen, for example 52 - 27 = 25. An arrayLen above 52 makes the
    // array size negative and throws NegativeArraySizeException. An arrayLen of exactly 52 gives
    // an empty array, so the first store throws.
    int len = 52 - arrayLen;
    // The index is pre-incremented before each read, so the first table byte used is 1460 -
    // prefixIndex. With prefixIndex 931 and length 25, the reads cover positions 529 through 552.
    int index = 1459 - prefixIndex;

    byte[] out = new byte[len];
    int i = 0;
    // Marks the last output position. The loop returns right after writing it, so a key of length
    // n consumes exactly n - 1 table bytes.
    int padding = len - 1;
    if (array == null) {
      xorChar = xorChar + index - 1;
    }
    while (true) {
      // Advances the index even on the final pass. That is harmless, because the table read at 273
      // happens only after the return check.
      index++;
      out[i] = (byte) xorChar;
      if (i++ == padding) {
        // The String(byte[], int) constructor with high byte 0 maps each byte b to char (b &
        // 0xff). Characters therefore fall in 0–255 and no charset decoding happens. intern()
        // makes equal keys share one pooled instance.
        return new String(out, 0).intern();
      }
      // The sum is computed in int and may leave the byte range. The cast at 269 keeps only its
      // low 8 bits.
      xorChar = xorChar + array[index] - 1;
    }
  }

  /**
   * Pairs a PrefValue source with a local default returned when the source is not consulted.
   * Instances come only from the static factories, which share the private constructor.
   */
  public static final class LazyValue<V> {
    /**
     * Holds the factory's first value (named defaultValue there), which get() returns when the
     * provider path is not taken.
     */
    private final V fallbackValue;

    /**
     * Is built with the factory's second value, so a pair factory can give the provider side a
     * different default from the local one.
     */
    private final PrefValue<V> source;
    /**
     * Checked first by get(). When it is null, get() falls through to the source or the local
     * default.
     */
    private V cachedValue;

    /**
     * Passes the source to Preconditions.checkNotNull before storing it, so get() can call it
     * without its own null check.
     */
    private LazyValue(PrefValue<V> source, V fallbackValue) {
      Preconditions.checkNotNull(source);
      this.source = source;
      this.fallbackValue = fallbackValue;
    }

    /**
     * Like every single-value factory here, this forwards the same value twice, so the local
     * default and the PrefValue default match.
     */
    static LazyValue<Float> ofFloat(String prefsId, float defaultValue) {
      return ofFloatPair(prefsId, defaultValue, defaultValue);
    }

    /**
     * The PrefValue gets fallbackValue, while the LazyValue keeps defaultValue for use when the
     * provider path is skipped.
     */
    static LazyValue<Float> ofFloatPair(
        String prefsId, float defaultValue, float fallbackValue) {
      return new LazyValue<>(PrefValue.ofFloat(prefsId, fallbackValue), defaultValue);
    }

    static LazyValue<Integer> ofInt(String prefsId, int defaultValue) {
      return ofIntPair(prefsId, defaultValue, defaultValue);
    }

    /**
     * For example, intSetting1 passes 2000 and 20000. get() returns 2000 locally, and
     * PrefValue.ofInt receives 20000.
     */
    static LazyValue<Integer> ofIntPair(
        String prefsId, int defaultValue, int fallbackValue) {
      return new LazyValue<>(PrefValue.ofInt(prefsId, fallbackValue), defaultValue);
    }

    static LazyValue<Long> ofLong(String prefsId, long defaultValue) {
      return ofLongPair(prefsId, defaultValue, defaultValue);
    }

    /**
     * For example, longSetting2 passes 1,800,000 and 120,000. The first is kept locally, and the
     * second goes to PrefValue.ofLong.
     */
    static LazyValue<Long> ofLongPair(String prefsId, long defaultValue, long fallbackValue) {
      return new LazyValue<>(PrefValue.ofLong(prefsId, fallbackValue), defaultValue);
    }

    static LazyValue<String> ofString(String prefsId, String defaultValue) {
      return ofStringPair(prefsId, defaultValue, defaultValue);
    }

    /**
     * Used by textSetting1 and textSetting6, the only pair factories here given string values.
     */
    static LazyValue<String> ofStringPair(
        String prefsId, String defaultValue, String fallbackValue) {
      return new LazyValue<>(PrefValue.ofString(prefsId, fallbackValue), defaultValue);
    }

    static LazyValue<Boolean> ofBoolean(String prefsId, boolean defaultValue) {
      return ofBooleanPair(prefsId, defaultValue, defaultValue);
    }

    /**
     * Only ofBoolean calls this in the shown code, and it always passes equal values.
     */
    static LazyValue<Boolean> ofBooleanPair(
        String prefsId, boolean defaultValue, boolean fallbackValue) {
      return new LazyValue<>(PrefValue.ofBoolean(prefsId, fallbackValue), defaultValue);
    }

    /**
     * Chooses among three results in order: the held value, the source's value, and the local
     * default.
     */
    public V get() {
      if (cachedValue != null) {
        return cachedValue;
      }

      // The && short-circuits, so hasProvider() is not called when FeatureFlags2.enabled is false.
      // Both conditions are read again on every call.
      if (FeatureFlags2.enabled && PrefValue.hasProvider()) {
        // The result goes straight back to the caller without being stored in cachedValue, so each
        // call reaches the source again.
        return source.getSafe();
      }
      // This is the first value passed to the factory, even for pair factories whose PrefValue
      // holds a different one.
      return fallbackValue;
    }
  }
}
