/*
 * Intent-launching command that, after the inherited pre-execution step, calls `c.b.a().b` with
 * the SKU from `c()`; the purchase handler in package `a` checks that SKU against the same `c.b`
 * instance with `a(sku)`.
 */
package com.amazon.device.iap.internal.b.b;

import com.amazon.device.iap.internal.b.e_2;

public final class b extends a
{                   
    public b(e_2 request, String sku) {    
        super(request, $($[5]+1, $[5]+2, $[5]+2).intern(), sku);

    }
        
    @Override
    protected void preExecution()
    {
        // The parent step runs first, so the `c.b` call comes after whatever setup it does.
        super.preExecution();
        com.amazon.device.iap.internal.c.b.a().b(c());
    }

    private static final byte $[] = {
        'S', -10, '3', -118, '\003', -2
    };
    private static int $$ = 217;

    // Decodes a string stored in the byte table.
    private static String $(int indexKey, int valueKey, int lengthKey)
    {
        // Builds `lengthKey * 4 + 3` characters, starting from `valueKey * 3 + 49`. Each later
        // character subtracts the next table byte; `index` is bumped before each read, so reads
        // begin at index `indexKey + 5`.
        int value = valueKey * 3 + 49;
        int length = lengthKey * 4 + 3;
        byte source[] = $;
        int pos = 0;
        int index = indexKey + 4;
        byte out[] = new byte[length];
        if (source == null) {
            value += -index;
        }
        
        do
        {
            index++;
            out[pos] = (byte)value;
            if(++pos == length) {
                return new String(out, 0);                    
            }
            value += -source[index];
        } while(true);
    }
}
