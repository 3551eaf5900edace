/*
 * Builds a PurchaseUpdatesResponse from a successful reply and always asks the base class to skip
 * the marketplace lookup. It parses the receipt array and passes user id, receipt id and SKU of
 * each entitled receipt to c.c.a().a. For every SKU in the entitled array, it then builds an extra
 * entitled receipt whose id comes from c.c.a().a(userId, sku) and whose cancel date is the epoch.
 * Receipts returned by c.a.a().b for the user are appended to the built response before delivery,
 * and the new offset is handed over after delivery.
 */
package com.amazon.device.iap.internal.b.d;

import com.amazon.device.iap.internal.b.a_2;
import com.amazon.device.iap.internal.b.d_2;
import com.amazon.device.iap.internal.b.e_2;
import com.amazon.device.iap.internal.model.PurchaseUpdatesResponseBuilder;
import com.amazon.device.iap.internal.model.ReceiptBuilder;
import com.amazon.device.iap.internal.model.UserDataBuilder;
import com.amazon.device.iap.internal.util.e;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.venezia.command.SuccessResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Handles the successful response to a purchase updates request, adding entitled SKUs and stored receipts.
 */
public final class d extends b {
  private static final byte[] $ = {46, -55, 112, -126, -19, 2, -2, 3, -4, 2, -3, 12, -13, -5, 15, -15, -2, 42, -28,
      12, 1, -3, -5, -8, -5, 0, 1, -4, 15, 4, -9, -4, 75, -85, 4, 78, -81, 14, -18, -2, 13, 68, -83, 12, 1, -3,
      -5, -8, -5, 71, 11, -83, 12, -13, -5, 15, -15, -2, 42, -28, 41, 60, -74, -6, 77, -3, 1, 13, -14, 40, -28,
      12, -18, 6, 11, 1, -20, 10, -7, 0, -6, 4, -9, -4, 75, -85, 4, 78, -81, 14, -18, -2, 13, 68, -43, -10, 3, 0,
      -14, 8, -19, 51, -51, 2, -2, 3, -4, 11, -18, 6, 5, -16, 3, 3, 10, -3, -3, 6, -19, 37, -35, -4, 12, 4, -9,
      -4, 75, -85, 4, 78, -87, 16, -14, 8, 2, -20, 88, -83, 12, 1, -3, -5, -8, -5, 71, 11, -83, 12, -13, -5, 15,
      -15, -2, 42, -28, 41, 2, -20, 18, 38, 25};
  private static int $$ = 196;
  private static final String b = d.class.getSimpleName();
  /**
   * The epoch, 0 ms, shared as the cancel date by every receipt built from the entitled list.
   */
  private static final Date c_4 = new Date(0L);

  public d(final e_2 request) {
    // Passing true means the base class stores a null marketplace without calling util.b.a.
    super(request, $($[14], $[110], $[5]), true);
  }

  @Override
  protected boolean a(final SuccessResult successResult) {
    try {
      final Map responseDataMap = successResult.getData();

      e.a(b, $(66, 152, $[110]) + responseDataMap);

      final String userId = (String) responseDataMap.get($(-$[42], 62, $[110]));
      responseDataMap.get($(80, -$[78], $[99]));
      final String marketplace = (String) responseDataMap.get($($[32], 103, $[77]));

      final List<Receipt> receipts = new ArrayList<Receipt>();

      // Parsed receipts; the receipt ids of entitled ones are stored per user and SKU
      final String receiptStr = (String) responseDataMap.get($(80, $[14], -$[78]));
      JSONArray receiptsArray = new JSONArray(receiptStr);
      for (int i = 0; i < receiptsArray.length(); i++) {
        try {
          // The receipt parser gets null as its marketplace argument here.
          final Receipt receipt = com.amazon.device.iap.internal.util.a.a(receiptsArray.getJSONObject(i), userId, null);
          receipts.add(receipt);
          // Only ENTITLED receipts are passed on by user, receipt id and SKU; other types are only
          // added to the list.
          if (ProductType.ENTITLED == receipt.getProductType()) {
            com.amazon.device.iap.internal.c.c.a().a(userId, receipt.getReceiptId(), receipt.getSku());
          }
        } catch (final a_2 exception) {
          e.b(b, $($[41], $[160], 32) + exception.a());
        } catch (final d_2 exception) {
          // The d_2 case and the generic case decode the same prefix from identical seeds.
          final int keySeed = $[41] | 51;
          e.b(b, $($[41], keySeed, keySeed & 169) + exception.a());
        } catch (final Throwable t) {
          final int keySeed = $[41] | 51;
          e.b(b, $($[41], keySeed, keySeed & 169) + t.getMessage());
        }
      }

      // Entitled SKUs, built with their stored receipt id and the epoch as cancel date
      final String entitledStr = (String) responseDataMap.get($(80, $[41] - 1, $[77]));
      final JSONArray entitledArray = new JSONArray(entitledStr);
      for (int i = 0; i < entitledArray.length(); i++) {
        try {
          final String sku = entitledArray.getString(i);
          final String storedReceiptId = com.amazon.device.iap.internal.c.c.a().a(userId, sku);
          final Receipt receipt = new ReceiptBuilder()
          .setSku(sku)
          .setProductType(ProductType.ENTITLED)
          .setPurchaseDate(null)
          .setCancelDate(c_4)
          .setReceiptId(storedReceiptId)
          .build();
          receipts.add(receipt);
        } catch (final JSONException exception) {
          // A failing element is logged with its index and the whole array, then skipped, and the
          // loop goes on.
          e.b(b,
              $($[41], $[64], $[158])
              + i
              + $($[61] - 1, -2 + ($[61] - 1), $[110])
              + entitledArray
              + $($[25], -$[78], $[25]));
        }
      }

      final String newOffset = (String) responseDataMap.get($(65, $[25], $[110]));
      final String moreAvailableStr = (String) responseDataMap.get($($[49] - 1, $[2] + 1, $[73]));
      // equalsIgnoreCase returns false for null, so a missing flag means no more data.
      boolean moreAvailable = $(82, 22, $[7]).equalsIgnoreCase(moreAvailableStr);

      final e_2 request = b();
      final UserData userData = new UserDataBuilder().setUserId(userId).setMarketplace(marketplace).build();
      final PurchaseUpdatesResponse response = new PurchaseUpdatesResponseBuilder()
          .setRequestId(request.c())
          .setRequestStatus(PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL)
          .setUserData(userData)
          .setReceipts(receipts)
          .setHasMore(moreAvailable)
          .build();
      // Looked up with the user id read back from the built response. The stored receipts are
      // added to the list returned by getReceipts after build, so they follow the parsed and
      // entitled receipts.
      final Set<Receipt> storedReceipts = com.amazon.device.iap.internal.c.a.a().b(response.getUserData().getUserId());
      response.getReceipts().addAll(storedReceipts);
      request.d().a(response);
      // Unlike the handler in c.java, the offset is handed over after the response is delivered.
      request.d().a($($[64] - 1, ($[64] - 1) | 19, $[99]), newOffset);

      return true;
    } catch (final Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Decodes a string constant from the byte table.
  private static String $(final int valueSeed, final int positionSeed, final int lengthSeed) {
    // The length is lengthSeed + 1, the value starts at valueSeed + 34, and the first read is at
    // positionSeed + 4. Each next character is the previous one minus the step minus 1.
    final int length = lengthSeed + 1;
    int value = valueSeed + 34;
    int index = 0;
    final byte[] table = $;
    int position = positionSeed + 4;
    final byte[] chars = new byte[length];
    final int last = length - 1;
    if (table == null) {
      value = last + -position - 1;
      position++;
    }
    while (true) {
      chars[index] = (byte) value;
      if (index == last) {
        return new String(chars, 0).intern();
      }
      index++;
      value = value + -table[position] - 1;
      position++;
    }
  }

  // Rethrows any throwable, checked ones included, without wrapping it.
  private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
    // The unchecked, erased cast lets checked throwables such as JSONException escape unwrapped
    // through a method that declares none.
    throw (T) thrown;
  }
}
