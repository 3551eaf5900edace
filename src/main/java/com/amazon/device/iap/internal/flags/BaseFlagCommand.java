/*
 * Shared base for flag commands: passes a fixed decoded name and the subclass's command name to i,
 * calls b(false), and accepts every SuccessResult by returning true. The private decode builds
 * that name byte by byte from encodedBytes.
 */
package com.amazon.device.iap.internal.flags;

import com.amazon.device.iap.internal.b.e_2;
import com.amazon.device.iap.internal.b.i;
import com.amazon.venezia.command.SuccessResult;

abstract class BaseFlagCommand extends i {

	BaseFlagCommand(e_2 param, String command_name) {
		// encodedBytes[15] is 1, so every argument is 0 and decode(0, 0, 0) yields a 17-byte name
		// read from indices 4 to 19.
		super(param, decode((encodedBytes[15] - 1), (encodedBytes[15] - 1), (encodedBytes[15] - 1)).intern(), command_name);
		b(false);
	}

	@Override
    protected boolean a(SuccessResult successResult) {
		return true;
	}

	// Decodes an obfuscated string from encodedBytes.
	private static String decode(int param, int param2, int param3) {
		int i = -1;
		int l = 3 - param3 * 3;
		int p = param * 2 + 17;
		byte result[] = encodedBytes;
		int s = 0x72 - param2 * 2;
		byte resultBytes[] = new byte[p];
		int l1 = p - 1;
		if(result == null) {
			s = s + l + 1;
		}
		do {

			resultBytes[++i] = (byte) s;
			l++;
			if(i == l1)
				break;
			s = (s + result[l]) + 1;
		} while(true);
		return new String(resultBytes, 0);
	}

	private static final byte encodedBytes[] = {
    35, -15, -101, 105, -14, 13, -4, -2, -2, 4, 
    -15, -7, 18, -14, -3, 1, 3, 12, -18, -2
	};
	private static int seed = 90;

}
