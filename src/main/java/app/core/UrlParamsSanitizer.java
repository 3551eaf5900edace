/*
 * Rebuilds a URL's query string one parameter at a time. Subclasses decide, through isAllowedValue
 * and normalizeValue, whether values containing a particular substring are kept and how they are
 * rewritten.
 */
package app.core;

public abstract class UrlParamsSanitizer {
	public abstract boolean isAllowedValue(String value);
	public abstract String normalizeValue(String value);

	public String sanitizeQuery(String url) {
		// Returns null when there is no '?', when nothing follows it, or when the query is blank
		// as judged by StringUtils.isBlank.
		int queryStart = url.indexOf('?');
		if (queryStart != -1) {
			int queryOffset = queryStart + 1;
			if (queryOffset < url.length()) {
				String q = url.substring(queryOffset);
				if (!StringUtils.isBlank(q)) {
					String[] params = q.split(decodeString(0, 23, 0).intern());
					StringBuilder sb = new StringBuilder(url.substring(0, queryOffset));
					for (String param : params) {
						// split takes a regular expression. A parameter without the separator, or
						// with more than one, gets an empty value and keeps only its first part as
						// key.
						String[] pair = param.split(decodeString(0, 0, 0).intern());
						String value = "";
						if (pair.length == 2) {
							value = pair[1];
							if (value.contains(decodeString(0, 1, 0).intern())) {
								// Rejected parameters are dropped entirely; values without the
								// substring are kept unchanged.
								if (!isAllowedValue(value)) {
									continue;
								}
								value = normalizeValue(value);
							}
						}
						appendParam(sb, pair[0], value);
					}
					// If every parameter was dropped, the builder ends with '?', which stays, so
					// the result is the URL up to and including '?'.
					int count = sb.length() - 1;
					if (sb.charAt(count) == '&') {
						sb.deleteCharAt(count);
					}
					return sb.toString();
				}
			}
		}
		return null;
	}

	private void appendParam(StringBuilder sb, String key, String value) {
		sb
			.append(key)
			.append(decodeString(0, 0, 0).intern())
			.append(value)
			.append(decodeString(0, 23, 0).intern());
	}

	private static final byte[] scrambled = new byte[] {46, -55, 112, -126};
	private static int seed = 75;

	/**
	 * Builds 4*length+1 bytes, starting at 61-start and adding each table entry from index
	 * 2*position+4 onward. With length 0, as in every call here, the table is never read.
	 */
	private static String decodeString(int length, int start, int position) {
		byte[] table = scrambled;
		int size = length * 4 + 1;
		int value = 61 - start;
		int count = 0;
		int index = position * 2 + 4;
		byte[] res = new byte[size];
		if (table == null) {
			value = index + value;
			index++;
		}
		while (true) {
			res[count] = (byte) value;
			if (++count == size) {
				return new String(res, 0);
			}
			value += table[index];
			index++;
		}
	}

}
