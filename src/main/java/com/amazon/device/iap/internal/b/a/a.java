/*
 * Turns the success reply of a purchase command into a PurchaseResponse. It reads the user id, the
 * marketplace and a raw JSON purchase result from the reply data, and it takes the SKU from the
 * data the command itself sent. The status comes from the JSON. A receipt is built only when that
 * status is SUCCESSFUL. The finished response goes to `request.d().a(...)`. If `util.d.a` returns
 * true for the raw result, or if building the receipt throws, the code sends a FAILED response
 * with no receipt through the helper inherited from `c` and returns false instead.
 */
package com.amazon.device.iap.internal.b.a;

import com.amazon.device.iap.internal.b.e_2;
import com.amazon.device.iap.internal.model.PurchaseResponseBuilder;
import com.amazon.device.iap.internal.model.UserDataBuilder;
import com.amazon.device.iap.internal.util.e;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.venezia.command.SuccessResult;

import java.util.Map;

import org.json.JSONObject;

public final class a extends c
{

    public a(e_2 r)
    {
        // The decoded string becomes the version argument of `c`. `c` then adds its own fixed
        // command name when it calls `i`.
        super(r, $($[38] - 1, $[45], $[45] - 2));
    }

    @Override
    protected boolean a(SuccessResult success)
    {
        try
        {
            Map resultData = success.getData();
            // Logs the whole reply map under the class-name tag `a_4`. The log text starts with a
            // decoded prefix.
            e.a(a_4, $($.length, $[38] - 1, $[5]) + resultData);
            // The key arguments are built from `$$` arithmetic. For example, 244 & 0x140 = 64, 244
            // >>> 2 = 61 and 244 & 0xf = 4.
            String skuString = (String) getCommandData().get($($$ & 0x140, $[17] + 1, $[12]));
            String userId = (String) resultData.get($(67, $[21], $[5]));
            String marketplace = (String) resultData.get($(59, $[8], $[10]));
            String purchaseResult = (String) resultData.get($($$ & 0x140, 41, $$ & 0xf));
            // This checks only the raw string, before any JSON parsing. Returning false here still
            // means a FAILED response has already been delivered.
            if (com.amazon.device.iap.internal.util.d.a(purchaseResult))
            {
                a(userId, marketplace, skuString, PurchaseResponse.RequestStatus.FAILED);
                return false;
            }
            Receipt receipt = null;
            JSONObject purchaseResultJSON = new JSONObject(purchaseResult);
            // The status is read from the parsed JSON with `safeValueOf`. It is not taken from the
            // reply map.
            PurchaseResponse.RequestStatus requestStatus = PurchaseResponse.RequestStatus.safeValueOf(purchaseResultJSON.getString($($$ >>> 2, -$[3], $[10])));
            // For any status other than SUCCESSFUL, the response is still sent, but its receipt
            // stays null.
            if (requestStatus == PurchaseResponse.RequestStatus.SUCCESSFUL) {
                try
                {
                    receipt = com.amazon.device.iap.internal.util.a.a(purchaseResultJSON, userId, skuString);
                }
                catch(Throwable throwable)
                {
                    a(userId, marketplace, skuString, PurchaseResponse.RequestStatus.FAILED);
                    return false;
                }
            }
                    
            e_2 request2 = b();
            UserData userData = (new UserDataBuilder()).setUserId(userId).setMarketplace(marketplace).build();
            // The request id comes from `c()` on the same request that receives the response
            // below.
            PurchaseResponse purchaseResponse = (new PurchaseResponseBuilder())
                    .setRequestId(request2.c())
                    .setRequestStatus(requestStatus)
                    .setUserData(userData)
                    .setReceipt(receipt)
                    .build();
            request2.d().a(purchaseResponse);
            return true;
        }
        catch (Throwable failure)
        {
            // The catch-all passes every throwable through `rethrow$` unchanged. Checked
            // exceptions such as `JSONException` therefore reach the caller without a throws
            // clause.
            throw rethrow$(failure);
        }
    }

    private static final byte $[] = {
        'v', '\026', '_', -35, -8, '\003', '\007', '\t', '\f', '\t', 
        '\b', -9, '\006', '\022', -26, '&', -14, '\030', '\006', '\003', -8, 
        '\021', '\t', -11, '\023', '\006', -38, ' ', '\003', -9, '\022', -36, 
        ' ', -7, '\026', -2, -1, '\024', '\001', '\001', -6, '\007', '\007', 
        '\001', '\007', '\002', '\030', -14, -34, -21
    };
    /**
     * Used only as a bit source for the key arguments above.
     */
    private static int $$ = 244;
    private static final String a_4 = a.class.getSimpleName();

    // Decodes a string stored in the byte table.
    private static String $(int valueKey, int indexKey, int lengthKey)
    {
        // Builds `lengthKey + 3` characters. The first character is `valueKey + 50`. Each next
        // character adds `source[index] - 5`, where `index` starts at `44 - indexKey` and is
        // bumped before each read. For example, a `lengthKey` of 2 gives 5 characters.
        int value = valueKey + 50;
        int length = lengthKey + 3;
        int pos = 0;
        int index = 44 - indexKey;
        byte source[] = $;
        byte out[] = new byte[length];
        if (source == null) {
            value = length + index - 5;
        }
        do
        {
            out[pos] = (byte)value;
            index++;
            if (++pos == length)
                return (new String(out, 0)).intern();
            value = value + source[index] - 5;
        } while(true);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T
    {
        // The cast to `T` is unchecked. The original throwable object is thrown, not a wrapper.
        throw (T) thrown;
    }

}
