/*
 * Turns a successful product data reply into one ProductDataResponse. For each SKU in the
 * inherited set a, it looks up the SKU in the reply's data map. Present entries are parsed from
 * JSON into Product objects, and absent or unparseable SKUs are collected as unavailable. The
 * private parser turns JSON errors into IllegalArgumentException, and the loop catches that to
 * mark the SKU unavailable, submit a parsing metric and log an error. The finished response goes
 * to request.d().a, and the method then returns true.
 */
package com.amazon.device.iap.internal.b.c;

import com.amazon.device.iap.internal.b.e_2;
import com.amazon.device.iap.internal.model.ProductBuilder;
import com.amazon.device.iap.internal.model.ProductDataResponseBuilder;
import com.amazon.device.iap.internal.util.MetricsHelper;
import com.amazon.device.iap.internal.util.e;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.venezia.command.SuccessResult;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the successful response to a product data request and passes the parsed products on.
 */
public final class a extends c {
  /**
   * Step table read by $: each character after the first is the previous character plus the next
   * entry, so changing one entry changes every decoded string whose run covers it.
   */
  private static final byte[] $ = {1, 9, -47, 80, -6, 12, -1, -25, 29, -6, 65, -1, -28, 19, 14, 2, -9, 8, -76, 1, 2,
      -9, -6, 2, 18, -3, 0, -13, 9, -11, 22, -11, 11, -8, -7, -26, 11, -15, 8, -25, 37, -9, -11, 1, 14, -16, 15,
      -9, 7, 4, -11, 6, -1, -21, 11, 9, -16, 2, -9, -6, 2, -27, 41, -4, -1, 13, 0, -3, 3, -82, 73, 5, -78, 80,
      -15, 17, 1, -10, 5, -7, -71, 74, 9, -4, -1, -78, 83, 1, -2, -9, 5, -7, -4, 2, -3, 19, -19, -39, -26, 45, 0,
      -3, 3, -82, 80, -15, 17, 1, -10, 5, -7, -71, 42, 9, -4, -1, -46, 70, 9, 3, -82, 51, -8, 10, -53};
  /**
   * Read as a seed by the constructor's decode call; never reassigned in this class.
   */
  private static int $$ = 212;
  private static final String b = a.class.getSimpleName();

  public a(final e_2 request, final Set<String> skus) {
    super(request, $($$ & 367, $[0], $[0] | 86), skus);
  }

  @Override
  protected boolean a(final SuccessResult successResult) {
    final Map mappedProducts = successResult.getData();

    e.a(b, $($[24], $[49], 89) + mappedProducts);

    // LinkedHashSet keeps unavailable SKUs in the order the request set yields them and collapses
    // duplicates.
    final Set<String> unavailableSkus = new LinkedHashSet<String>();
    final Map<String, Product> products = new HashMap<String, Product>();

    // When the loop finishes, each requested SKU is either in products or in unavailableSkus,
    // never both: missing keys and parse failures go to the set, and successes go to the map.
    for (final String sku : a) {
      if (!mappedProducts.containsKey(sku)) {
        unavailableSkus.add(sku);
      } else {
        try {
          final Product product = a(sku, mappedProducts);

          products.put(sku, product);
        } catch (final IllegalArgumentException exception) {
          unavailableSkus.add(sku);

          final String productJson = (String) mappedProducts.get(sku);
          MetricsHelper.submitJsonParsingExceptionMetrics(c(), productJson, b + $($[70] - 1, $[1], $[71]));
          e.b(b, $(49, -$[7], 94) + sku + $(60, $[26], $[26] | 30) + exception.getMessage());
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
    // The status is SUCCESSFUL and the method returns true even when every SKU ended up
    // unavailable.
    request.d().a(response);

    return true;
  }

  private Product a(final String sku, final Map mappedProducts) {
    final String productJson = (String) mappedProducts.get(sku);

    try {
      final JSONObject productObject = new JSONObject(productJson);
      final ProductType productType = ProductType.valueOf(
          productObject.getString($($[65], $[51], $[51] | 25)).toUpperCase());
      final String description = productObject.getString($($[24], $[1], $[40] + 1));
      // The null fallback means a missing key reaches the check below as null rather than as the
      // library's default.
      String price = productObject.optString($($[51], $[68], $[46]), null);
      if (com.amazon.device.iap.internal.util.d.a(price)) {
        // Without a plain price, build one from the currency code and amount
        final JSONObject priceJson = productObject.optJSONObject($($[51], $[48], $[121] + 1));
        // Without the nested object, the price stays as read, possibly null. With it, the price is
        // the currency symbol followed by BigDecimal.toString of the amount; for example, code USD
        // and amount 0.99 give $0.99 under a US default locale.
        if (null != priceJson) {
          final Currency currency = Currency.getInstance(
              priceJson.getString($($[13], $[51], $[13])));
          final BigDecimal priceValue = new BigDecimal(priceJson.getString($($[26], $[68], 48)));
          price = currency.getSymbol() + priceValue;
        }
      }
      final String title = productObject.getString($($[15], $[68], -$[35]));
      final String smallIconUrl = productObject.getString($($[65], $[71], $[6]));

      return new ProductBuilder()
      .setSku(sku)
      .setProductType(productType)
      .setDescription(description)
      .setPrice(price)
      .setSmallIconUrl(smallIconUrl)
      .setTitle(title)
      .build();
    } catch (final JSONException exception) {
      // The raw JSON travels in the message, so the caller's single IllegalArgumentException catch
      // covers JSON errors as well.
      throw new IllegalArgumentException($($[75], -$[35], 60) + productJson);
    }
  }

  // Decodes a string constant from the byte table.
  private static String $(final int valueSeed, final int lengthSeed, final int positionSeed) {
    final byte[] table = $;
    int index = 0;
    // The first character is 118 minus valueSeed, and the length is lengthSeed + 2. Position is
    // bumped before each store, so the first table read is at positionSeed + 5.
    int value = 118 - valueSeed;
    final int length = lengthSeed + 2;
    int position = positionSeed + 4;
    final byte[] chars = new byte[length];
    final int last = length - 1;
    if (table == null) {
      value = last + value;
    }
    while (true) {
      position++;
      chars[index] = (byte) value;
      if (index == last) {
        // The bytes-plus-hibyte constructor with hibyte 0 maps each byte to a char in the range 0
        // to 255. intern() returns the shared canonical instance.
        return new String(chars, 0).intern();
      }
      index++;
      value += table[position];
    }
  }
}
