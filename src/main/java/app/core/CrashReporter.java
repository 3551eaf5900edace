/*
 * Acts as an uncaught-exception handler that writes a plain-text crash report and then may pass
 * the throwable on. uncaughtException builds the report in one StringBuilder from the application
 * label, DeviceIdentity values, Android build fields, the throwable with its frames, and its
 * direct cause with that cause's frames. It then hands the text to writeReport. All fixed text
 * comes from decodeString, which rebuilds strings from the static byte table. After writing, the
 * throwable goes to the wrapped handler unless the CrashFilter marks it as ignored.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashReporter implements Thread.UncaughtExceptionHandler {
    private static final byte[] encodedStrings = {49, -91, 81, 34, 4, 4, 4, 4, 4, 4, 4, 17, 4, 4, 4, 79, -27, 4, 35, -50, 4, 9,
            27, 4, 31, -60, 4, 68, -66, 4, 73, -33, 4, 4, -66, 0, 8, 4, 4, 4, 4, 4, 4, 4, -48, -11, 4, 8, 7, 10, 6, -15,
            15, -2, 5, 82, -82, 21, -9, 3, 14, -2, 5, 56, 30, -9, 4, 4, 4, 4, 4, 4, 4, 39, 4, 4, 4, 4, 4, 4, 4, 4, 39,
            4, 4, 4, 4, 4, 4, 4, 4, -19, -29, -13, 17, 10, 2, 73, -74, 17, -8, 12, 47, 30, 4, -64, 3, 23, 2, -4, 16,
            -17, 6, 21, 2, 2, 10, 4, 4, 4, 4, 4, 4, 4, 4, 17, -47, -29, 23, 2, -4, 79, -80, 6, 21, 2, 2, 73, -9, 4, 4,
            4, 4, 4, 4, 4, 4, 39, 4, 2, -2, 11, -2, 19, 5, 4, 4, 4, 4, 4, 4, 4, -21, -40, 17, 4, 73, -64, 7, -15, 23,
            69, -79, 7, 19, 2, 2, 44, 33, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, -16, -45, 19, -1, 3, -7, 19, 6, -13, 3, 7, 17,
            44, 33, 4, 4, 4, 4, 4, 4, 4, 4, 17, -31, -26, -16, 6, 18, 73, -9, 4, 4, 4, 4, 4, 4, 4, 4, 39, 4, 4, 4, 4, 4,
            4, 4, 4, -30, 0, 55, -82, 21, -9, 3, 14, -2, 5, 56, 30, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4,
            4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 39, 4};
    private static int flags = 224;
    private final CrashFilter filter;
    private final Thread.UncaughtExceptionHandler defaultHandler;
    private final Context context;

    /**
     * Wraps whichever handler is the process default when this runs, so creating the reporter
     * before installing it as the default keeps it from wrapping itself or an earlier reporter.
     */
    public CrashReporter(Context context, CrashFilter filter) {
        this(context, Thread.getDefaultUncaughtExceptionHandler(), filter);
    }

    public CrashReporter(Context context, Thread.UncaughtExceptionHandler defaultHandler, CrashFilter filter) {
        this.filter = filter;
        this.defaultHandler = defaultHandler;
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Each app or device value follows its own decoded prefix and is followed by the same
        // repeated decoded separator, and the free-space figure is measured on the data directory.
        StringBuilder builder = new StringBuilder(decodeString(encodedStrings[36], flags | 0x14, 76)).append(context.getApplicationInfo().loadLabel(context.getPackageManager())).append(decodeString(encodedStrings[49], 183, 89)).append(decodeString(encodedStrings[22] + 1, 211, 76)).append(DeviceIdentity.getAppVersion(context)).append(decodeString(encodedStrings[21], encodedStrings[21] | 0xa4, 76)).append(decodeString(encodedStrings[153], encodedStrings[153], encodedStrings[153] << 2)).append(Build.VERSION.RELEASE).append(decodeString(encodedStrings[21], encodedStrings[21] | 0xa4, 76)).append(decodeString(encodedStrings[57] - 1, 164, 76)).append(Build.DEVICE).append(decodeString(encodedStrings[21], encodedStrings[21] | 0xa4, 76)).append(decodeString(encodedStrings[107] + 1, (encodedStrings[107] + 1) | 0x45, ((encodedStrings[107] + 1) | 0x45) & 0x1ee)).append(DeviceIdentity.getAvailableSpace(Environment.getDataDirectory().getAbsolutePath())).append(decodeString(encodedStrings[21], encodedStrings[21] | 0xa4, 76)).append(decodeString(encodedStrings[57], -encodedStrings[28], 76)).append(Build.CPU_ABI).append(decodeString(encodedStrings[21], encodedStrings[21] | 0xa4, 76));
        StackTraceElement[] traces = e.getStackTrace();
        builder.append(e.toString()).append(decodeString(-encodedStrings[192], 144, 111));
        builder.append(decodeString(flags & 0x38, 131, 76));
        // Every frame sits between the same decoded prefix and suffix, so an empty trace adds
        // nothing between the surrounding markers.
        for (StackTraceElement trace : traces) {

            builder.append(decodeString(encodedStrings[59], encodedStrings[171], 89)).append(trace.toString()).append(decodeString(encodedStrings[35], encodedStrings[35] | 0xf4, 111));
        }
        builder.append(decodeString(flags & 0x38, encodedStrings[35], encodedStrings[35] | 0x4c));
        builder.append(decodeString(-encodedStrings[213], -encodedStrings[190], 76));
        // Only the direct cause is reported, so deeper causes and suppressed exceptions do not
        // appear.
        Throwable cause = e.getCause();
        if (cause != null) {
            builder.append(cause.toString() + decodeString(-encodedStrings[192], 144, 111));
            StackTraceElement[] causedTraces = cause.getStackTrace();
            for (int i = 0; i < causedTraces.length; i++) {
                builder.append(decodeString(encodedStrings[59], encodedStrings[171], 89) + causedTraces[i].toString() + decodeString(encodedStrings[35], encodedStrings[35] | 0xf4, 111));
            }
        }
        builder.append(decodeString(flags & 0x38, encodedStrings[35], encodedStrings[35] | 0x4c));
        // A failed write is printed and swallowed so that the throwable still reaches the wrapped
        // handler below.
        try {
            writeReport(builder.toString());
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // A null filter ignores nothing, and an ignored throwable or a null wrapped handler ends
        // handling here once the report is written.
        if (filter == null || !filter.isIgnored(e)) {

            if (defaultHandler != null) {
                defaultHandler.uncaughtException(t, e);
            }
        }

    }

    /**
     * The file name joins the external storage root, a decoded path part, the current time in a
     * decoded pattern and a decoded suffix, so reports with the same formatted time share one
     * file.
     */
    protected void writeReport(String str) throws IOException {
        String timestamp = new SimpleDateFormat(decodeString(encodedStrings[107] - 1, flags | 0xc, encodedStrings[35])).format(new Date());
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + decodeString(encodedStrings[101], encodedStrings[101] | 0x83, -encodedStrings[98]) + timestamp + decodeString(encodedStrings[59], 214, 75));
        // Unless the storage state equals one decoded value, the report is dropped without an
        // error.
        if (decodeString(encodedStrings[50], 99, encodedStrings[101]).equals(Environment.getExternalStorageState())) {
            if (!file.exists()) {
                file.createNewFile();
            }
            // Opening without append truncates an existing file, and the finally block closes the
            // stream even when the write throws.
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(str.toString().getBytes(Charset.defaultCharset()));
            } finally {
                fos.close();
            }
        }
    }

    // Decodes a string from encodedStrings.
    private static String decodeString(int length, int offset, int seed) {
        // Builds length + 1 bytes, starting from 121 - seed and then for each next byte
        // subtracting the table byte at the running position, which starts at 248 - offset, and
        // adding 4. For length 1 this gives {121 - seed, 125 - seed - data[248 - offset]}.
        byte[] data = encodedStrings;
        int value = 121 - seed;
        int position = 248 - offset;
        int count = 0;
        int size = length + 1;
        byte[] result = new byte[size];
        int last = size - 1;
        if (data == null) {
            value = value + -position++ + 4;
        }
        while (true) {
            result[count] = (byte) value;
            if (count == last) {
                // String(byte[], int) with a high byte of 0 maps each byte to the char with the
                // same unsigned value from 0 to 255.
                return new String(result, 0).intern();
            }
            byte next = data[position];
            count++;
            position++;
            value = value + -next + 4;
        }
    }
}
