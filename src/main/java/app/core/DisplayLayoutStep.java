/*
 * Loader step that sizes a page-content checker to the available area, runs it on the response and
 * turns its final state into a result code. load takes the whole display size for fixed ad sizes
 * and the ad's own pixel size otherwise, registers this step as the listener's page callback and
 * starts the checker. getDefaultResultCode reads the checker's cancelled and loaded flags, so it
 * relies on load having created the checker first.
 */
package app.core;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.DisplayMetrics;

@Keep
public class DisplayLayoutStep extends AbstractLoader {

    DisplayLayoutStep(Context context,
                      AdLoadResult.Snapshot adRequestInfo,
                      AdSession request,
                      ModuleLoader.Callback callback) {

        super(context, adRequestInfo, request, callback);
    }

    // Rebuilds a string from the running differences stored in ENCODED_DATA
    private static String decodeString(int lengthBase, int offsetBase, int valueBase)
    {
        // Output length is lengthBase * 4 + 47, so a lengthBase of 0 gives 47 bytes. The first
        // byte is 65 - valueBase * 3, and each following byte adds data[offset] + 4, with offset
        // starting at offsetBase + 5. String(byte[], 0) turns each byte into a char with a zero
        // high byte.
        int pos = 0;
        int length = lengthBase * 4 + 47;
        byte[] data = ENCODED_DATA;
        int offset = offsetBase + 4;
        int value = 65 - valueBase * 3;
        byte[] result = new byte[length];
        if (data == null) {
            value = value + offset + 4;
        }
        while (true) {
            result[pos] = (byte) value;
            if (++pos == length) {
                return new String(result, 0);
            }
            offset++;
            value = value + data[offset] + 4;
        }
    }

    private static final byte[] ENCODED_DATA = {43, -35,
            -23, -53, 31, -59, 29, 19, 11, -1, -12, -1, -11, -79, 69, 1, -14, 1,
            -10, -6, 15, -19, -5, -72, 74, -3, -83, 66, -1, -1, -4, -80, 83, -18,
            7, -16, -76, 76, -19, 14, -4, -21, -5, -2, 4, -79, 49, -7, -10, -34};

    private static int LAYOUT_OFFSET = 45;
    private WebContentChecker layoutCalculator;

    @Override
    protected void load() {

        AdSizeParcel adSize = loader.getAdRequest();

        int availableWidth;
        int availableHeight;


        // Fixed sizes get the full screen in pixels; other sizes use the pixel width and height
        // stored on the ad size.
        if (adSize.fixed) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            availableWidth = displayMetrics.widthPixels;
            availableHeight = displayMetrics.heightPixels;
        } else {
            availableWidth = adSize.pixelWidth;
            availableHeight = adSize.pixelHeight;
        }


        layoutCalculator = new WebContentChecker(this, loader, availableWidth, availableHeight);

        loader.getListener().setPageCallback(this);
        layoutCalculator.load(response);
    }

    @Override
    protected int getDefaultResultCode() {
        // Cancellation is checked first, so a cancelled checker yields 3 even when no content
        // loaded. Otherwise missing content gives 2, and -2 only when content loaded and the
        // checker was not cancelled.
        if (layoutCalculator.isCancelled()) {
            // Logs a debug message built from the table before returning the cancelled code.
            AdLog.debug(decodeString(ENCODED_DATA[15] - 1, ENCODED_DATA[9], ENCODED_DATA[9] + 1).intern());
            return 3;
        } else if (!layoutCalculator.isContentLoaded()) {
            return 2;
        }

        return -2;
    }

}
