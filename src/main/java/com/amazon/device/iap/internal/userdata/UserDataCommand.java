/*
 * Base for user-data commands: passes a fixed decoded name and the subclass's namespace to i, and
 * provides a marketplace constant, always null, that UserIdHandler puts into its UserData.
 */
package com.amazon.device.iap.internal.userdata;

import com.amazon.device.iap.internal.b.e_2;
import com.amazon.device.iap.internal.b.i;

abstract class UserDataCommand extends i {
	protected static final String marketplace = null;

	public UserDataCommand(e_2 request, String namespace) {
		super(request, decode(0, 0, -1).intern(), namespace);
	}

	// Decodes an obfuscated string from encodedBytes.
	private static String decode(int param, int param2, int param3) {
		int s = param * 2 + 103;
		int i = 0;
		byte result[] = encodedBytes;
		int l = param3 + 4;
		int p = 10 - param2 * 3;
		byte resultBytes[] = new byte[p];
		int pp = p - 1;
		if(result == null) {
			s = l + -pp - 7;
		}
		do {

			resultBytes[i] = (byte) s;
			if(i == pp)
				break;
			i++;
			s = (s + -result[l = l + 1]) - 7;
		} while(true);
		return new String(resultBytes, 0);
	}

	private static final byte encodedBytes[] = {
		36, -91, -59, 86, -5, -22, 14, -29, -5, 7, 
		-20, 34, -34
	};
	private static int seed = 244;

}
