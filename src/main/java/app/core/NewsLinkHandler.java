package app.core;

import android.app.Activity;

import com.dorrarex.kts.gui.wizard.WizardActivity;
import com.evvania.ipm.gui.NewsWebView;

public final class NewsLinkHandler {
    private static int keyBase = 190;
    private static final byte[] encodedTable = {93, -27, -54, -23, 18, 17, -25, 17, -14, -20, 34, -13, 8, -4, 12, -8, -39, 31, -4, 19, 1, -3, -13, -18, 33, -15, 11, -17, -15, 34, -9, 13, -21, 2, 22, -26, -15, 34, -3, 5, -15, -2, 17, -11, 6, -1, 18, 17, -25, 17, -14, -20, 34, -13, 8, -4, 12, -8, -39, 31, -4, 19, 1, -3, -13, -18, 33, -15, 11, -17, -8, 14, -3, -3, -15, 34, -3, 5, -15, -2, 17, -11, 6, -1, 18, 17, -25, 17, -14, -20, 34, -13, 8, -4, 12, -8, -39, 31, -4, 19, 1, -3, -13, -18, 33, -15, 11, -17, -30, 45, 6, -11, 13, -13, 9, 3, -2, 45, 6, -11, 10, -3, -15, 12, 51, -29, 18, 17, -25, 17, -14, 18, 17, -25, 17, -14, -20, 34, -13, 8, -4, 12, -8, -39, 31, -4, 19, 1, -3, -13, -18, 33, -15, 11, -17, -11, 17, 19, -4, -51, 45, 6, -11, -25, 24, 1, 10, -11, 1, 5, -7};

    /**
     * Same as handleLinkWithListener with no listener.
     */
    public static void handleLink(String arg, Activity activity) {
        handleLinkWithListener(arg, activity, null);
    }

    /**
     * Checks the two fixed links first, then the premium link codes. Anything else only asks the
     * listener to close.
     */
    public static void handleLinkWithListener(String arg, Activity activity, NewsWebView.OnWebViewEventsListener onWebViewEventsListener) {
        int linkTypeCode;
        byte b = encodedTable[20];
        if (arg.equals(decode(119, b - 1, b - 1))) {
            // When the device is registered at the portal, this link just closes the view.
            // Otherwise it opens the portal's registration wizard.
            if (UcpStatusManager.getInstance().isRegistered()) {
                if (onWebViewEventsListener != null) {
                    onWebViewEventsListener.onCloseRequested();
                    return;
                }
                return;
            }
            WizardActivity.start(activity, 0);
        } else if (arg.equals(decode(112, b - 1, b - 1))) {
            SettingTabs.openSearch(activity, 3);
        } else if ((linkTypeCode = getLinkTypeCode(arg)) != -1) {
            activity.startActivity(PremiumWizardActivity.createIntent(activity, linkTypeCode));
        } else if (onWebViewEventsListener != null) {
            onWebViewEventsListener.onCloseRequested();
        }
    }

    /**
     * Returns codes 0-3, and 2 and 3 also need a phone. The premium pages open only while the app
     * has no licence; with one it is always -1.
     */
    private static int getLinkTypeCode(String str) {
        int code = -1;
        if (!AppContext.getLicenseChecker().isLicensed()) {
            if (str.equals(decode(79, -encodedTable[35], encodedTable[20]))) {
                code = 0;
            } else if (str.equals(decode(41, encodedTable[17], encodedTable[20]))) {
                code = 1;
            } else if (str.equals(decode(encodedTable[45], encodedTable[45] & 35, encodedTable[20])) && PhoneCapability.hasPhone()) {
                code = 3;
            } else if (str.equals(decode(126, encodedTable[24], encodedTable[20])) && PhoneCapability.hasPhone()) {
                code = 2;
            }
        }
        return code;
    }

    // Decodes an interned string from the encoded table.
    private static String decode(int i, int i2, int i3) {
        // The first char is i3*22 + 65; each later char adds the next table byte, starting at
        // index i + 5, for i2 + 8 chars. For example, i = 0 and i2 = 0 give 8 chars reading
        // table[5..11].
        int position = i + 4;
        byte[] table = encodedTable;
        int value = i3 * 22 + 65;
        int index = 0;
        int length = i2 + 8;
        byte[] bArr = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = position + last;
        }
        while (true) {
            bArr[index] = (byte) value;
            if (index++ == last) {
                return new String(bArr, 0).intern();
            }
            position++;
            value += table[position];
        }
    }
}
