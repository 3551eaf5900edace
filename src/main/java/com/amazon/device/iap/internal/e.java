package com.amazon.device.iap.internal;

import android.util.Log;

import com.amazon.device.iap.internal.b.g_2;

/**
 * Lazily creates the service implementations. The provider that supplies the
 * implementation classes is chosen once, depending on whether a class named by
 * an encoded string can be loaded.
 */
public final class e {

	/**
	 * Byte table read by the $ decoder. Each call reads from index offset * 26 + 4 onward.
	 */
	private static final byte[] $ = {
		34, -58, -38, 5, 17, 4, 1, 7, -78, 75, 
		2, 19, 4, -7, 9, -3, -67, 77, 9, 9, 
		5, -15, 17, -7, 6, -65, 74, 13, 7, -78, 
		16, 2, -59, 55, 16, -8, 29, -7, 3, -60, 
		55, 17, -6, 18, 1, -2, -1, -50, 33, 34, 
		18, -10
	};
	private static int $$ = 43;
	private static final String a = e.class.getName();
	/**
	 * Provider chosen once by d(). Read without the lock, so it is volatile.
	 */
	private static volatile b_2 f;
	private static volatile boolean b;
	private static volatile boolean c;

	/**
	 * Returns the service provider, creating it on first use.
	 *
	 * @return Returns the service provider.
	 */
	private static b_2 d() {
		if (null == f) {
			synchronized (e.class) {
				if (null == f) {
					// A true result, meaning the class did not load, selects a.d. Otherwise g_2 is
					// used.
					if (a()) {
						f = new com.amazon.device.iap.internal.a.d();
					} else {
						f = new g_2();
					}
				}
			}
		}
		return f;
	}

	/**
	 * Reports whether loading the class named by an encoded string failed. The
	 * check runs once and its result is cached.
	 */
	public static boolean a() {
		if (c) {
			return b;
		}

		synchronized (e.class) {
			if (c) {
				return b;
			}

			// any Throwable while loading counts as a failure
			try {
				ClassLoader loader = e.class.getClassLoader();
				// With $[6] = 1 this reads table indexes 30 to 51, the last entry, and builds 23
				// characters.
				String className = $($[6], $[6], $[6] - 1).intern();
				loader.loadClass(className);
				b = false;
			} catch (Throwable t) {
				b = true;
			}

			// Set after b. A reader that sees c as true without the lock therefore also sees the
			// final b.
			c = true;
		}
		return b;
	}

	/**
	 * Represents the lazy initialized instance of the request sender.
	 */
	private static volatile c_2 d;

	/**
	 * Represents the lazy initialized instance of the logger.
	 */
	private static volatile a_2 e;

	/**
	 * Returns the request sender, creating it on first use.
	 *
	 * @return The instance of the request sender.
	 */
	public static c_2 b() {
		// double-checked lazy initialisation on the volatile field
		if (d == null) {
			synchronized(e.class) {
				if (d == null) {
					// A null result is not cached, so every later call retries creation.
					d = a(c_2.class);
				}
			}
		}

		return d;
	}

	/**
	 * Returns the logger, creating it on first use.
	 *
	 * @return The instance of the logger.
	 */
	public static a_2 c() {
		// double-checked lazy initialisation on the volatile field
		if (e == null) {
			synchronized(e.class) {
				if (e == null) {
					e = a(a_2.class);
				}
			}
		}

		return e;
	}

	/**
	 * Creates an instance of the implementation class that the provider
	 * returns for the requested type. Failures are logged and yield null.
	 *
	 * @param serviceType The type to create.
	 *
	 * @return An instance of the specified type, or null.
	 */
	private static <T> T a(Class<T> serviceType) {
		T instance = null;

		try {
			// newInstance needs an accessible no-argument constructor. Errors other than Exception
			// are not caught here.
			Class activeImpl = d().a(serviceType);
			instance = (T) activeImpl.newInstance();
		} catch (Exception ex) {
			Log.e(a, $($[6] - 1, $[6] - 1, $[6]).intern() + serviceType, ex);
		}

		return instance;
	}

	private static String $(int start, int offset, int length) {
		byte[] data = $;
		int index = offset * 26 + 4;
		int size = length * 4 + 23;
		int value = 101 - start * 2;
		int count = 0;
		byte[] out = new byte[size];
		if (data == null) {
			value = size + index - 4;
			index++;
		}
		while (true) {
			out[count++] = (byte) value;
			if (count == size) {
				return new String(out, 0);
			}
			value = value + data[index] - 4;
			index++;
		}
	}
}
