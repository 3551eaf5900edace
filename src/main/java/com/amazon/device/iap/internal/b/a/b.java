/*
 * Handles the success reply of a purchase command in the same way as the sibling handler, with two
 * additions. First, a reply whose SKU is null, or is rejected by `c.b.a().a(sku)`, builds no
 * response; it only calls `b().d().b()` and reports true. Second, after a successful parse, a
 * CONSUMABLE receipt is recorded through `c.a.a()` before the response is delivered. Failures
 * before the final response follow the shared FAILED path from `c` and return false. Exceptions
 * thrown elsewhere are rethrown unchanged through `rethrow$`.
 */
package com.amazon.device.iap.internal.b.a;

import com.amazon.device.iap.internal.b.e_2;
import com.amazon.device.iap.internal.model.PurchaseResponseBuilder;
import com.amazon.device.iap.internal.model.UserDataBuilder;
import com.amazon.device.iap.internal.util.e;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.venezia.command.SuccessResult;

import java.util.Map;

import org.json.JSONObject;

public final class b extends c
{

    public b(e_2 request)
    {
        super(request, $(-$[49], -$[66], $[23]));
    }

    /**
     * Records a successful consumable purchase, then returns nothing. The method returns early if
     * any argument is null. It parses the raw JSON again and, only for SUCCESSFUL, builds a
     * receipt and passes the SKU, user id, receipt id and raw JSON to `c.a.a().a`. Every throwable
     * is logged through `e.b` and swallowed, so a failed record never changes the response the
     * caller sends.
     */
    private void a(String sku, String userId, String purchaseResponse)
    {
        try 
        { 
            if(sku == null || userId == null || purchaseResponse == null)
                return;
            
                
            JSONObject purchaseResposeJSON = new JSONObject(purchaseResponse);
            // Reads the same status key as the main handler, so both paths agree on what counts as
            // SUCCESSFUL.
            PurchaseResponse.RequestStatus requestStatus = PurchaseResponse.RequestStatus.safeValueOf(purchaseResposeJSON.getString($(-$[31], $[36] - 1, 54 | ($[36] -1))));
            if(requestStatus == PurchaseResponse.RequestStatus.SUCCESSFUL)
            {
                Receipt receipt = com.amazon.device.iap.internal.util.a.a(purchaseResposeJSON, userId, sku);
                com.amazon.device.iap.internal.c.a.a().a(sku, userId, receipt.getReceiptId(), purchaseResponse);
            }
        }
        catch (Throwable throwable)
        {
            e.b(a_4, $($[23], -$[31], (-$[31]) + 2) + throwable);
        }
    }

    
    @Override
    protected boolean a(SuccessResult success)
    {
        try
        {
            // `handled` is never reassigned. False comes only from the two early returns that
            // follow a FAILED response.
            boolean handled = true;
            Map data = success.getData();
            e.a(a_4, $(23, 69, 51) + data);
            String skuString = (String)getCommandData().get($($[32] - 1, $[22] + 1, $$ & 0x155));
            String userId = (String)data.get($(23, 54, 68));
            String marketplaceString = (String)data.get($(-$[31], 41 | -$[31], 1 + (41 | -$[31])));
            String purchaseResponse = (String)data.get($($[32] + 1, $[23], 65 | $[23]));
            // `||` short-circuits, so a null SKU never reaches the `c.b` check. Neither this
            // branch nor its `d().b()` call builds a PurchaseResponse.
            if (skuString == null || !com.amazon.device.iap.internal.c.b.a().a(skuString)){
                b().d().b();
                return handled;
            }
            
            // The check runs only after the SKU has passed, so FAILED responses here always belong
            // to a SKU that `c.b` accepted.
            if(com.amazon.device.iap.internal.util.d.a(purchaseResponse))
            {
                a(userId, marketplaceString, skuString, PurchaseResponse.RequestStatus.FAILED);
                return false;
            }

            Receipt receipt = null;
            JSONObject purchaseResposeJSON = new JSONObject(purchaseResponse);
            PurchaseResponse.RequestStatus requestStatus = PurchaseResponse.RequestStatus.safeValueOf(purchaseResposeJSON.getString($(-$[31], $[36] - 1, 54 | ($[36] - 1))));
            if(requestStatus == PurchaseResponse.RequestStatus.SUCCESSFUL)
            {
                try
                {
                    receipt = com.amazon.device.iap.internal.util.a.a(purchaseResposeJSON, userId, skuString);
                }
                catch(Throwable throwable)          
                {
                    a(userId, marketplaceString, skuString, PurchaseResponse.RequestStatus.FAILED);
                    return false;
                }
                
                // The record attempt runs before the response is delivered. Its errors are
                // swallowed inside `a(String, String, String)`, so they cannot prevent the
                // response below.
                if (ProductType.CONSUMABLE == receipt.getProductType()) {
                    a(skuString, userId, purchaseResponse);
                }
            }
            
            e_2 request2 = b();
            UserData userData = (new UserDataBuilder()).setUserId(userId).setMarketplace(marketplaceString).build();
            PurchaseResponse purchaseResponseStruct = (new PurchaseResponseBuilder())
                    .setRequestId(request2.c())
                    .setRequestStatus(requestStatus)
                    .setUserData(userData)
                    .setReceipt(receipt).build();
            // Statuses other than SUCCESSFUL also get here, with a null receipt and no record
            // attempt.
            request2.d().a(purchaseResponseStruct);
            return handled;
        }
        catch (Throwable failure)
        {
            // Any throwable that is not already handled above leaves through `rethrow$` unchanged.
            throw rethrow$(failure);
        }
    }
    
    private static final byte $[] = {
        'M', -13, -106, -13, -13, -2, '\002', '\004', '\007', '\004', 
        -3, '\002', '\003', -14, '\001', '\r', -31, '!', -19, '\023', '\001', 
        -2, '-', '\0', -3, '\003', -82, 'I', '\005', -78, 'S', -18, '\025', -17, 
        -21, '\025', '\t', -10, '\005', '\005', -7, -21, '\023', -2, '\002', 
        '\004', '\007', '\004', -58, -26, -13, '\f', '\004', -16, '\016', '\001', 
        -43, '\033', -2, -14, '\r', -41, '\033', -12, '\021', -7, -6, '\017', -4, 
        -4, -11, '\002', '\002', -3, '\023', -19, -39, -26
    };
    /**
     * For example, 227 & 0x155 = 65 for the SKU key argument.
     */
    private static int $$ = 227;
    private static final String a_4 = b.class.getSimpleName();

    // Decodes a string stored in the byte table.
    private static String $(int lengthKey, int indexKey, int valueKey)
    {
        // Builds `29 - lengthKey` characters. The first character is `valueKey + 49`. Each later
        // character adds the next table byte, starting at index `indexKey + 5`. For example, a
        // `lengthKey` of 23 gives 6 characters.
        int value = valueKey + 49;
        int index = indexKey + 4;
        byte source[] = $;
        int pos = 0;
        int length = 29 - lengthKey;
        byte out[] = new byte[length];
        int last = length - 1;
        if (source == null) {
            value += index++;
        }
        do
        {
            out[pos] = (byte)value;
            // The check runs right after each write, so the last character never reads a step
            // beyond the ones it needs.
            if (pos == last)
                return (new String(out, 0)).intern();
            byte step = source[index];
            pos++;
            index++;
            value += step;
        } while(true);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

}
