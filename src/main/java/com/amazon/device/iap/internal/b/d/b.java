/*
 * Base for purchase updates requests. Before execution it runs the inherited preExecution, reads a
 * user id from the request's d() object under a decoded key, and gets a marketplace for that user
 * from util.b.a unless the constructor flag says to skip it. The result, null when skipped, is
 * handed to the inherited a method under another decoded key.
 */
package com.amazon.device.iap.internal.b.d;

import com.amazon.device.iap.internal.b.e_2;
import com.amazon.device.iap.internal.b.i;

/**
 * Base for purchase updates requests.
 */
abstract class b extends i {
  private static final byte[] $ = {51, 51, -104, 58, -25, -4, -8, -3, -10, -12, -4, 8, -12, 0, -25, 7, -1, -29, -2, 5,
      -4, -26, 8, -21, -5, 7, -20, 34, -34};
  private static int $$ = 17;
  /**
   * When true, util.b.a is never called and null is stored as the marketplace.
   */
  protected final boolean a_4;

  b(final e_2 request, final String requestName, final boolean skipMarketplaceLookup) {
    super(request, $($$ - 4, -$[7], $[13]).intern(), requestName);
    this.a_4 = skipMarketplaceLookup;
  }

  @Override
  protected void preExecution() {
    super.preExecution();

    final String userId = (String) b().d().a($($$ + 1, $[13], -$[16]).intern());
    // The lookup uses the user id just read, which may be null if d() holds nothing under that
    // key.
    final String marketplace = a_4 ? null : com.amazon.device.iap.internal.util.b.a(userId);
    a($($[13], -$[5], -$[16]).intern(), marketplace);
  }

  // Decodes a string constant from the byte table.
  private static String $(final int valueSeed, final int positionSeed, final int lengthSeed) {
    int index = 0;
    // The length is 16 - lengthSeed * 10, so a seed of 0 gives 16 characters and 1 gives 6. The
    // first read is at 24 - positionSeed * 5, the value starts at valueSeed + 99, and each next
    // character is the previous one minus the step minus 7.
    final int length = 16 - lengthSeed * 10;
    final byte[] table = $;
    int position = 23 - positionSeed * 5;
    int value = valueSeed + 99;
    final byte[] chars = new byte[length];
    final int last = length - 1;
    if (table == null) {
      value = value + -position - 7;
    }
    while (true) {
      position++;
      chars[index] = (byte) value;
      if (index == last) {
        return new String(chars, 0);
      }
      final byte step = table[position];
      index++;
      value = value + -step - 7;
    }
  }
}
