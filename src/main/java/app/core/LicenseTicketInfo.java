/*
 * Holds license details copied from a TextBundle ticket and reports them through the
 * LicenseDetails getters. The getter names differ from the fields they read: getLevel returns
 * licenseLimit, getEndTime returns licenseDuration and getStartTime returns watermark, while
 * licenseLevel is shown only by toString. The TextBundle constructor moves both times to the end
 * of their day; toString joins the values with fixed text rebuilt by decodeString and formats
 * times with the default locale and zone.
 */
package app.core;

import com.dorrarex.components.licensing.LicensingStatus;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class LicenseTicketInfo implements LicenseState2.LicenseDetails {
    /**
     * Read by decodeString, and several call arguments also index into it, so changing any entry
     * changes more than one rebuilt string.
     */
    private static final byte[] encodedStrings = new byte[]{41, -25, 48, 45, -11, 78, -13, 14, -2, -5, 3, 10, 6, -13, -16, 38, -8, -10, -39, -11, 78, -13, 18, 3, -2, 8, -12, -4, 2, 14, -28, 30, -5, -46, 30, -5, 3, 10, 6, -13, -27, 38, -7, 10, -78, 60, 19, -13, 21, -13, 14, -8, -7, 12, -46, -11, 78, -24, 22, -5, 9, -5, 16, -48, 45, 0, 7, -14, 10, 7, -54, -11, 78, -13, 7, 14, 1, -2, 4, -52, -11, 78, -13, 24, -20, 12, -2, -4, -15, 28, -49, 7, 8, -11, 78, -13, 7, 20, -7, -6, 10, -16, 20, -10, 7, 0, -25, 22, 5, -7, -39};
    private static int keyOffset = 75;
    private String number = null;
    private int licenseLevel = 0;
    private int licenseLimit = 0;
    private long licenseDuration = 0;
    private String keyRef = null;
    private long watermark = 0;
    private TextBundle bundle;

    @Override
    public long getEndTime() {
        return this.licenseDuration;
    }

    @Override
    public String getName() {
        return this.number;
    }

    @Override
    public int getLevel() {
        return this.licenseLimit;
    }

    @Override
    public String getKey() {
        return this.keyRef;
    }

    @Override
    public long getStartTime() {
        return this.watermark;
    }

    @Override
    public TextBundle getFeatures() {
        return this.bundle;
    }

    @Override
    public String toString() {
        DateFormat df = DateFormat.getDateTimeInstance();
        return new StringBuilder().append(decodeString(encodedStrings[45] - 1, encodedStrings[65], encodedStrings[65] | 0x20)).append(this.number).append(decodeString(encodedStrings[58], encodedStrings[53], encodedStrings[65])).append(this.licenseLevel).append(decodeString(89, encodedStrings[12], encodedStrings[65])).append(LicenseUtils.decodeLabel(this.licenseLimit)).append(decodeString(-encodedStrings[6], encodedStrings[11], encodedStrings[65])).append(df.format(new Date(this.licenseDuration))).append(decodeString(keyOffset - 1, encodedStrings[12], encodedStrings[65])).append(this.keyRef).append(decodeString(encodedStrings[65], encodedStrings[10], encodedStrings[65])).append(df.format(new Date(this.watermark))).append(decodeString(encodedStrings[15], encodedStrings[108], encodedStrings[65])).append(this.bundle).append(decodeString(89, encodedStrings[48], -encodedStrings[90])).toString();
    }

    /**
     * Keeps only a status level, with an empty name and zero limit and end time; key reference,
     * start time and bundle stay null or 0.
     */
    public LicenseTicketInfo(int status) {
        this.number = "";
        this.licenseLevel = status;
        this.licenseLimit = 0;
        this.licenseDuration = 0;
    }

    public LicenseTicketInfo(TextBundle kssTicket) {
        // A null ticket leaves every field at its default.
        if (kssTicket != null) {
            this.number = kssTicket.getSource().pulse;
            this.licenseLevel = kssTicket.level;
            this.bundle = kssTicket;
            this.licenseLimit = kssTicket.getCommentary().pulse.minValue;
            this.licenseDuration = kssTicket.getSource().summary;
            long expiryTime = getExpiryMillis(kssTicket);
            TextBundle.Commentary.PulseSection.PulseTiming pulseTiming = kssTicket.getCommentary().pulse.timing;
            if (pulseTiming != null) {
                String s = pulseTiming.label;
                // The label is kept only when it fails both StatusLabels checks; otherwise keyRef
                // stays null.
                if (!StatusLabels.matchesEncoded(s) && !StatusLabels.isBlank(s)) {
                    this.keyRef = s;
                }
            }
            // A zero time is left at 0 rather than being moved to the end of a day.
            if (expiryTime != 0) {
                this.watermark = toEndOfDayCalendar(expiryTime).getTimeInMillis();
            }
            if (this.licenseDuration != 0) {
                this.licenseDuration = toEndOfDayCalendar(this.licenseDuration).getTimeInMillis();
            }
        }
    }

    /**
     * Prefers the ValidLicense date from the index's expiry map and falls back to the commentary
     * limit when there is no index or no such entry.
     */
    private long getExpiryMillis(TextBundle kssTicket) {
        LicenseSet abstractLicense = kssTicket.getCommentary().index;
        if (abstractLicense != null) {
            Date period = (Date) abstractLicense.getExpiryByStatus().get(LicensingStatus.ValidLicense);
            return (period != null) ? period.getTime() : kssTicket.getCommentary().limit;
        } else {
            return kssTicket.getCommentary().limit;
        }
    }

    /**
     * Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, read in the zone named by
     * decodeString; the new GregorianCalendar uses the default zone with milliseconds at 0. For
     * example, a stamp at 08:15 of some day in that zone becomes 23:59:59.000 of the same date in
     * the default zone.
     */
    private static Calendar toEndOfDayCalendar(long timestamp) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(decodeString(encodedStrings[28], encodedStrings[46], -encodedStrings[40])));
        calendar.setTimeInMillis(timestamp);
        int year = calendar.get(1);
        int month = calendar.get(2);
        int day = calendar.get(5);
        return new GregorianCalendar(year, month, day, 23, 59, 59);
    }

    // Rebuilds an obfuscated string from the embedded byte table.
    private static String decodeString(int keyTail, int initial, int varOffset) {
        byte[] encoded = encodedStrings;
        // Output length is 22 - initial, reading starts at table index 93 - keyTail and the first
        // byte is 44 + varOffset; each next byte adds the table entry minus 1.
        int keyIndex = 93 - keyTail;
        int limit = 22 - initial;
        int baseOffset = 44 + varOffset;
        int resultPos = 0;
        byte[] chars = new byte[limit];
        int end = limit - 1;
        if (encoded == null) {
            ++keyIndex;
            baseOffset += end - 1;
        }
        for (; ; ) {
            chars[resultPos] = (byte) baseOffset;
            if (resultPos == end) break;
            ++resultPos;
            int b = encoded[keyIndex];
            ++keyIndex;
            baseOffset += b - 1;
        }
        // The hibyte constructor with 0 maps each byte to one char in the range 0 to 255.
        return new String(chars, 0).intern();
    }
}
