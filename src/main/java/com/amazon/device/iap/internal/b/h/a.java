/*
 * Builds a command request on top of base class i. The constructor hands the base the request and
 * two fixed strings taken from the byte table. It then attaches the SKU id and the result string
 * through the inherited two-argument a calls and calls b(false). The success hook accepts every
 * result.
 */
package com.amazon.device.iap.internal.b.h;

import com.amazon.device.iap.internal.b.e_2;
import com.amazon.device.iap.internal.b.i;
import com.amazon.venezia.command.SuccessResult;

public class a extends i
{
  private static final byte[] ENCODED_STRINGS = {71, 75, -103, -43, 6, 27, -3, 12, -3, 29, -6, 16, -7, 10, 17, 14, 11, 6, 16, -7,
      10, 17, 14, 29, -11, -4, 16, 16, -7, 10, 17, 14, 42, -43, 8, 10, 17, 15, -11, 9, 23, -6};
  private static int seed = 188;

  public a(final e_2 request, final String skuId, final String resultString)
  {
    super(request, decode(-1, 0, ENCODED_STRINGS[13]).intern(), decode(ENCODED_STRINGS[16], ENCODED_STRINGS[16], 0).intern());
    int offset = ENCODED_STRINGS[15] - 1;
    a(decode(offset, offset & 3, -ENCODED_STRINGS[12]).intern(), skuId);
    a(decode(ENCODED_STRINGS[40] - 1, 1, 13).intern(), resultString);
    b(false);
  }

  @Override
  protected boolean a(final SuccessResult result)
  {
    // Nothing in the SuccessResult is read; every result counts as handled.
    return true;
  }

  // Rebuilds an obfuscated string from the encoded byte table.
  private static String decode(int position, int first, int length)
  {
    int written = 0;
    // The output has length + 3 chars, so a length of 10 yields 13 chars.
    int count = length + 3;
    int value = 115 - first * 6;
    int index = position + 4;
    byte[] encodedStrings = ENCODED_STRINGS;
    byte[] chars = new byte[count];
    if (encodedStrings == null)
      value = index + -count + 8;
    while (true)
    {
      chars[written++] = (byte) value;
      index++;
      if (written == count)
        return new String(chars, 0);
      // Each next char is the previous value minus table[index] plus 8, with the index advanced
      // before it is read.
      value = value + -encodedStrings[index] + 8;
    }
  }
}
