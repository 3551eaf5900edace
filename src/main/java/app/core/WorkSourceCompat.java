/*
 * Wraps android.os.WorkSource methods that are reached through reflection. Static initialization
 * looks up the methods once into Method fields, with the name-aware lookups tried only when
 * FeatureFlags.isSupported() returns true. Each wrapper falls back to 0, null or a no-op when its
 * lookup failed, and logs through Log.wtf when the call throws. fromPackage resolves a package's
 * uid through PackageManager and calls create, which adds that uid and name through add. getNames
 * reads size and getName to list the non-blank names.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.WorkSource;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通过反射访问WorkSource方法的包装器。
 */
public class WorkSourceCompat {

	// 编码的字符串数据，由decode解码
	private static final byte[] DATA = {27, 117, 88, -57, 2, -15, -24, -3, 7, 24, -28, -6, 3, 15, -2, 16, -31, 11, -3,
	        -44, -6, 9, 8, 68, -78, -1, -5, 84, -70, -3, -5, 10, 68, -80, 15, -2, -8, 10, -6, 2, 43, 26, -3, 0, -25, 13,
	        -1, -10, 7, 69, -84, 5, 79, -65, -18, 0, 10, 2, -7, 78, -66, -10, 11, -12, 8, 69, -84, 12, -10, 3, -6, 14,
	        -1, 72, -55, -24, -3, 7, 24, -28, -6, 3, 15, -2, -44, -6, 9, 8, 68, -78, -1, -5, 84, -71, 2, -15, 84, -65,
	        -15, 0, 4, 3, 6, 2, -19, 11, -6, 1, 37, -37, 8, -9, 79, -70, -12, 3, 2, 77, -80, 15, -2, -8, 10, -6, 2, 43,
	        26, 10, -17, 21, -13, 10, -14, 3, 6, 5, 54, -66, 11, -13, 5, 4, -10, 0, 10, -6, 1, 64, -39, 5, 12, 3, -19,
	        15, -26, 27, -1, -17, 13, 6, -2, -26, 12, -1, 19, -19, 1, 2, -15, 38, -19, -12, 8};
	private static int seed = 141;

    /**
     * These lookups call decode, which reads DATA, so DATA must stay declared above them to be set
     * first.
     */
    private static final Method sAddMethod = getAddMethod();

	private static final Method sAddNameMethod = getAddNameMethod();

	private static final Method sSizeMethod = getSizeMethod();

	private static final Method sRemoveMethod = getRemoveMethod();

	private static final Method sGetNameMethod = getGetNameMethod();

	private static Method getRemoveMethod() {
		Method hm = null;
		try {
			// Any lookup failure is swallowed, leaving the field null.
			hm = WorkSource.class.getMethod(decode(DATA[43], -DATA[54], 163), int.class);
		} catch (Exception e) {
		}
		return hm;
	}

	private static Method getAddNameMethod() {
		Method hm = null;
		// If the flag is off, the field stays null and add uses the uid-only method.
		if (FeatureFlags.isSupported()) {
			try {
				hm = WorkSource.class.getMethod(decode(DATA[43], DATA[13], 125), int.class, String.class);
			} catch (Exception e) {
			}
		}
		return hm;
	}

	public static List<String> getNames(WorkSource source) {
		// Checking for null here means size is never called with a null source; if the count is 0,
		// the caller gets the shared immutable empty list, and otherwise it gets a new ArrayList.
		int count = source == null ? 0 : size(source);
		if (count == 0) {
			return Collections.emptyList();
		} else {
			List list = new ArrayList();

			for (int index = 0; index < count; ++index) {
				String name = getName(source, index);
				// Blank or null names are dropped, so the list can be shorter than count; if
				// sGetNameMethod is null, every name is null and the list ends up empty.
				if (!BlankChecker.isBlank(name)) {
					list.add(name);
				}
			}

			return list;
		}
	}

	private static Method getGetNameMethod() {
		Method hm = null;
		if (FeatureFlags.isSupported()) {
			try {
				hm = WorkSource.class.getMethod(decode(DATA[100], -DATA[54], DATA[43]), int.class);
			} catch (Exception e) {
			}
		}
		return hm;
	}

	public static int size(WorkSource source) {
		if (sSizeMethod != null) {
			try {
				// A throwing invoke, including one on a null source, is logged and falls through
				// to return 0.
				return (Integer) sSizeMethod.invoke(source);
			} catch (Exception e) {
		           Log.wtf(decode(DATA[17], DATA[31], 161), decode(DATA[169], DATA[21], DATA[21] | 0x72), e);
			}
		}

		return 0;
	}

	public static WorkSource create(int uid, String packageName) {
		WorkSource workSource = new WorkSource();
		add(workSource, uid, packageName);
		return workSource;
	}

	public static WorkSource fromPackage(Context context, String packageName) {
		// Returns null if there is no context or package manager, or if the package is unknown or
		// has no ApplicationInfo; the last two cases are logged with the package name appended.
		if (context != null && context.getPackageManager() != null) {
			ApplicationInfo applicationInfo;
			try {
				applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
	            Log.e(decode(DATA[17], DATA[31], 161), decode(DATA[129], DATA[43], DATA[43] | 0x94) + packageName);
				return null;
			}

			if (applicationInfo == null) {
				Log.e(decode(DATA[17], DATA[31], 161), decode(41, DATA[43], DATA[43] | 0x53) + packageName);
				return null;
			} else {
				return create(applicationInfo.uid, packageName);
			}
		} else {
			return null;
		}
	}

	// 从DATA解码一个字符串
	private static String decode(int lengthSeed, int valueSeed, int offset) {
		byte[] words = WorkSourceCompat.DATA;
		int length = lengthSeed + 3;
		int index = 166 - offset;
		int pos = 0;
		// Bytes after the first subtract DATA[index] from the previous one, and index starts at
		// 166 - offset; for the log tag, DATA[17] is 11 and offset is 161, so it has 14 bytes
		// stepped by DATA[6..18].
		int value = (valueSeed * 2) + 67;
		byte[] out = new byte[length];
		int last = length - 1;
		if (words == null) {
			value += -index;
		}
		while (true) {
			index++;
			out[pos] = ((byte) value);
			if (pos == last) {
				return new String(out, 0).intern();
			}
			pos++;
			value += (-words[index]);
		}
	}

	public static String getName(WorkSource source, int index) {
		if (sGetNameMethod != null) {
			try {
				return (String) sGetNameMethod.invoke(source, index);
			} catch (Exception e) {
	           Log.wtf(decode(DATA[17], DATA[31], 161), decode(DATA[169], DATA[21], DATA[21] | 0x72), e);
			}
		}

		return null;
	}

	private static Method getAddMethod() {
		Method hm = null;
		try {
			hm = WorkSource.class.getMethod(decode(DATA[43], DATA[13], 125), int.class);
		} catch (Exception e) {
		}
		return hm;
	}

	public static void add(WorkSource source, int uid, String packageName) {
		if (sAddNameMethod != null) {
			try { 
				// A null name is swapped for "" before it reaches the two-argument method.
				if (packageName == null) {
					packageName = "";
				}

				sAddNameMethod.invoke(source, uid, packageName);
			} catch (Exception e) {
	           Log.wtf(decode(DATA[17], DATA[31], 161), decode(DATA[169], DATA[21], DATA[21] | 0x72), e);
			}
		} else if (sAddMethod != null) {
			try {
				sAddMethod.invoke(source, uid);
			} catch (Exception e) {
	           Log.wtf(decode(DATA[17], DATA[31], 161), decode(DATA[169], DATA[21], DATA[21] | 0x72), e);
			}
		}

	}

	public static boolean hasPermission(Context context) {
		// A return of 0 is PackageManager.PERMISSION_GRANTED; seed 141 >>> 2 is 35, so the
		// permission name has 38 characters, and context must be non-null.
		return context.getPackageManager().checkPermission(decode(seed >>> 2, DATA[13], DATA[108]), context.getPackageName()) == 0;
	}

	private static Method getSizeMethod() {
		Method hm = null;
		try {
			hm = WorkSource.class.getMethod(decode(DATA[107], DATA[9], 40));
		} catch (Exception e) {
		}
		return hm;
	}

}
