/*
 * Immutable pair of a certificate check verdict and its extended verdict. toString formats both
 * with a pattern produced by the decoder.
 */
package com.norsavia.certificatechecker;

import com.dorrarex.components.utils.annotations.PublicAPI;

@PublicAPI
final public class CertificateCheckResult {
	private final CertificateCheckVerdict verdict;
	private final CertificateCheckExtendedVerdict extendedVerdict;

	public CertificateCheckResult(CertificateCheckVerdict verdict, CertificateCheckExtendedVerdict extendedVerdict) {
		this.verdict = verdict;
		this.extendedVerdict = extendedVerdict;
	}

	public CertificateCheckExtendedVerdict getExtendedVerdict() {
		return extendedVerdict;
	}

	public CertificateCheckVerdict getVerdict() {
		return verdict;
	}

	@Override
	public String toString() {
		// Calls toString on both fields, so a result built with a null verdict or extended verdict
		// throws NullPointerException here.
		return String.format(decryptString(encodedText[0x14], encodedText[0x14], encodedText[0x14]).intern(), verdict.toString(), extendedVerdict.toString());
	}

	private static int decodeKey = 241;
	private static final byte[] encodedText = new byte[]{
			0x6e, 0x3c, 0x34, (byte) 0x90, (byte) 0xe6, 0x04, (byte) 0xe9, (byte) 0xfc, (byte) 0xf1, 0x08,
			(byte) 0xbd, (byte) 0xdd, (byte) 0xfc, 0x45, (byte) 0xbf, (byte) 0xdc, 0x3c, 0x0a, (byte) 0xf3, (byte) 0xe8,
			0x00, (byte) 0xed, (byte) 0xf8, (byte) 0xf6, (byte) 0xb3, 0x4d, (byte) 0xe6, 0x04, (byte) 0xe9, (byte) 0xfc,
			(byte) 0xf1, 0x08, (byte) 0xbd, (byte) 0xdd, (byte) 0xfc, 0x45
	};

	// Decodes a string from encodedText, each byte derived from the previous one.
	private static String decryptString(int lengthShift, int positionShift, int keyShift) {
		// Length is 33 plus three per lengthShift, the start index is 4 plus three per
		// positionShift, and the first character is 0x76 plus three per keyShift. With all shifts
		// zero, the 32 following characters read indices 4 through 35, the rest of the table.
		int decKey = keyShift * 0x03 + 0x76;
		byte[] in = encodedText;
		int length = lengthShift * 0x03 + 0x21;
		int i = 0;
		int pos = positionShift * 0x03 + 0x04;
		byte[] encoded = new byte[length];
		int j = length - 1;

		if (in == null) {
			pos++;
			decKey = decKey + j + 0x09;
		}

		for (; ; ) {
			encoded[i] = (byte) decKey;

			if (i++ == j) {
				break;
			}

			byte b = in[pos];
			pos++;
			// Each next character is the previous value plus the byte just read plus 9, wrapped to
			// a byte when stored.
			decKey = decKey + b + 0x09;
		}

		return new String(encoded, 0);
	}
}
