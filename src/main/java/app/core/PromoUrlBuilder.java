/*
 * SettingsMap subclass that passes the tracking id and the license controller's item to the
 * parent. It then puts the tracking id and the campaign into the inherited values map, under two
 * keys built by decodeString from encodedKeys.
 */
package app.core;

import com.evvania.kmsshared.KMSApplication;

public class PromoUrlBuilder extends SettingsMap {
    private final static byte[] encodedKeys = {91, 86, -66, 19, -18, -48, -13, -18, -24, -2, -19, -12, 0, -24, 22, -50, -5, -22, 15, -46, -11, -4, -18, -6, -25, 50, -23, -18, -48, -13, -18, -24, -2, -19, -12, 0, -24, 22, -50, -5, -22, 15, -46, -11, -4, -18, -6, -25, 51, -24};
    private static int keyOffset2 = 205;

    public PromoUrlBuilder(String trackingId, String campaign) {
        super(trackingId, KMSApplication.getInstance().getLicenseController().getItem());
        // The two key calls differ only in their first argument, keyOffset2 & 3, which is always
        // between 0 and 3.
        values.put(decodeString(keyOffset2 & 3, encodedKeys[12], encodedKeys[12]).intern(), trackingId);
        values.put(decodeString(encodedKeys[12], encodedKeys[12], encodedKeys[12]).intern(), campaign);
    }

    /**
     * Allocates 4*i2+24 bytes, starts the running value at 3*i3+60 and the table index at 27-23*i,
     * then writes each byte and updates the value by subtracting the table entry and 13, until the
     * last slot is filled.
     */
    private static String decodeString(int i, int i2, int i3) {
        byte[] bArr = new byte[(i2 * 4) + 24];
        int i4 = 27 - (i * 23);
        int i5 = (i3 * 3) + 60;
        int i6 = bArr.length - 1;
        byte[] bArr2 = encodedKeys;
        if (bArr2 == null) {
            i5 = i5 - i4 - 13;
            i4++;
        }
        int i7 = -1;
        while (true) {
            i7++;
            // The cast keeps only the low 8 bits of the running value.
            bArr[i7] = (byte) i5;
            if (i6 == i7) {
                return new String(bArr, 0);
            }
            i5 += -bArr2[i4] - 13;
            i4++;
        }
    }
}
