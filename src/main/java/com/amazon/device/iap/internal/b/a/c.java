/*
 * Shared base for the purchase-reply handlers in this package. It hands `i` the request, a fixed
 * command name decoded here and the version chosen by the subclass. It also provides one helper,
 * which delivers a PurchaseResponse that carries a given status and no receipt.
 */
package com.amazon.device.iap.internal.b.a;

import com.amazon.device.iap.internal.b.e_2;
import com.amazon.device.iap.internal.b.i;
import com.amazon.device.iap.internal.model.PurchaseResponseBuilder;
import com.amazon.device.iap.internal.model.UserDataBuilder;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.UserData;

abstract class c extends i
{

    c(e_2 request, String version)
    {
        // The keys (-1, 0, 0) give a 17-character name with a first value of 112. The result is
        // interned here, because `$` itself does not intern.
        super(request, $(-1, 0, 0).intern(), version);
    }

    /**
     * Both handlers call this only with FAILED. The user id or marketplace may be null when the
     * reply lacked them; they go into UserData as given.
     */
    protected void a(String userId, String marketplace, String sku, PurchaseResponse.RequestStatus requestStatus)
    {
        e_2 r = b();
        UserData userData = (new UserDataBuilder())
                .setUserId(userId).setMarketplace(marketplace)
                .build();
        
        PurchaseResponse response = (new PurchaseResponseBuilder())
                        .setRequestId(r.c())
                        .setRequestStatus(requestStatus)
                        .setUserData(userData)
                        .setReceipt(null).build();
        
        r.d().a(response);
    }

    
    private static final byte $[] = {
        'q', -36, '+', '1', -3, '\005', '\021', -3, '\t', -16, 
        '\020', '\b', -17, '\017', -12, '\005', '\003', '\003', -3, '\020'
    };
    private static int $$ = 175;

    // Decodes a string stored in the byte table.
    private static String $(int offset, int lengthKey, int valueKey)
    {
        // Builds `lengthKey * 3 + 17` characters, starting from `valueKey * 3 + 112`. Each later
        // character is the previous one minus the step plus 2. Because `index` is bumped before
        // each write, the first step comes from `offset + 5`.
        int length = lengthKey * 3 + 17;
        byte source[] = $;
        int value = valueKey * 3 + 112;
        int pos = 0;
        int index = offset + 4;
        byte out[] = new byte[length];
        int last = length - 1;
        if (source == null) {
            value = last + -value + 2;
        }
        do
        {
            index++;
            out[pos] = (byte)value;
            if (pos == last)
                return new String(out, 0);
            byte step = source[index];
            pos++;
            value = value + -step + 2;
        } while(true);
    }

}
