/*
 * Turns a Throwable into a one-line report: formatMessage walks to the innermost cause and picks a
 * stack frame from it. It prefers the first frame whose class name starts with one of the stored
 * prefixes. The text is built from the cause's simple class name, that frame's last class-name
 * piece, its method and line, and an optional description. The prefix set is shared state filled
 * by updatePrefixes, which the constructor runs first and which can be called again to rebuild it.
 */
package app.core;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class ExceptionReportFormatter implements MessageFormatter2 {

    /**
     * Sorted lexicographically, so updatePrefixes sees prefixes in string order; holds the app's
     * package name plus any packages it accepts.
     */
    private final TreeSet<String> objectPrefixes;
    /**
     * Delta table read by decodeString; each entry adjusts the running byte value.
     */
    private static final byte[] sentinel =
            {43, -6, 41, 95, -31, 81, -78, 17, 0, -6, 12, -4, 4, 71, -68, -7, -4, 9, 12, -89, 88, -76, -8, -6, -22, 29, -76, 59, 23, -76, 59, 23, -76, 76, 9, 5, -1, 1, -6, 11, 48};
    private static int décompressé = 180;

    // Decodes a string constant from the encoded table.
    private static String decodeString(int base, int offset, int length) {
        // Output starts at 117 - base, and deltas are read forward from index 40 - offset. Each
        // next byte is the previous one minus the delta plus 2, and length + 2 bytes are produced
        // before the interned string is returned.
        int index = 40 - offset;
        int value = 117 - base;
        int size = length + 2;
        int pos = 0;
        byte[] data = sentinel;
        byte[] out = new byte[size];
        if (data == null) {
            value = size + -index++ + 2;
        }
        while (true) {
            int current = pos;
            pos++;
            out[current] = (byte) value;
            if (pos == size) {
                return new String(out, 0).intern();
            }
            byte delta = data[index];
            index++;
            value = value + -delta + 2;
        }
    }

    public ExceptionReportFormatter(Context context, Collection<String> packagePrefixes) {
        this.objectPrefixes = new TreeSet<String>();
        updatePrefixes(context, packagePrefixes);
    }

    /**
     * Returns null only when the throwable has no frames; otherwise returns a frame, never null.
     */
    protected StackTraceElement findAppFrame(Throwable exception) {
        StackTraceElement[] frames = exception.getStackTrace();
        StackTraceElement reportFrame = null;
        if (frames != null && frames.length != 0) {
            StackTraceElement[] frameArray = frames;
            int frameCount = frames.length;

            for (int index = 0; index < frameCount; ++index) {
                StackTraceElement frame = frameArray[index];
                String className = frame.getClassName();
                Iterator prefixIterator = this.objectPrefixes.iterator();

                while (prefixIterator.hasNext()) {
                    String prefix = (String) prefixIterator.next();
                    // A match on any prefix ends both loops, so the outermost matching frame
                    // (lowest index) wins.
                    if (className.startsWith(prefix)) {
                        reportFrame = frame;
                        break;
                    }
                }

                if (reportFrame != null) {
                    break;
                }
            }

            // No frame matched any prefix, so the top frame, where the throwable was created, is
            // reported instead.
            if (reportFrame == null) {
                reportFrame = frames[0];
            }
        }

        return reportFrame;
    }

    @Override
    public String formatMessage(String description, Throwable exception) {
        // Both arguments start from the same root cause, so the class name and the location always
        // describe one throwable.
        return buildMessage(findRootCause(exception), findAppFrame(findRootCause(exception)), description);
    }

    /**
     * The simple class name is always written first; the location and description parts are each
     * added only when non-null.
     */
    protected String buildMessage(Throwable root, StackTraceElement location, String description) {
        StringBuilder sb = new StringBuilder();
        sb.append(root.getClass().getSimpleName());
        if (location != null) {
            String className = location.getClassName();
            byte m_len = sentinel[8];
            String[] s = className.split(decodeString(25, m_len, m_len));
            String str = decodeString(sentinel[8], -sentinel[1], sentinel[35]);
            // Keeps only the last piece of the split class name. The decoded default is used only
            // if the split yields no pieces.
            if (s != null && s.length > 0) {
                str = s[s.length - 1];
            }
            byte caretChar = sentinel[7];
            byte openChar = sentinel[39];
            byte closeChar = (byte)(openChar - 1);
            // getLineNumber can be negative when the frame has no line information, and that value
            // is formatted as is.
            sb.append(String.format(decodeString(85, caretChar, closeChar), str, location.getMethodName(), Integer.valueOf(location.getLineNumber())));
        }

        if (description != null) {
            byte caretChar = sentinel[12];
            byte openChar = (byte)(caretChar - 1);
            sb.append(String.format(decodeString(85, 21, openChar), description));
        }

        return sb.toString();
    }

    /**
     * Follows getCause until it returns null, so the argument must be non-null; a throwable with
     * no cause is returned unchanged.
     */
    protected Throwable findRootCause(Throwable exception) {
        Throwable root;
        for (root = exception; root.getCause() != null; root = root.getCause()) {
        }
        return root;
    }

    /**
     * Rebuilds the prefix set from scratch. With a null context, only the supplied packages are
     * used. Duplicates collapse in the HashSet, whose iteration order is unspecified.
     */
    public void updatePrefixes(Context context, Collection<String> packages) {
        this.objectPrefixes.clear();
        Set<String> newPackages = new HashSet<String>();
        if (packages != null) {
            newPackages.addAll(packages);
        }

        if (context != null) {
            try {
                String packageName = context.getApplicationContext().getPackageName();
                // Added before the lookup, so the app's own package stays a prefix even when
                // NameNotFoundException is caught.
                this.objectPrefixes.add(packageName);
                // Flag 1 is PackageManager.GET_ACTIVITIES, which fills packageInfo.activities.
                PackageInfo packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(packageName, 1);
                if (packageInfo.activities != null) {
                    ActivityInfo[] activities = packageInfo.activities;
                    int activityCount = activities.length;

                    for (int index = 0; index < activityCount; ++index) {
                        ActivityInfo activity = activities[index];
                        newPackages.add(activity.packageName);
                    }
                }
            } catch (PackageManager.NameNotFoundException exception) {
                Log2.log(decodeString(39, 36, 14));
            }
        }

        // Each candidate is checked against the sorted prefixes until the first one it does not
        // start with. Example: prefixes {"com.a"}. Candidate "com.a.b" starts with "com.a" and is
        // skipped. Candidate "com" is not covered, but "com.a" starts with it, so "com.a" is
        // removed and "com" is added.
        for (Iterator<String> packageIterator = newPackages.iterator(); packageIterator.hasNext(); ) {
            String candidate = packageIterator.next();
            boolean needToAdd = true;
            Iterator<String> prefixIterator = this.objectPrefixes.iterator();

            while (prefixIterator.hasNext()) {
                String prefix = prefixIterator.next();
                if (candidate.startsWith(prefix)) {
                    needToAdd = false;
                } else {
                    if (prefix.startsWith(candidate)) {
                        // Removing from the TreeSet mid-iteration is only valid because the loop
                        // breaks right after, before the iterator advances again.
                        this.objectPrefixes.remove(prefix);
                    }
                    break;
                }
            }

            if (needToAdd) {
                this.objectPrefixes.add(candidate);
            }
        }
    }
}
