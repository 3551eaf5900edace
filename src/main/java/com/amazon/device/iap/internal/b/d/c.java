/*
 * Turns a successful purchase updates reply into a PurchaseUpdatesResponse. It reads the user id,
 * marketplace, receipt marketplace, receipt array string, new offset and more-available flag from
 * the reply map under decoded keys. Receipts are parsed one by one through util.a.a, and a receipt
 * that fails is logged and dropped while the rest continue. The new offset is passed to
 * request.d().a before the response is delivered, and the constructor forwards the
 * skip-marketplace flag to the base class.
 */
package com.amazon.device.iap.internal.b.d;

import com.amazon.device.iap.internal.b.a_2;
import com.amazon.device.iap.internal.b.d_2;
import com.amazon.device.iap.internal.b.e_2;
import com.amazon.device.iap.internal.model.PurchaseUpdatesResponseBuilder;
import com.amazon.device.iap.internal.model.UserDataBuilder;
import com.amazon.device.iap.internal.util.e;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.venezia.command.SuccessResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Handles the successful response to a purchase updates request.
 */
public final class c extends b {
  private static final byte[] $ = {82, -34, -54, 54, 19, -2, 2, -3, 4, -12, 13, 5, -15, 15, 2, -42, 28, -12, -1, 3, 5,
      8, 5, 0, -4, 9, 4, -75, 85, -4, -78, 81, -14, 18, 2, -13, -68, 83, -12, -1, 3, 5, 8, 5, -71, -11, 83, -12,
      13, 5, -15, 15, 2, -42, 28, -41, -1, -13, 14, -40, 28, -8, 19, -51, 51, -2, 2, -3, 4, -11, 18, -6, -5, 16,
      -3, -3, -10, 3, 3, -6, 19, -37, 35, 4, -12, -3, 3, -4, 9, 4, -75, 85, -4, -78, 87, -16, 14, -8, -2, 20, -88,
      83, -12, -1, 3, 5, 8, 5, -71, -11, 83, -12, 13, 5, -15, 15, 2, -42, 28, -41, -2, 20, -18, -38, -25};
  private static int $$ = 236;
  private static final String b = c.class.getSimpleName();

  public c(final e_2 request, final boolean skipMarketplaceLookup) {
    super(request, $(67, $[82], $[82] - 4), skipMarketplaceLookup);
  }

  @Override
  protected boolean a(final SuccessResult successResult) {
    final Map responseDataMap = successResult.getData();

    e.a(b, $($[33] - 1, $[23], $[16]) + responseDataMap);

    final String userId = (String) responseDataMap.get($($[23], $[23] | 64, $[16]));
    final String marketplace = (String) responseDataMap.get($($[21], $[64], 23));
    // This marketplace goes to the receipt parser, while the one read above goes into UserData.
    final String receiptMarketplace = (String) responseDataMap.get($($[19], $[19] | 108, -$[124]));

    final List<Receipt> receipts = a(userId, (String) responseDataMap.get($($[19], $[19] | 100, 26)),
        receiptMarketplace);

    final String newOffset = (String) responseDataMap.get($($[33], 116, $[16]));
    final String moreAvailableStr = (String) responseDataMap.get($($[10], -$[55], $[16] - 1));
    // Boolean.valueOf(String) is true only for "true" in any letter case, and null or any other
    // text gives false.
    boolean moreAvailable = Boolean.valueOf(moreAvailableStr);

    final e_2 request = b();
    final UserData userData = new UserDataBuilder().setUserId(userId).setMarketplace(marketplace).build();
    final PurchaseUpdatesResponse response = new PurchaseUpdatesResponseBuilder()
        .setRequestId(request.c())
        .setRequestStatus(PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL)
        .setUserData(userData)
        .setReceipts(receipts)
        .setHasMore(moreAvailable)
        .build();
    // The offset is handed over before the response is delivered.
    request.d().a($($[21] - 1, $$ >>> 2, -$[124]), newOffset);
    request.d().a(response);

    return true;
  }

  private List<Receipt> a(final String userId, final String receiptStr, final String marketplace) {
    final List<Receipt> receiptsList = new ArrayList<Receipt>();

    JSONArray receiptsArray;
    try {
      // A malformed array string fails here, outside the per-element catches. The outer catch
      // rethrows it unchanged, so a bad array aborts the handler while a bad element is only
      // skipped.
      receiptsArray = new JSONArray(receiptStr);

      for (int i = 0; i < receiptsArray.length(); i++) {
        try {
          final Receipt receipt = com.amazon.device.iap.internal.util.a.a(receiptsArray.getJSONObject(i), userId,
              marketplace);
          receiptsList.add(receipt);
        } catch (final a_2 exception) {
          e.b(b, $($[13], $$ & 368, -$[18]) + exception.a());
        } catch (final d_2 exception) {
          e.b(b, $($[13], 33, $[23]) + exception.a());
        } catch (final Throwable t) {
          e.b(b, $($[13], 33, $[23]) + t.getMessage());
        }
      }
    } catch (final Throwable thrown) {
      throw rethrow(thrown);
    }

    return receiptsList;
  }

  // Decodes a string constant from the byte table.
  private static String $(final int valueSeed, final int positionSeed, final int lengthSeed) {
    final byte[] table = $;
    // The length is 34 - lengthSeed, the first read is at 120 - positionSeed, and the value starts
    // at 117 - valueSeed. Each next character is the previous one plus the step minus 1.
    final int length = 34 - lengthSeed;
    int index = 0;
    int position = 120 - positionSeed;
    int value = 117 - valueSeed;
    final byte[] chars = new byte[length];
    if (table == null) {
      final int previous = position;
      position++;
      value = previous + value - 1;
    }
    while (true) {
      chars[index] = (byte) value;
      if (++index == length) {
        return new String(chars, 0).intern();
      }
      final byte step = table[position];
      position++;
      value = value + step - 1;
    }
  }

  // Rethrows any throwable, checked ones included, without wrapping it.
  private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
    // The cast to T is unchecked and erased, so the original throwable escapes unwrapped. The
    // RuntimeException return type only lets callers write throw rethrow(...).
    throw (T) thrown;
  }
}
