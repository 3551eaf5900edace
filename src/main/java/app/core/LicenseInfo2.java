/*
 * Derives a license's state once from a parsed TextBundle and serves it through LicenseState2.
 * initState rejects bundles with a nonzero level and sets level 1024 when the commentary's rate
 * time lies after now. It then selects the first unexpired LicenseEntry and works out a blocked
 * flag, a trial-type flag, an expiry time and a validity flag from the commentary. refresh
 * re-tests the stored expiry against a fresh clock, and getStatus re-runs the entry selection.
 * Several getters return a field under a different name, as noted at each.
 */
package app.core;

import com.dorrarex.components.licensing.LicensingStatus;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import java.text.DateFormat;
import java.util.Date;
import java.util.EnumMap;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class LicenseInfo2 implements LicenseState2 {
    private static final byte[] encodedBytes = {89, 103, 117, -3, 15, -74, 29, -31, 22, -14, 19, -12, 12, -4, -1, 14, -3, 4, 30, -30, 8, 2, 3, 14, 4, 35, -26, -16, 18, 43, 15, -74, 29, -31, 22, -14, 19, -12, 12, -4, -1, 14, -3, 4, 34, -28, 52, 15, -74, 26, -8, -8, 6, 8, 42, 15, -74, 28, -24, 6, 10, -10, 20, -10, 14, 1, 43, 15, -74, 30, -16, 7, -8, 42, -48, 11, 10, -6, 20, -16, 14, -3, 4, 45, -26, -16, 18, 43, 15, -74, 36, -26, 9, 1, -6, -2, 17, 31, -34, 11, -6, 53, 15, -74, 29, -31, 22, -14, 19, -12, 12, -4, -1, 14, -3, 4, 30, -30, 22, -16, 18, 43, 15, -74, 29, -31, 22, -14, 19, -12, 12, -4, -1, 14, -3, 4, 37, -26, -1, 7, -8, 22, -16, 14, -3, 4, 30, -30, 22, -16, 18, 43, 6, -7, 17, -6, 14, 1, 9, -10, 14, -16, 18, -11, 2, 24, -19, 8, 15, 6, -16, 18, 9, -9, 9, -17, 6, -7, 17, -6, 14, 1, 9, -10, 14, -16, 18, -11, 2, 24, -17, -3, 14, 14, -2, -7, 6, 4, 8, -14, 28, -16, 14, -3, 4, 18, -9, 9, -17, -30, 82, -83, 24, -8, 6, 8, 71, -73, 6, 9, 1, -6, -2, 17, 72, -77, 14, -10, 12, -3, 14, 71, -80, 6, 14, 5, -3, 6, 0, 7, 4, 70, 15, -74, 39, -34, 8, -8, 14, 11, -8, 6, -14, 24, 4, 42, -31, -14, 14, -10, 24, -16, 14, -3, 4, 63, -23, -26, 9, 1, -6, -2, 17, 21, -30, 22, -16, 18, 72, -56, -15, 43, -42, 3, 6, 0, 56, -3, -4, 15, -74, 46, -39, 0, 15, -5, 9, 4, 42};
    private static int mask = 120;
    private LicenseTicketInfo check = null;
    private LicenseEntry matchedEntry;
    private boolean isLimited = false;
    private boolean isBlocked = false;
    private boolean isValid = false;
    private boolean isChecked = false;
    private boolean isTrial = false;
    private int graceDays = -1;
    private int graceDaysUsed = 0;
    private int flagCount = 0;
    private boolean isExpired = false;
    private long timeStamp = 0;
    private boolean isWarned = false;
    private long expiryTime;

    public LicenseInfo2(TextBundle source) {
        initState(source);
    }

    @Override
    public boolean isTrial() {
        // Returns the computed validity flag, not the trial-type flag.
        return isValid;
    }

    @Override
    public boolean isSubscribed() {
        return isChecked;
    }

    @Override
    public boolean isValid() {
        // Returns the trial-type flag set from the pulse section, not the validity flag.
        return isTrial;
    }

    @Override
    public int getCode() {
        // Returns graceDays, which is -1 unless the license is trial-type. For a trial-type
        // license it is the timing period, or 0 when timing is absent.
        return graceDays;
    }

    @Override
    public LicenseDetails getDetails() {
        return check;
    }

    @Override
    public boolean isExpired() {
        return isExpired;
    }

    private void initState(TextBundle source) {
        // A null bundle or a nonzero level ends processing here with isLimited set and only check
        // filled; a null bundle gets code 997. isChecked, isValid and isExpired stay false, and
        // expiryTime stays 0.
        if (source == null || source.level != 0) {
            isLimited = true;
            if (source != null) {
                check = new LicenseTicketInfo(source.level);
                return;
            } else {
                check = new LicenseTicketInfo(997);
                return;
            }
        }
        // calendar holds the current time in the decoded zone, and calendar2 holds the
        // commentary's rate time in that same zone.
        GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone(decodeString(encodedBytes[136], encodedBytes[21], encodedBytes[21] | 0x118)));
        GregorianCalendar calendar2 = new GregorianCalendar(TimeZone.getTimeZone(decodeString(encodedBytes[136], encodedBytes[21], encodedBytes[21] | 0x118)));
        calendar2.setTimeInMillis(source.getCommentary().rate);
        if (calendar.getTimeInMillis() < calendar2.getTimeInMillis()) {
            isLimited = true;
            // The bundle's level is changed before it reaches LicenseTicketInfo, so check is built
            // from level 1024 whenever the rate time lies after now.
            source.level = 1024;
        }
        check = new LicenseTicketInfo(source);
        // This call must follow the assignment of check, because updateHistory reads the entry set
        // through check's features. It throws when every entry has expired.
        updateHistory();
        // With no matching entry, the blocked flag comes from encodedData being 1. With a matching
        // entry, it comes from the entry's status being BlockedLicense.
        if (matchedEntry == null) {
            isExpired = source.getSource().encodedData == 1;
        } else {
            isExpired = matchedEntry.getStatus() == LicensingStatus.BlockedLicense;
        }
        TextBundle.Commentary.PulseSection pulseSection = source.getCommentary().pulse;
        // Pulse minValue 6 or 7 marks a trial-type license, which uses timing and the width
        // override. Any other value uses the depth override instead.
        isTrial = pulseSection.minValue == 6 || pulseSection.minValue == 7;
        if (isTrial) {
            isWarned = source.getCommentary().width == 2;
            TextBundle.Commentary.PulseSection.PulseTiming pulseTiming = pulseSection.timing;
            if (pulseTiming != null) {
                graceDays = pulseTiming.period;
                graceDaysUsed = pulseTiming.interval;
            } else {
                graceDays = 0;
            }
            // graceDays 0 takes the timing-offset route; any nonzero period uses the grace or
            // valid date, falling back to the start time.
            if (graceDays == 0) {
                expiryTime = computeExpiry(source, pulseTiming);
            } else {
                expiryTime = computeFallbackTime(source);
            }
            // The license is valid while now is before expiryTime, and width 2 keeps it valid past
            // that.
            isValid = calendar.getTimeInMillis() < expiryTime;
            if (!isValid) {
                isValid = 2 == source.getCommentary().width;
            }
        } else {
            expiryTime = computeFallbackTime(source);
            isValid = calendar.getTimeInMillis() < expiryTime || 2 == source.getCommentary().depth;
        }
        // A blocked license is never valid, whatever the dates say.
        isValid = isValid && !isExpired;
        isChecked = true;
    }

    private Date findGraceDate(TextBundle source) {
        LicenseSet licenseSet = source.getCommentary().index;
        if (licenseSet != null) {
            EnumMap<LicensingStatus, Date> map = licenseSet.getExpiryByStatus();
            Date date = map.get(LicensingStatus.GracePeriod);
            // A grace-period date is preferred over a valid-license date. The result is null when
            // there is no set, or when neither status has a date.
            return date != null ? date : map.get(LicensingStatus.ValidLicense);
        }
        return null;
    }

    private long computeExpiry(TextBundle source, TextBundle.Commentary.PulseSection.PulseTiming timing) {
        Date date = findGraceDate(source);
        if (date != null) {
            return date.getTime();
        }
        // The long literal makes the product long, so an offset of 25 days (2,160,000,000 ms) does
        // not wrap as int arithmetic would. A null timing adds nothing, leaving just the start
        // time.
        long offsetMillis = timing != null ? timing.offset * 86400000L : 0L;
        return check.getStartTime() + offsetMillis;
    }

    private long computeFallbackTime(TextBundle source) {
        Date date = findGraceDate(source);
        return date != null ? date.getTime() : check.getStartTime();
    }

    // Picks the first license entry that has not expired yet.
    private void updateHistory() {
        // With no entry set, matchedEntry keeps its previous value, which starts out null.
        LicenseSet licenseSet = check.getFeatures().getCommentary().index;
        if (licenseSet != null) {
            Date date = new Date();
            for (LicenseEntry entry : licenseSet.getEntries()) {
                Date expiry = entry.getExpiry();
                // Entries without an expiry never count as expired.
                if (expiry != null && date.compareTo(expiry) >= 0) {
                    continue;
                }
                matchedEntry = entry;
                return;
            }
            // Reaching this line means every entry had expired.
            throw new RuntimeException(decodeString(encodedBytes[18], encodedBytes[18] + 3, 204));
        }
    }

    @Override
    public long getServerTime() {
        // Reads a long from JsonPrefs under a decoded key, with -1 passed as the fallback.
        return JsonPrefs.getInstance().getLong(decodeString(encodedBytes[238], encodedBytes[238] | 0x21, encodedBytes[238] | 0x21 | 0x8a), -1L);
    }

    @Override
    public long getDuration() {
        // Same lookup with -1 as the fallback, under a second decoded key.
        return JsonPrefs.getInstance().getLong(decodeString(encodedBytes[238], encodedBytes[165], 147), -1L);
    }

    @Override
    public int getRetryCount() {
        // Returns graceDaysUsed: the timing interval for a trial-type license with timing, and 0
        // otherwise.
        return graceDaysUsed;
    }

    @Override
    public long getLastCheck() {
        // Returns expiryTime, the computed end time, not the time of a check.
        return expiryTime;
    }

    @Override
    public void refresh() {
        GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone(decodeString(encodedBytes[136], encodedBytes[21], encodedBytes[21] | 0x118)));
        // The application clock is used only when the application is initialized and reports time
        // as available. Otherwise the local clock in the decoded zone is used.
        long now = KMSApplication.getInstance().isInitialized() && Utils.isTimeAvailable() ? Utils.currentTime() : calendar.getTimeInMillis();
        if (isTrial) {
            // For a trial-type license both clocks must be before expiryTime, or isWarned keeps it
            // valid. A non-trial license keeps its earlier result, so for it refresh can only
            // clear validity.
            isValid = (now < expiryTime && calendar.getTimeInMillis() < expiryTime) || isWarned;
        }
        isValid = isValid && !isExpired;
    }

    @Override
    public LicensingStatus getStatus() {
        // Re-selecting the entry lets the status move on as entries expire, and the call throws if
        // all of them have expired.
        updateHistory();
        return matchedEntry != null ? matchedEntry.getStatus() : LicensingStatus.UnknownStatus;
    }


    @Override
    public String toString() {
        DateFormat dateTimeInstance = DateFormat.getDateTimeInstance();
        // Each label is decoded on every call. graceDays and graceDaysUsed pass through
        // StringTable and ExtraStringTable instead of being appended directly.
        return decodeString(encodedBytes[29], encodedBytes[97], mask | 131) + this.isLimited + decodeString(mask & 448, encodedBytes[12], 50) + this.isBlocked + decodeString(mask & 448, encodedBytes[20], encodedBytes[54]) + this.isValid + decodeString(mask & 448, encodedBytes[15], 237) + this.isChecked + decodeString(mask & 448, encodedBytes[96], encodedBytes[96] | 8) + this.isTrial + decodeString(mask & 448, encodedBytes[62], 97) + StringTable.getString(this.graceDays) + decodeString(mask & 448, encodedBytes[18], encodedBytes[2]) + ExtraStringTable.getString(this.graceDaysUsed) + decodeString(mask & 448, encodedBytes[60], 284) + this.isExpired + decodeString(mask & 448, encodedBytes[49], encodedBytes[14]) + dateTimeInstance.format(new Date(this.timeStamp)) + decodeString(mask & 448, encodedBytes[273], encodedBytes[265] - 1) + dateTimeInstance.format(new Date(this.expiryTime)) + decodeString(mask & 448, encodedBytes[15], -encodedBytes[211]) + this.check.toString() + decodeString(encodedBytes[4], encodedBytes[238], encodedBytes[14]);
    }

    // Decodes an embedded string from the byte table.
    private static String decodeString(int base, int lastIndex, int start) {
        // Builds lastIndex + 1 bytes. The first is 108 - base cut to a byte, and each later one is
        // the previous value minus data[pos] plus 3. pos is incremented before the read, so the
        // first table byte used is data[start + 5]. lastIndex 0 gives one char and reads no table
        // byte.
        int index = -1;
        int pos = start + 4;
        byte[] data = encodedBytes;
        int value = 108 - base;
        byte[] out = new byte[lastIndex + 1];
        int length = out.length - 1;
        if (data == null) {
            value = (length + (-pos)) + 3;
        }
        while (true) {
            index++;
            out[index] = (byte) value;
            pos++;
            if (index == length) {
                return new String(out, 0).intern();
            }
            value = ((value + (-data[pos])) + 3) | 0;
        }
    }
}
