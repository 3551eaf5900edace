/*
 * Base for requests built around a set of SKUs. The constructor passes a decoded name and the
 * caller's request name up to i and keeps the SKU set in field a for subclasses to iterate. It
 * then hands the same set to the inherited a method under a second decoded key.
 */
package com.amazon.device.iap.internal.b.c;

import com.amazon.device.iap.internal.b.e_2;
import com.amazon.device.iap.internal.b.i;

import java.util.Set;

/**
 * Base for requests that send a set of SKUs.
 */
abstract class c extends i {
  private static final byte[] $ = {105, -62, -29, 111, 8, -10, 2, 2, -15, 43, -43, 15, -8, 14, -5, 3, -19, 19};
  private static int $$ = 168;
  /**
   * The set is stored as the caller passed it (same reference), so later changes by the caller are
   * seen here.
   */
  protected final Set<String> a;

  c(final e_2 request, final String requestName, final Set<String> skus) {
    super(request, $(0, 1, $[6]).intern(), requestName);
    this.a = skus;
    a($($[6] - 1, $[6] - 1 - 1, $[6] - 1 - 2).intern(), skus);
  }

  // Decodes a string constant from the byte table.
  private static String $(final int valueSeed, final int lengthSeed, final int positionSeed) {
    final byte[] table = $;
    // The value starts at valueSeed * 12 + 103 and the length is lengthSeed * 8 + 4. Each step is
    // subtracted, and the result is not interned, so the constructor calls intern() itself.
    int value = valueSeed * 12 + 103;
    final int length = lengthSeed * 8 + 4;
    int index = 0;
    int position = positionSeed + 4;
    final byte[] chars = new byte[length];
    final int last = length - 1;
    if (table == null) {
      value += -position;
    }
    while (true) {
      chars[index] = (byte) value;
      position++;
      if (index == last) {
        return new String(chars, 0);
      }
      final byte step = table[position];
      index++;
      value += -step;
    }
  }
}
