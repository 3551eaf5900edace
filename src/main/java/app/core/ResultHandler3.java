/*
 * Result callback that logs a verbose message and passes the listener of the received ActionView
 * to the fetcher view. onResult casts its Object argument to ActionView, so a result of any other
 * type fails there with a ClassCastException.
 */
package app.core;

class ResultHandler3 implements Callbacks.ResultCallback {
	private static final byte[] encodedKey = {45,102,97,-107,32,17,2,-9,7,-5,-69,67,-63,80,-7,20,-85,85,-12,16,2,-8,8,1,-76,72,11,5,-80,44,11,-49,39,43,-5,4,7,-7,-53};
	private static int decodeKey = 91;

	final ContentLoader2.Settings2 presenter;

	final ContentLoader2.Fetcher view;

	ResultHandler3(ContentLoader2.Settings2 presenter, ContentLoader2.Fetcher view) {
		this.presenter = presenter;
		this.view = view;
	}

	// 解码内嵌的字符串
	private static String decodeString(int offsetKey, int lengthKey, int startKey) {
		// Produces 36 - 3 * lengthKey bytes. The first byte is 71 - 4 * startKey, and each later
		// byte adds the table entry at the next index minus 2, with table indexes starting at
		// offsetKey + 5.
		int encodedIndex = offsetKey + 4;
		int currentIndex = 0;
		int current = 71 - startKey * 4;
		int length = 36 - lengthKey * 3;
		byte[] data = encodedKey;
		byte[] result = new byte[length];
		int last = length - 1;
		if (data == null) {
			current = encodedIndex + last - 2;
		}

		while (true) {
			result[currentIndex] = (byte) current;
			encodedIndex++;
			if (currentIndex++ == last) {
				return new String(result, 0);
			}
			current = current + data[encodedIndex] - 2;
		}
	}

	/**
	 * 接收结果并转交处理
	 *
	 */
	@Override
	public void onResult(Object result) {
		handleResult((ActionView) result);
	}

	/**
	 * 记录日志，并把结果的监听器交给视图
	 *
	 */
	public void handleResult(ActionView result) {
		int key = -encodedKey[23];
		int nextKey = key + 1;
		AdLog.verbose(decodeString(key, nextKey, nextKey).intern());
		view.setListener(result.getListener());
	}
}
