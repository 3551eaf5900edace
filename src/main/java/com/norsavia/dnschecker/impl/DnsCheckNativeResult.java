/*
 * Carries what the native checkURL returns: a verdict code and raw address bytes, converted on
 * construction to a DnsCheckVerdict and textual host addresses. DnsCheckerImpl reads both through
 * the package-private getters.
 */
package com.norsavia.dnschecker.impl;

import com.dorrarex.components.utils.annotations.NotObfuscated;
import com.norsavia.dnschecker.DnsCheckVerdict;

import java.net.InetAddress;
import java.net.UnknownHostException;

@NotObfuscated
class DnsCheckNativeResult {

	private DnsCheckVerdict verdict;
	private String[] hostAddresses;

	@NotObfuscated
	DnsCheckNativeResult(int verdict, byte[][] addresses) throws UnknownHostException {
		this.verdict = toVerdict(verdict);

		// Each entry must be 4 or 16 bytes, the lengths InetAddress.getByAddress accepts; any
		// other length makes the constructor throw UnknownHostException. A null array throws
		// NullPointerException.
		hostAddresses = new String[addresses.length];
		for (int i = 0; i < addresses.length; ++i) {
			hostAddresses[i] = InetAddress.getByAddress(addresses[i]).getHostAddress();
		}
	}

	private DnsCheckVerdict toVerdict(int verdict) {
		// Codes 0 to 3 map to Unknown, Untrusted, Trusted and Partial. Any other code throws
		// IllegalArgumentException with the code appended to the decoded message.
		switch (verdict) {
			case 0: {
				return DnsCheckVerdict.Unknown;
			}
			case 2: {
				return DnsCheckVerdict.Trusted;
			}
			case 3: {
				return DnsCheckVerdict.Partial;
			}
			case 1: {
				return DnsCheckVerdict.Untrusted;
			}
			default: {
				throw new IllegalArgumentException(decryptString(encodedText[7], encodedText[7], encodedText[7]).intern() + verdict);
			}
		}
	}

	String[] getHostAddresses() {
		return hostAddresses;
	}

	DnsCheckVerdict getVerdict() {
		return verdict;
	}

	private static int decodeKey = 199;
	private static final byte[] encodedText = new byte[]{
			0x76, 0x07, (byte) 0xf8, (byte) 0xc2, (byte) 0xe8, 0x04, (byte) 0xfe, 0x00,
			(byte) 0xf9, 0x0a, 0x4f, (byte) 0xb3, 0x0e, (byte) 0xee, 0x0c, (byte) 0xf4,
			0x12, 0x46, (byte) 0xab, 0x12, (byte) 0xf4, 0x0f, (byte) 0xfc, 0x07,
			(byte) 0xf0, 0x55, (byte) 0xbe, (byte) 0xf5, 0x0c, 0x00, 0x2c, 0x1b
	};

	// Decodes a string from encodedText, each byte derived from the previous one.
	private static String decryptString(int keyShift, int positionShift, int lengthShift) {
		// Length is 29 plus two per lengthShift, the start index is 4 plus four per positionShift,
		// and the first character is 0x55 minus two per keyShift. With zero shifts, the 28
		// following characters read indices 4 through 31.
		int length = lengthShift * 0x02 + 0x1d;
		byte[] in = encodedText;
		int pos = positionShift * 0x04 + 0x04;
		int decKey = 0x55 - keyShift * 0x02;
		int i = 0;
		byte[] encoded = new byte[length];
		int j = length - 1;

		if (in == null) {
			decKey = decKey - pos + 0x01;
			pos++;
		}

		for (; ; ) {
			encoded[i] = (byte) decKey;

			if (i == j) {
				break;
			}

			i++;
			// Each next character is the previous value minus the byte at pos plus 1.
			decKey = decKey - in[pos] + 0x01;
			pos++;
		}

		return new String(encoded, 0);
	}
}
