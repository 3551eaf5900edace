/*
 * Makes the renewal form's web view load an address built by decodeString from this class's byte
 * table. onClick builds the string twice with identical arguments taken from stringTable[44], and
 * only the second result goes to WebView.loadUrl.
 */
package app.core;

import android.view.View;
import android.webkit.WebView;

import com.evvania.activation.gui.RenewalValidationFormActivity;

public class WebLinkClickListener implements View.OnClickListener {

    /**
     * Read only by decodeString, which walks it forward from offset start * 4 + 4. Editing one
     * byte changes that character and every one after it in the built string.
     */
    private static final byte[] stringTable = {49, 24, -54, -40, 9, -21, 21, -18, 16, -15, 9, -7, -4, 58, -65, 21,
            -15, 7, 11, -17, 11, -6, 1, 78, -71, 2, -15, 21, -17, 15, -17, 17, -12, -6, 75, -1, 9, -91, 114, -96, 3, 70,
            -8, -55, 0, -22, 17, -2, 7, 16, -31, 27, -34, 19, -11, 4, -11, 34, -19, -9, 9, -18, 22, -11, 38, -41, -3, 5,
            69, -1, 0, 9, -91, 114, 0, -109, 21, -17, 82, -70, -9, -3, 5, 77, -29, 29, -68, -11, 12, -18, 8, 8, -9, -6,
            70, -56, -9, -3, 5, -6, 24, 43, -45, 34, 27, 23, 0, -109, 21, -17, 82, -65, -17, 0, 36, -19, -12, 8, -14,
            83, -29, 29, -59, -2, 34, 27, 23, 0, -109, 21, -17, 82, -65, -17, 0, 28, -11, -11, -9, 16, -14, 83, -29, 29,
            -59, -2, 34, 50, 0, -109, 21, -17, 82, -73, -5, 10, -1, -19, 88, -29, 29, -16, -11, 50, 0, -93, -9, -3, 74,
            -78, 21, -17, 82, -73, 44, 13, -11, -46, 45, -42, -9, -3, 5, 63, -55, -7, 7, -8, 8, -9, -6, 1, 69, -62, 7,
            -9, 7, -13, 12, 45, -46, 62, 0, 2, 9, -91, 114, 0, 0, -109, 21, -17, 82, -80, 15, -17, 17, -12, 77, -29, 29,
            -70, -9, -3, 5, 63, -55, -7, 7, -8, 8, -9, -6, 1, 24, -14, 12, 34, 50, 0, 0, -96, 3, 70, -8, -72, 15, -17,
            17, -12, 63, -54, -5, -10, 18, -1, -10, 7, 1, 68, 23, 0, 0, -115, 0, 92, -8, -72, 15, -17, 17, -12, 63, -70,
            -5, 9, 11, 69, -29, 0, 29, -7, -75, 17, -3, -5, -6, 72, 7, -6, 0, 6, -80, 15, -17, 17, -12, 63, -53, -5, 3,
            2, -8, 6, 1, 68, -29, 0, 29, -70, 5, -11, -7, 14, 60, 0, 9, -91, 114, 0, 0, 0, -90, -12, 1, -6, 11, -5, -7,
            16, 42, 50, 0, 0, -116, 116, 0, 0, -88, -17, 0, 36, -19, -12, 8, -14, 24, -14, -5, 10, -1, -19, 27, 32, -51,
            15, -17, 17, -12, 63, -64, 13, -12, 8, 42, 50, 0, 0, -88, -17, 0, 28, -11, -11, -9, 16, -14, 24, -14, -5,
            10, -1, -19, 27, 32, -51, 15, -17, 17, -12, 63, -72, 21, -11, -9, 16, 42, 50, 0, 0, -96, -5, 10, -1, -19,
            77, 0, -16, 50, 0, -116, 116, 0, -110, 14, -5, 10, -11, -8, 73, -26, -12, 7, 1, -3, -6, 1, 38, -65, 1, 40,
            -41, -3, 5, 26, -34, 19, -11, 4, -11, 76, -62, -9, -3, 5, 63, -51, -2, -17, 11, -6, 1, 66, 12, -65, -17, 0,
            36, -19, -12, 8, -14, 71, 12, -65, -17, 0, 28, -11, -11, -9, 16, -14, 74, -18, 50, -116, 93, -82, 13, -15,
            -1, 3, 4, 78, -70, 5, -11, -7, 14, 42, -66, 25, -11, 12, -18, 8, 8, -9, -6, 70, -56, -9, -3, 5, -6, 24, 43,
            -45, 47, -65, 1, -5, -2, 19, -11, 4, -11, 84, -29, 29, -70, -15, 7, 11, -17, 11, -6, 1, 78, -8, -1, 9, -91,
            9, 13, -15, -1, 3, 4, 78, -71, 2, -15, 21, -17, 15, -17, 17, -12, -6, 75, -1, -18, 27, -93, 66, -46, 3, 70,
            -8, -60, -11, 12, -18, 8, 8, -9, -6, 70, -56, -9, -3, 5, -6, 24, 43, -45, 47, -65, 1, -5, -2, 19, -11, 4,
            -11, 76, -1, 0, -82, 23, -11, 12, -18, 8, 8, -9, -6, 70, -56, -9, -3, 5, -6, 24, 43, -45, 47, -69, -2, 19,
            -11, 4, -11, 76, -1, -18, -66, 0};
    private static int flags = 253;

	/**
	 * Source of the web view, fetched through RenewalValidationFormActivity.getWebView on each
	 * click.
	 */
	final RenewalValidationFormActivity activity;

	public WebLinkClickListener(final RenewalValidationFormActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
        // The same byte supplies start, base and size, so one value fixes the offset, the first
        // character and the length.
        byte b = stringTable[44];
        decodeString(b, b, b).intern();
        WebView webView = RenewalValidationFormActivity.getWebView(activity);
        byte b1 = stringTable[44];
        // The address is rebuilt on every click and interned before loading; getWebView must
        // return a view here.
        webView.loadUrl(decodeString(b1, b1, b1).intern());
	}

    /**
     * Builds a string of 617 - 2 * size bytes. The first byte is 106 - 3 * base, and each later
     * byte subtracts data[pos], with pos starting at 4 * start + 4 and rising by one. Example:
     * start, base and size all 10 give length 597, a first byte of 76, and a second of 76 -
     * data[44]. size must keep the length positive and the walk inside stringTable. Values wrap to
     * a byte, and each byte becomes a char with a zero high byte.
     */
    private static String decodeString(int start, int base, int size) {
        int length = 617 - size * 2;
        int index = 0;
        int value = 106 - base * 3;
        byte[] data = stringTable;
        int pos = start * 4 + 4;
        byte[] ret = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = last + -value;
            pos++;
        }
        while (true) {
            ret[index] = (byte) value;
            // The post-increment compares before advancing, so the last byte is written before
            // returning and no further subtraction reads past it.
            if (index++ == last) {
                return new String(ret, 0);
            }
            value += -data[pos];
            pos++;
        }
    }

}
