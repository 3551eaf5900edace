/*
 * Installs a per-thread uncaught-exception handler that reports a trimmed stack trace when a crash
 * has frames from app classes and none from this handler. For main-thread crashes it then hands
 * the throwable on to the handler it replaced. install records the thread's existing handler and
 * the global default, and it reuses an already installed CrashHandler rather than stacking a
 * second one. On a crash, isCausedByApp decides whether to report, filterStackTrace keeps app and
 * system frames and masks the rest, buildReportUrl packs the text with device and package details
 * into query parameters, and reportCrash sends that single URL through the request factory. All
 * fixed text comes from decodeString over keyTable.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.Keep;
import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@Keep
public class CrashHandler implements java.lang.Thread.UncaughtExceptionHandler {

    /**
     * Handler the thread had at install time; it is the first choice for chaining after a report.
     */
    private Thread.UncaughtExceptionHandler previousHandler;
    /**
     * Process-wide default handler, used only when previousHandler is null.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;
    /**
     * Supplies the tag sent with each report, both as a query parameter and to sendToUrlsWithTag.
     */
    private ClientConfig2 config;

	/**
	 * Only read in the shown code; it feeds the arguments to decodeString, so changing it changes
	 * the decoded text.
	 */
	private static int seed = 57;
	private static final byte[] keyTable = {0, -85, 32, 36, 15, 0, -7, -5, 12, -2, -63, 57,
			8, 0, -8, 5, -7, -55, 51, 13, -10, 14, -3, -6, -5, -54, 57, 6, 6, -69, 51, 3, 15, -2, -17, 15, 0, -11, -1,
			4, 12, -2, -63, 57, 8, 0, -8, 5, -7, -55, 51, 3, 15, 0, 65, -15, 6, -2, -4, 3, -50, -4, 57, 8, 0, -8, 5, -7,
			14, 6, -11, -10, 5, -6, -2, 19, -11, 6, -1, -64, 53, 12, -2, -62, 65, -15, 6, -2, -4, 3, -53, 56, -2, 9,
			-15, -45, -2, 4, 9, -5, 4, -5, 15, 1, -19, 2, 8, 9, -2, -17, 2, 2, -9, 21, -21, -51, 12, 0, -4, 3, 42, 3, 3,
			8, -15, 13, -13, -1, -38, 6, 2, -13, -53, 52, 15, 0, 3, -70, 69, -13, 11, -1, 3, 2, -71, 56, 19, -21, 2, 11,
			4, -11, 6, -1, 1, 17, -13, -6, 2, 13, -10, 14, -3, -6, -5, -54, 15, -7, 27, 8, 3, -76, 84, -5, -79, 67, 5,
			-3, -2, 8, -75, 67, 9, -11, 18, 0, -83, 84, 5, -9, -11, -69, 70, 9, 3, -82, 67, 9, -11, 18, 0, -83, 27, 8,
			3, -76, 84, -5, -79, 83, -14, 15, -84, 53, 25, -11, -2, 20, -14, 1, 12, -47, 51, -21, 2, 11, 4, -11, 6, -1,
			-38, 25, 13, -10, 8, -7, 13, -68};

	// Decodes a string from the delta-encoded key table
	private static String decodeString(int x, int y, int z) {
		// Builds length = 46 - x bytes. The first byte is y + 44, and each later byte adds
		// keyTable[202 - z + k] to the running value, truncated to a byte. For example, x = 44
		// gives two bytes, the second being y + 44 + keyTable[202 - z]. The reads must stay inside
		// the table, so 202 - z + length - 2 may not pass its last slot.
		int value = y + 44;
		int index = 202 - z;
		int length = 46 - x;
		byte[] table = CrashHandler.keyTable;
		int pos = -1;
		byte[] b = new byte[length];
		int last = length - 1;
		if (table == null) {
			value += last;
			index++;
		}
		while (true) {
			pos++;
			b[pos] = (byte) value;
			if (pos == last) {
				// The hibyte constructor with 0 maps each byte to the char of its unsigned value
				// (0 to 255), so negative bytes become chars above 127. intern returns one shared
				// instance per distinct text, which matters because the same strings are rebuilt
				// on every call.
				return new String(b, 0).intern();
			}
			value += table[index];
			index++;
		}
	}
	
    public CrashHandler(Context context, ClientConfig2 config, java.lang.Thread.UncaughtExceptionHandler p, java.lang.Thread.UncaughtExceptionHandler d) {
        this.previousHandler = p;
        this.defaultHandler = d;
        this.context = context;
        this.config = config;
    }

    private static boolean isEnabled(Context context) {
        return Defaults2.crashReporting.get();
    }
    
    protected boolean isAppClass(String className) {
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        // Classes matching either decoded package prefix count as app code without being loaded.
        if (className.startsWith(decodeString(keyTable[217], -keyTable[17], 194))) {
            return true;
        }

        if (className.startsWith(decodeString(keyTable[2], -keyTable[17], 162))) {
            return true;
        }

        try {
            // Otherwise the class is loaded by name, which may run its static initializer. Any
            // failure, including an unknown class, is logged at debug level and yields false.
            Class targetClass = Class.forName(className);
            if (targetClass.isAnnotationPresent(Keep.class)) {
                return true;
            }
        } catch (Exception e) {
            AdLog.debug(decodeString(keyTable[140], keyTable[168] - 1, 34) + className, e);
        }
        return false;
    }

    public static CrashHandler install(Context context, java.lang.Thread thread, ClientConfig2 config) {
        // Returns null and leaves the thread untouched on any null argument or while crash
        // reporting is off.
        if (context == null || thread == null || config == null) {
            return null;
	    }
	    if (!isEnabled(context)) {
	        return null;
	    }
	    // Thread.getUncaughtExceptionHandler falls back to the thread's ThreadGroup when no
	    // handler was set. So previousHandler is normally non-null, and the default handler serves
	    // only when it is null.
	    Thread.UncaughtExceptionHandler previousHandler = thread.getUncaughtExceptionHandler();
	    Thread.UncaughtExceptionHandler defaultHandler = java.lang.Thread.getDefaultUncaughtExceptionHandler();
	    CrashHandler exceptionHandler = new CrashHandler(context, config, previousHandler, defaultHandler);

        // Installing twice on the same thread returns the existing handler, so reports are not
        // duplicated and chaining does not loop into a second CrashHandler. The instance built
        // above is then discarded.
        if (previousHandler != null && previousHandler instanceof CrashHandler) {
            return (CrashHandler) previousHandler;
        } else {
            try {
                thread.setUncaughtExceptionHandler(exceptionHandler);
                return exceptionHandler;
            } catch (SecurityException e) {
                AdLog.info(decodeString(keyTable[93], keyTable[168] - 1, keyTable[0]), e);
                return null;
            }
        }
    }

    @Override
    public void uncaughtException(java.lang.Thread thread, Throwable throwable) {
        if (isCausedByApp(throwable)) {
            // A crash off the main thread is reported with fromBackground true and is then not
            // passed on, so neither the previous nor the default handler sees it.
            if (Looper.getMainLooper().getThread() != thread) {
                reportCrash(throwable, true);
                return;
            } else {
                reportCrash(throwable, false);
            }
        }
        // Main-thread crashes reach this point after reporting, and crashes not attributed to the
        // app reach it without one.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        } else if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    private Throwable filterStackTrace(Throwable throwable) {
    	
    	// With full traces enabled, the throwable is sent unchanged, non-app frames included.
    	if (Defaults2.fullStackTraces.get()) {
    		
    		return throwable;	
    	}
    	
        // Pushing each cause makes the innermost cause pop first, and each rebuilt throwable takes
        // the previous result as its cause, so the outer-to-inner order is kept. For example, A
        // caused by B caused by C pops C, B, A and yields A' -> B' -> C'.
        LinkedList<Throwable> stack = new LinkedList<Throwable>();

        Throwable t = throwable;
        while (t != null) {
            stack.push(t);
            t = t.getCause();
        }

        Throwable filtered = null;

        while (!stack.isEmpty()) {
            Throwable q = stack.pop();
            StackTraceElement[] e = q.getStackTrace();
            List<StackTraceElement> stackTrace = new ArrayList<StackTraceElement>();
            // 保留开头的异常类型
            stackTrace.add(new StackTraceElement(q.getClass().getName(), decodeString(keyTable[3], seed & 0x54, -keyTable[195]), decodeString(keyTable[3], seed & 0x54, -keyTable[195]), 1));

            boolean hasAppStack = false;

            for (StackTraceElement element:e) {
                if (isAppClass(element.getClassName())) {
                    hasAppStack = true;
                    stackTrace.add(element);
                } else if (isSystemClass(element.getClassName())) {
                    stackTrace.add(element);
                } else {
                    stackTrace.add(new StackTraceElement(decodeString(keyTable[3], seed & 0x54, -keyTable[195]), decodeString(keyTable[3], seed & 0x54, -keyTable[195]), decodeString(keyTable[3], seed & 0x54, -keyTable[195]), 1));
                }
            }

            // Throwables with no app frame are dropped from the chain; if only A and C have app
            // frames, the result is A' caused by C'. Rebuilt entries are plain Throwable with the
            // original message, and their first synthetic frame keeps the original class name. If
            // no throwable has an app frame, null is returned and nothing is sent.
            if (hasAppStack) {
                if (filtered == null) {
                    filtered = new Throwable(q.getMessage());
                } else {
                    filtered = new Throwable(q.getMessage(), filtered);
                }
                filtered.setStackTrace(stackTrace.toArray(new StackTraceElement[0]));
            }
        }
        return filtered;
    }

    protected boolean isSystemClass(String className) {
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        // Both prefixes are decoded again on every call, which happens once per frame during
        // filtering.
        return className.startsWith(decodeString(-keyTable[128], keyTable[80], keyTable[120] + 1)) || className.startsWith(decodeString(seed & 0xef, -keyTable[83], 90));
    }

    public void reportCrash(Throwable throwable, boolean fromBackground) {
        // Checked again here because reportCrash is public and can be reached without going
        // through install's check.
        if (!isEnabled(context)) {
            return;
        }
        Throwable filtered = filterStackTrace(throwable);
        if (filtered == null) {
            return;
        }
        List<String> urls = new ArrayList<>();
        urls.add(buildReportUrl(filtered, fromBackground));
        // The URL list holds exactly one entry, sent with the config tag and the loader factory's
        // config key.
        AdLogger.getRequestFactory().sendToUrlsWithTag(context, config.tag, urls, AdLogger.getLoaderFactory().getConfigKey());
    }

    String buildReportUrl(Throwable throwable, boolean fromBackground) {
        StringWriter writer = new StringWriter();
        // The printed text covers the filtered throwable and its whole cause chain.
        throwable.printStackTrace(new PrintWriter(writer));

        Uri.Builder builder = new Uri.Builder();
        // Each appendQueryParameter adds one named parameter: a fixed decoded value, OS release,
        // SDK level, device name, config tag, package name, trace text, notes joined by a decoded
        // separator, and the background flag. Uri.Builder percent-encodes each value.
        builder.scheme(decodeString(seed & 0xef, seed + 3, 86))
               .path(decodeString(keyTable[0], keyTable[31], 149))
               .appendQueryParameter(decodeString(44, 61, 103), decodeString(keyTable[217], seed + 2, 73))
               .appendQueryParameter(decodeString(44, keyTable[175], 163), Build.VERSION.RELEASE)
               .appendQueryParameter(decodeString(keyTable[120] + 1, keyTable[80], keyTable[3]), String.valueOf(Build.VERSION.SDK_INT))
               .appendQueryParameter(decodeString(seed & 0xee, keyTable[91], keyTable[91] & 0xf4), AdLogger.getRequestFactory().getDeviceName())
               .appendQueryParameter(decodeString(44, -keyTable[83], 104), config.tag)
               .appendQueryParameter(decodeString(seed & 0xef, keyTable[80], 198), context.getApplicationContext().getPackageName())
               .appendQueryParameter(decodeString(keyTable[3], -keyTable[144], 99), writer.toString())
               .appendQueryParameter(decodeString(keyTable[120], seed, 102), TextUtils.join(decodeString(-keyTable[95], keyTable[0], keyTable[0] | 0xc2), Defaults2.getNotes()))
               .appendQueryParameter(decodeString(39, 72, 169), String.valueOf(fromBackground));
        return builder.toString();
    }

    // True when an app frame is involved and the crash did not originate inside this handler
    protected boolean isCausedByApp(Throwable throwable) {
        if (throwable == null) {
            return false;
        }
        boolean hasAppFrame = false;
        boolean hasHandlerFrame = false;
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            for (StackTraceElement element : t.getStackTrace()) {
                if (isAppClass(element.getClassName())) {
                    hasAppFrame = true;
                }
                // getClass() gives the runtime class, so for a subclass only that subclass's
                // frames count as handler frames.
                if (getClass().getName().equals(element.getClassName())) {
                    hasHandlerFrame = true;
                }
            }
        }
        return hasAppFrame && !hasHandlerFrame;
    }
}
