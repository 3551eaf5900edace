/*
 * Command that carries one boolean flag. The constructor passes the caller's value to a under a
 * decoded key. a_() then looks up a value through b().d() and passes true or false to a under
 * another decoded key, depending on whether that value is exactly Boolean.TRUE. It then runs the
 * base a_().
 */
package com.amazon.device.iap.internal.flags;

import com.amazon.device.iap.internal.b.e_2;

public final class BooleanFlagCommand extends BaseFlagCommand {

	public BooleanFlagCommand(e_2 arg, boolean enableFlag) {
		// encodedBytes[14] is 20, so decode(0, 56, 20) gives a 3-byte command name built from
		// indices 60 and 61, the last two entries.
		super(arg, decode(0, 56, encodedBytes[14]).intern());
		String flag = decode(encodedBytes[29], 1 * 0, encodedBytes[35]).intern();
		 Boolean value = Boolean.valueOf(enableFlag);
		 a(flag, value);
	}

	@Override
	public void a_() {
		e_2 response = b();
		// decode(15, 37, 3) gives a 20-byte key read from indices 41 to 59.
		Object exists = response.d().a(decode(encodedBytes[59], encodedBytes[25] + 1, encodedBytes[60]).intern());
		// Boolean.TRUE.equals already rejects null; any other value, such as the String "true",
		// takes the false branch.
		if(exists != null && Boolean.TRUE.equals(exists)) {
			a(decode(encodedBytes[59], encodedBytes[59], 0).intern(), Boolean.valueOf(true));
		} else {
			a(decode(encodedBytes[59], encodedBytes[59], 0).intern(), Boolean.valueOf(false));
		}
		super.a_();
	}

	// Decodes an obfuscated string from encodedBytes.
	private static String decode(int param, int param2, int param3) {
		int s = 50 + param * 4;
		int i = 0;
		int p = param2 + 4;
		byte result[] = encodedBytes;
		byte resultBytes[] = new byte[23 - param3];
		int pp = resultBytes.length - 1;
		if(result == null) {
			s = s + p++ - 7;
		}
		do {
			resultBytes[i] = (byte) s;
			if(i++ == pp)
				break;
			s = (s + result[p]) - 7;
			p++;
		} while(true);
		return new String(resultBytes, 0);
	}

	private static final byte encodedBytes[] = {
    87, -100, -83, 28, -6, 5, 9, 11, 14, 11, 
    -41, 40, 14, 4, 20, -10, 20, -6, 6, 8, 
    12, -4, 4, 26, -38, 36, 17, 8, -8, 16, 
    -2, 20, -24, 41, -11, 7, 9, 7, 6, 8, 
    6, 8, 12, -4, 4, 26, -38, 36, 17, 8, 
    -8, 16, -2, 20, -25, 26, 21, 9, -2, 15, 
    3, 9
	};
	private static int seed = 161;

}
