package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.MotionEvent;

import java.util.Map;

/***
 * Detects a back-and-forth horizontal swipe gesture and then shows a dialog that lets the user
 * hand the formatted text over to a chooser.
 */
@Keep
public class ShareDialog {

    private static final byte[] decodeTable = {108, 15, -75, 72, 34, -78, 69, 2, -2, 20, -13, -70, 74, 6, -7, 10, 4, -4, -11,
            20, -10, 7, 0, 30, -28, 36, -67, 42, 38, -7, 10, 4, -4, -11, 20, -10, 7, 0, 31, 14, -77, 79, 2, 6, -83, 68,
            16, -12, -3, 20, -14, -68, 69, 6, -7, 12, 4, -7, -70, 88, -13, 12, -11, 8, 7, 0, -83, 34, 35, 18, -10, 14,
            -12, 12, 6, -88, 36, 45, 0, 7, -14, 20, -3, 14, -1, 1, 22, -6, 18, -12, 42, 4, 5, -13, -48};
    private static int decodeKey = 221;

    /**
     * Highest and lowest y seen since touch-down; their spread decides whether the gesture is
     * abandoned.
     */
    private float maxValue;
    private float minValue;
    private String text;
    /**
     * Gesture progress: 0 to 3 count completed swipes, 4 means the pattern is complete, and -1
     * means abandoned until the next ACTION_DOWN.
     */
    private int todo = 0;
    /**
     * Reference x from which the next swipe distance is measured; it is moved to each swipe's end
     * and to the extreme point of the current leg.
     */
    private float startPos;
    /**
     * Screen density, used to turn the 30 and 50 dp thresholds into pixels.
     */
    private final float density;
    /**
     * Package-visible because ShareClickListener uses it to start the chooser.
     */
    final Context context;

    public ShareDialog(Context ctx) {
        this.context = ctx;
        this.density = ctx.getResources().getDisplayMetrics().density;
    }

    public ShareDialog(Context context, String text) {
        this(context);
        this.text = text;
    }

    /***
     * Rebuilds the given text as a list of its query parameters and their values.
     */
    static String formatShareText(String url) {

        // Empty or null input skips parsing and returns the same fallback string as a parse that
        // yields no parameters.
        if(TextUtils.isEmpty(url)) {
            return decodeString(decodeTable[22], decodeTable[69], decodeTable[39]);
        }

        byte patternSeed = decodeTable[22];
        String pattern = decodeString(90, patternSeed, patternSeed);
        byte replacementOffset = decodeTable[41];
        byte replacementSeed = decodeTable[85];
        // The input is first rewritten with a decoded regex and replacement, and the result is
        // treated as an already-encoded query string.
        String string = url.replaceAll(pattern, decodeString(replacementOffset, replacementSeed, replacementSeed | 0x36));
        Uri directUri = new Uri.Builder().encodedQuery(string).build();

        StringBuilder builder = new StringBuilder();
        Map<String, String> shareParams = AdLogger.getRequestFactory().getQueryParameters(directUri);

        for (String k : shareParams.keySet()) {
            // Each parameter becomes key, separator, value and terminator, in the map's iteration
            // order.
            builder.append(k).append(decodeString(decodeTable[9] - 1, decodeTable[85], 60)).append(shareParams.get(k))
                    .append(decodeString(decodeKey & 0x173, decodeTable[22], decodeTable[22] | 0x52));
        }

        // trim strips leading and trailing whitespace; if nothing remains, the fallback is
        // returned instead.
        String finalString = builder.toString().trim();

        if (!TextUtils.isEmpty(finalString)) {
            return finalString;
        }

        return decodeString(decodeTable[22], decodeTable[69], decodeTable[39]);
    }

    // Decodes an obfuscated string from the table.
    private static String decodeString(int offsetSeed, int lengthSeed, int valueSeed) {
        // Running sum again: the first byte is 92 minus valueSeed, and each later byte adds
        // table[offsetSeed+4+k] minus 1. The length is lengthSeed+2, and the result is interned.
        int offset = offsetSeed + 4;
        int value = 92 - valueSeed;
        int index = 0;
        int length = lengthSeed + 2;
        byte[] table = decodeTable;
        byte[] result = new byte[length];
        int last = length - 1;
        if (table == null) {
            int previous = offset;
            offset++;
            value = previous + last - 1;
        }
        while (true) {
            result[index] = (byte) value;
            if (index == last) {
                return new String(result, 0).intern();
            }
            index++;
            byte step = table[offset];
            offset++;
            value = value + step - 1;
        }
    }

    private void showShareDialog() {

        // AlertDialog needs an Activity context, so any other context only logs and returns.
        if (!(context instanceof Activity)) {
            AdLog.info(decodeString(decodeTable[4], decodeTable[77] - 1, decodeKey & 0x3b));
            return;
        }

        String shareText = formatShareText(text);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(shareText);
        builder.setTitle(decodeString(decodeKey & 0x37, decodeTable[55], 27));

        // The positive button shares the formatted text, not the raw text field.
        builder.setPositiveButton(decodeString(82, -decodeTable[48], decodeKey & 0x2b), new ShareClickListener(this, shareText));
        builder.setNegativeButton(decodeString(86, -decodeTable[48], decodeKey & 0x3b), new CancelClickListener(this));

        builder.create().show();
    }

    void trackGesture(int action, float x, float y) {

        // Touch-down starts a fresh attempt: progress 0, the vertical range collapses to the
        // current y, and swipes are measured from the current x.
        if (action == MotionEvent.ACTION_DOWN) {
            this.todo = 0;

            this.minValue = y;
            this.maxValue = y;
            this.startPos = x;
        } else {

            // Once abandoned, moves and finger-up are ignored until the next ACTION_DOWN; action
            // codes other than MOVE and UP are ignored too.
            if (this.todo != -1) {

                if (action == MotionEvent.ACTION_MOVE) {

                    if (y > this.maxValue) {
                        this.maxValue = y;
                    } else if (y < this.minValue) {
                        this.minValue = y;
                    }

                    // With density 2, a vertical spread over 60 px abandons the attempt, even
                    // partway through.
                    if (this.maxValue - this.minValue > this.density * 30f) {
                        this.todo = -1;
                    } else {

                        // Even stages wait for a rightward move of at least 50 dp, and odd stages
                        // for a leftward one. With density 2, down at x=100 and a move to 200
                        // reaches stage 1 with the reference at 200.
                        if (this.todo == 0 || this.todo == 2) {

                            if (x - this.startPos >= this.density * 50f) {
                                this.startPos = x;
                                this.todo++;
                            }
                        } else if (this.todo == 1 || this.todo == 3) {

                            if (x - this.startPos <= (-(50f * this.density))) {
                                this.startPos = x;
                                this.todo++;
                            }
                        }

                        // While waiting for a leftward swipe, the reference follows the rightmost
                        // x, so a move 200→250→140 reaches stage 2. Stage 2 follows the leftmost
                        // x. Stage 0 does not follow, so the first swipe counts from the
                        // touch-down x.
                        if (this.todo == 1 || this.todo == 3) {

                            if (x > this.startPos) {
                                this.startPos = x;
                            }
                        } else if (this.todo == 2 && x < this.startPos) {
                            this.startPos = x;
                        }
                    }
                } else if (action == MotionEvent.ACTION_UP && this.todo == 4) {
                    // The dialog appears only if the finger lifts after all four swipes; lifting
                    // at any other stage does nothing.
                    showShareDialog();
                }
            }
        }
    }

    public void onMotionEvent(final MotionEvent event) {

        // Pointer 0's batched historical points are replayed oldest first before the current
        // point, all under the event's single masked action, so fast swipes are not missed.
        final int len = event.getHistorySize();

        for (int i = 0; i < len; ++i) {
            trackGesture(event.getActionMasked(), event.getHistoricalX(0, i), event.getHistoricalY(0, i));
        }

        trackGesture(event.getActionMasked(), event.getX(), event.getY());
    }

    public void setText(String text) {
        this.text = text;
    }
}
