/*
 * Turns a successful product data reply into a ProductDataResponse, with one Product for each
 * requested SKU that is present in the reply and parses. SKUs that are missing or fail to parse
 * are reported as unavailable. Unlike the handler in a.java, the price is taken as the plain
 * string with no rebuilding from a nested currency object, and a parse failure is only logged,
 * with no metric submitted. The response goes to request.d().a, and the method returns true.
 */
package com.amazon.device.iap.internal.b.c;

import com.amazon.device.iap.internal.b.e_2;
import com.amazon.device.iap.internal.model.ProductBuilder;
import com.amazon.device.iap.internal.model.ProductDataResponseBuilder;
import com.amazon.device.iap.internal.util.e;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.venezia.command.SuccessResult;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the successful response to a product data request, taking each price as a plain string.
 */
public final class b extends c {
  /**
   * Step table read by $: each character after the first is the previous one minus the next entry.
   */
  private static final byte[] $ = {48, -95, 22, -80, 6, -12, 1, 25, -29, 6, 3, -2, -2, 9, 6, -2, 11, -11, 8, 7, 26,
      -11, 15, -8, 25, -37, 9, 11, -1, -14, 16, -15, 9, -7, -4, 11, -6, 1, -13, 0, 3, -3, 82, -73, -5, 78, -80,
      15, -17, -1, 10, -5, 7, 71, -74, -9, 4, 1, 78, -83, -1, 2, 9, -5, 7, 3, -19, 19, 39, 26, -45, 0, 3, -3, 82,
      -80, 15, -17, -1, 10, -5, 7, 71, -42, -9, 4, 1, 46, -70, -9, -3, 82, -51, 8, -10, 53};
  /**
   * Used as a seed in several decode calls; never reassigned.
   */
  private static int $$ = 48;
  private static final String b = b.class.getSimpleName();

  public b(final e_2 request, final Set<String> skus) {
    super(request, $($[6], $$ | 12, $[39]), skus);
  }

  @Override
  protected boolean a(final SuccessResult successResult) {
    final Map mappedProducts = successResult.getData();

    e.a(b, $($[56], -$[44], -$[92]) + mappedProducts);

    final Set<String> unavailableSkus = new LinkedHashSet<String>();
    final Map<String, Product> products = new HashMap<String, Product>();

    // Each requested SKU ends up in exactly one of unavailableSkus or products once the loop
    // completes.
    for (final String sku : a) {
      if (!mappedProducts.containsKey(sku)) {
        unavailableSkus.add(sku);
      } else {
        try {
          final Product product = a(sku, mappedProducts);

          products.put(sku, product);
        } catch (final IllegalArgumentException exception) {
          unavailableSkus.add(sku);
          e.b(b, $($[7], $[39], $[39] | 20) + sku + $($[39], $[39] | 50, $[13]) + exception.getMessage());
        }
      }
    }

    final e_2 request = b();
    final ProductDataResponse response = new ProductDataResponseBuilder()
        .setRequestId(request.c())
        .setRequestStatus(ProductDataResponse.RequestStatus.SUCCESSFUL)
        .setUnavailableSkus(unavailableSkus)
        .setProductData(products)
        .build();
    // The status is SUCCESSFUL and the return is true, whatever share of SKUs was unavailable.
    request.d().a(response);

    return true;
  }

  private Product a(final String sku, final Map mappedProducts) {
    final String productJson = (String) mappedProducts.get(sku);

    try {
      final JSONObject productObject = new JSONObject(productJson);
      final ProductType productType = ProductType.valueOf(
          productObject.getString($($[4], $$ + 1, $$ | 8)).toUpperCase());
      final String description = productObject.getString($($[13], -$[83], -$[92]));
      // org.json's optString with no fallback returns an empty string for a missing key, so the
      // price is never null here.
      final String price = productObject.optString($($[10], $$ | 10, ($$ | 10) + 5));
      final String title = productObject.getString($($[10], $$ | 6, 67));
      final String smallIconUrl = productObject.getString($(-$[44], 66, $$ | 8));

      return new ProductBuilder()
      .setSku(sku)
      .setProductType(productType)
      .setDescription(description)
      .setPrice(price)
      .setSmallIconUrl(smallIconUrl)
      .setTitle(title)
      .build();
    } catch (final JSONException exception) {
      // The raw JSON is put in the message and rethrown as IllegalArgumentException for the
      // caller's catch.
      throw new IllegalArgumentException($($[20], $$ & 232, ($$ & 232) | 20) + productJson);
    }
  }

  // Decodes a string constant from the byte table.
  private static String $(final int lengthSeed, final int positionSeed, final int valueSeed) {
    // The start value is valueSeed + 49 and the length is lengthSeed + 2. The first read is at 70
    // - positionSeed, because position is bumped before each read. Each entry is subtracted.
    int value = valueSeed + 49;
    final byte[] table = $;
    int index = 0;
    final int length = lengthSeed + 2;
    int position = 69 - positionSeed;
    final byte[] chars = new byte[length];
    if (table == null) {
      value = position + -length;
    }
    while (true) {
      chars[index] = (byte) value;
      position++;
      if (++index == length) {
        // Each byte becomes a char from 0 to 255 (hibyte 0), and the result is interned.
        return new String(chars, 0).intern();
      }
      value += -table[position];
    }
  }
}
