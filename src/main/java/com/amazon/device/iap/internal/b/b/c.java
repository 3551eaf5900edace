/*
 * Intent-launching command that adds only its own decoded version string; unlike its sibling, it
 * has no pre-execution step.
 */
package com.amazon.device.iap.internal.b.b;

import com.amazon.device.iap.internal.b.e_2;

public final class c extends a
{

	public c(e_2 r, String sku) 
	{
		super(r, $(0,0,0).intern(), sku);
	}

    private static final byte $[] = {
        27, -110, 'r', -36, 3, -3
    };
    private static int $$ = 31;

    // Decodes a string stored in the byte table.
    private static String $(int lengthKey, int valueKey, int indexKey)
    {
    	// Called with all-zero keys, this gives 3 characters, and the steps are read from index 4
    	// onward.
    	int length = 3 - lengthKey * 4;
    	int value = valueKey * 3 + 50;
    	int pos = 0;
    	byte source[] = $;
    	int index = 4 - indexKey * 3;
    	byte out[] = new byte[length];
    	int last = length - 1;
    	if(source == null)
    	{
    		value = value + -index - 1;
    		index++;
    	}
    	do
    	{
    		out[pos] = (byte)value;
    		if(pos == last)
    			return (new String(out, 0));
    		pos++;
    		value = value + -source[index] - 1;
    		index++;
    	}while(true);
    }
}
