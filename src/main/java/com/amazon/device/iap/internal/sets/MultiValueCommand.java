/*
 * Command that sends a set of strings together with a key name. The constructor stores both in
 * fields and passes each to a under its own decoded key. a_() may then pass a different value
 * under the key-name key before the base a_() runs. Every SuccessResult is accepted by returning
 * true.
 */
package com.amazon.device.iap.internal.sets;

import com.amazon.device.iap.internal.b.e_2;
import com.amazon.device.iap.internal.b.i;
import com.amazon.venezia.command.SuccessResult;

import java.util.Set;

public final class MultiValueCommand extends i {
	/**
	 * Holds the caller's Set itself, not a copy, and the constructor passes that same reference to
	 * a.
	 */
	protected final Set<String> values;
	protected final String key;
	public MultiValueCommand(e_2 hp, Set<String> valueSet, String keyName) {
		// The name is decode(15, 0, 31), 18 bytes read from indices 4 to 20; the second string is
		// decode(0, 61, 0), 3 bytes read from indices 65 and 66.
		super(hp, decode(encodedBytes[40], encodedBytes[11], encodedBytes[11] | 0x1f), decode(encodedBytes[11], encodedBytes[11] | 0x3d, encodedBytes[11]));
		values = valueSet;
		key = keyName;
		b(false);
		// 112 & 0xa8 is 32, so this is decode(7, 17, 32): a 10-byte key read from indices 21 to
		// 29. This local key hides the field of the same name.
		String key = decode(encodedBytes[30], encodedBytes[37] + 1, seed & 0xa8);
		Set<String> value = values;
		a(key, value);
		// decode(14, 45, 26) gives a 17-byte key read from indices 49 to 64.
		String key2 = decode(encodedBytes[48], 45, -encodedBytes[43]);
		String value2 = keyName;
		a(key2, value2);
	}

	@Override
    protected boolean a(SuccessResult successresult) {
		return true;
	}

	@Override
	public void a_() {
		e_2 request = b();
		Object flowBack = request.d().a(decode( 1 + encodedBytes[37], -encodedBytes[43], -encodedBytes[43] + 4));
		// Only an exact Boolean.FALSE leads to the second call below; null or any other value
		// leaves just the constructor's keyName pairing.
		if(flowBack != null && Boolean.FALSE.equals(flowBack)) {
			 // Same arguments as the constructor's second key, so this pairs that key with the
			 // toString() of model.a.b instead of keyName.
			 String key = decode(encodedBytes[48], 45, -encodedBytes[43]);
			 String value =com.amazon.device.iap.internal.model.a.b.toString();
             a(key, value);
		}
		super.a_();
	}

	// Decodes an obfuscated string from encodedBytes.
	private static String decode(int param, int param2, int param3) {
		int result = param + 3;
		byte results[] = encodedBytes;
		int s = 50 + param3 * 2;
		int i = 0;
		int p = param2 + 4;
		byte resultBytes[] = new byte[result];
		int pp = result - 1;
		if(results == null) {
			s = (s + pp) - 6;
			p++;
		}
		do {
			resultBytes[i] = (byte) s;
			if(i == pp)
				break;
			i++;
			s = (s + results[p]) - 6;
			p++;
		} while(true);
		return (new String(resultBytes, 0)).intern();
	}

	private static final byte encodedBytes[] = {
		51, 51, -104, 58, 11, 3, -9, 11, -1, 24, 
		-8, 0, 13, 21, -3, 0, 9, 9, 6, -1, 
		5, -7, 4, 8, 10, 13, 10, -37, 33, 21, 
		7, 11, -5, 3, 25, -39, 35, 16, 7, -9, 
		15, -3, 19, -26, 25, 20, 8, -3, 14, 21, 
		-3, 0, 9, 9, 6, 7, -2, 15, 12, -27, 
		39, -13, 25, 7, 4, 2, 8
	};
	private static int seed = 112;

}
