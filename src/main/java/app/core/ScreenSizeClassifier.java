/*
 * Returns 0 or 2 when minWidth is below maxWidth, split at 599, and otherwise 1 or 3, split at
 * 1023.
 */
package app.core;

public final class ScreenSizeClassifier {
    public static int classify(int minWidth, int maxWidth) {
        if (minWidth < maxWidth) {
            if (minWidth <= 599)
                return 0;

            return 2;
        }

        if (minWidth <= 1023)
            return 1;

        return 3;
    }
}
