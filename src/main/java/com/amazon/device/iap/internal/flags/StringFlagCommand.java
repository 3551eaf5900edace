/*
 * Flag command whose payload is a string: it passes a 3-byte decoded command name up to
 * BaseFlagCommand and puts flagValue into the getCommandData() map under a decoded key.
 */
package com.amazon.device.iap.internal.flags;

import com.amazon.device.iap.internal.b.e_2;

import java.util.Map;

// Referenced classes of package com.amazon.device.iap.internal.b.flags:
//            BaseFlagCommand

public final class StringFlagCommand extends BaseFlagCommand {

	public StringFlagCommand(e_2 hp, String flagValue) {
		super(hp, decode(0, 0, -1).intern());
		Map<String, Object> fVal = getCommandData();
		// 35 & 5 is 1, so decode(1, 1, 1) yields a 9-byte key built from indices 6 to 13.
		int lseed = (seed & 5);
		fVal.put(decode(lseed, lseed, lseed).intern(), flagValue);
	}

	// Decodes an obfuscated string from encodedBytes.
	private static String decode(int param, int param2, int param3) {
		int i = -1;
		int result = param * 6 + 3;
		byte results[] = encodedBytes;
		int l = 49 + param2 * 65;
		int p = param3 + 4;
		byte resultBytes[] = new byte[result];
		int pp = result - 1;
		if(results == null) {
			l = l + p - 8;
		}
		do {

			p++;
			resultBytes[++i] = (byte) l;
			if(i == pp)
				break;
			l = (l + results[p]) - 8;
		} while(true);
		return new String(resultBytes, 0);
	}

	private static final byte encodedBytes[] = {
		25, -48, 41, -15, 5, 10, -5, 20, 12, -8, 
		22, 9, -35, 35
	};
	private static int seed = 35;

}
