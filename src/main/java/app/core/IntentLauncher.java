package app.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Keep;
import android.text.TextUtils;

/**
 * This class uses the Android framework to fire an intent. It tends to use the data contained in
 * the {@link ChapterInfo} object to build the intent and, once it is ready, attempts to launch
 * said intent.
 */
@Keep
public class IntentLauncher {
    private static final byte[] encodedBytes = {
            35, -49, 46, -33, 46, 8, -7, -6, -66, 80, 3, 7, -82, 82, -13, 19, 3, -12, -67, 75,
            7, 8, -13, 11, 8, -82, 72, 8, -9, 8, 14, -67, 46, 8, -7, -6, -66, 80, 3, 7, -82, 82,
            -13, 19, 3, -12, -67, 69, 14, 0, 5, 1, 1, -7, 11, 8, -82, 80, -11, 14, -6, -67, 72, 14,
            -1, 0, -75, 81, 3, -9, 11, -76, 41, 8, 8, -10, -11, -24, 35, -9, 11, -76, 41, 8, 8,
            -10, -37, 70, 7, -3, -66, 80, 3, 7, -82, 69, 14, 1, 8, -17, 10, 7, -76, 67, -63, 55,
            -1, -4, -28, 23, 22, -5, -9, 7, 3, 7, -5, -69, 67, 15, -76, 75, 7, 8, -13, 11,
            8, -56, -24, 15, -8, 16, -1, -4, -3, -52, 61, 7, 8, -13, 11, 8, -68, 53, 4,
            19, -9, 8, 1, -62, 42, -11, -2, 20, 35, -77, 75, 7, 8, -13, 11, 8, -82, 70,
            -1, 21, -17, -63, 72, 11, 5, -80, 78, -9, 22, -5, -9, 7, -1, 15, -80,
            81, 9, -15, 15, -4, -9, 26, -73
    };

    private static int messageBase = 33;

    /**
     * Output length is 47 minus nameLength2. Arguments that make it zero or negative throw
     * NegativeArraySizeException. Each next byte adds the table entry minus 2 to the previous one,
     * reading from index nameLength3 + 4 onward.
     */
    private static String decodeMessage(int nameLength, int nameLength2, int nameLength3) {
        int marker1 = nameLength + 47;
        int marker2 = nameLength3 + 4;
        int arraySize = 47 - nameLength2;
        byte[] decodedMessage = new byte[arraySize];
        int i = 0;

        if (encodedBytes == null) {
            ++marker2;
            marker1 += arraySize - 2;
        }

        while (true) {
            decodedMessage[i++] = (byte) marker1;

            if (i == decodedMessage.length) {
                return new String(decodedMessage, 0).intern();
            }

            marker1 += encodedBytes[marker2] + -2;
            ++marker2;
        }
    }

    /**
     * Fires an intent with data stored within the passed {@code ChapterInfo} object.
     * @param context The application's current {@code Context}.
     * @param chapter The {@code ChapterInfo} object containing the data to be used by this method.
     * @param listener DownloadListener to be notified when the intent has been fired.
     * @return A boolean to indicate whether or not the intent was successfully fired.
     */
    public boolean launch(Context context, ChapterInfo chapter, DownloadListener listener) {
        if (chapter == null) {
            AdLog.warn(decodeMessage(messageBase - 2, encodedBytes[23], 150));
            return false;
        }

        Intent intent = new Intent();

        // The subtitle becomes the intent data URI. Without it nothing is launched.
        if (TextUtils.isEmpty(chapter.subtitle)) {
            AdLog.warn(decodeMessage(messageBase - 1, encodedBytes[119], encodedBytes[19] - 1));
            return false;
        }

        // Intent.setData and setType each clear the other, so data and MIME type must be set
        // together through setDataAndType.
        if (TextUtils.isEmpty(chapter.firstPart)) {
            intent.setData(Uri.parse(chapter.subtitle));
        } else {
            intent.setDataAndType(Uri.parse(chapter.subtitle), chapter.firstPart);
        }

        intent.setAction(decodeMessage(50, encodedBytes[165], encodedBytes[165] | 0x68));

        if (!TextUtils.isEmpty(chapter.pulseDetail)) {
            intent.setPackage(chapter.pulseDetail);
        }

        // The value is split into at most two parts, a package name and a class name. With fewer
        // than two parts the launch is refused rather than sent without a component.
        if (!TextUtils.isEmpty(chapter.secondPart)) {
            String[] components = chapter.secondPart
                    .split(decodeMessage(encodedBytes[49], encodedBytes[2], encodedBytes[49]), 2);

            if (components.length < 2) {
                AdLog.warn(decodeMessage(encodedBytes[153], encodedBytes[49], -encodedBytes[108])
                        + chapter.secondPart);
                return false;
            }

            intent.setClassName(components[0], components[1]);
        }

        String flagString = chapter.sizeOverview;
        if (!TextUtils.isEmpty(flagString)) {
            int flagInt = 0;

            // An unparsable value leaves flagInt at 0, so addFlags adds nothing and the launch
            // still goes ahead.
            try {
                flagInt = Integer.parseInt(flagString);
            } catch (NumberFormatException e) {
                AdLog.warn(decodeMessage(encodedBytes[153], encodedBytes[153] - 2, encodedBytes[49]));
            }

            intent.addFlags(flagInt);
        }

        // Only ActivityNotFoundException is caught. Other exceptions from starting the activity
        // reach the caller, and the listener is notified only after a start that did not throw.
        try {
            AdLog.verbose(decodeMessage(messageBase - 4, encodedBytes[187], messageBase | 0x48)
                    + intent.toURI());
            AdLogger.getRequestFactory().startActivitySafely(context, intent);

            if (listener != null) {
                listener.onComplete();
            }

            return true;
        } catch (ActivityNotFoundException e) {
            AdLog.warn(e.getMessage());
            return false;
        }
    }
}
