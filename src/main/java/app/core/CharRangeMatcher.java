/*
 * Matches a character that lies in an inclusive range, so both bounds match; if lowBound is above
 * highBound, no character matches.
 */
package app.core;

final class CharRangeMatcher extends CharMatcher {

	/**
	 * 匹配范围的低和高限制
	 */
	final char lowBound, highBound;

	CharRangeMatcher(char lowBound, char highBound) {
		this.lowBound = lowBound;
		this.highBound = highBound;
	}

	@Override
	public boolean matches(char c) {
		return lowBound <= c && c <= highBound;
	}
}
