/*
 * Adapts a LicenseInfo2 record to the LicenseSource interface, turning its trial flag, validity,
 * revocation and time fields into the small integer codes and day counts the interface reports.
 * Both constructors end in initState, which sets the feature state used by hasFeature and writes
 * activation bookkeeping into the shared senary PurchaseSettings. getFirstValue reads that same
 * settings slot back later. getItems packages the two cached ticket JSON strings, plus the stored
 * checksum when one exists, as UcpLicenseInfoItem entries.
 */
package app.core;

import android.text.TextUtils;

import com.dorrarex.components.ucp.UcpLicenseInfoItem;
import com.dorrarex.components.ucp.UcpLicenseStatus;
import com.dorrarex.components.ucp.UcpLicenseType;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

public class Activation2LicenseInfo extends LicenseSource {
    private static int key = 53;
    /**
     * Feature state passed to FeatureTable: 0 for a trial license, 2 otherwise; it is set only in
     * initState.
     */
    private AtomicInteger state = new AtomicInteger(2);
    /**
     * Delta bytes read by decode, starting at the index derived from its first argument.
     */
    private static final byte[] stringTable = {109, 31, 28, 9, 2, 15, -9, 14, -6, 7, -1, 9, 20, -8, 1, 24, -6, 11, 4, -10, 10, 2, 24, -10, -1, 17, -1, 25, -84, 36, 39, 22, -6, 18, -16, 24, -6, 11, 4, -38, 39, 14, 11, -10, 18, 6, -76, 29, 57, 12, -4, 5, -59, -5, 40, 56, 1, 3, -12, -24, 34, 24, -14, -58, 29, 57, 12, -4, 5, -59, -5, 49, 38, 10, -6, 2, 8, -1, 3, 24, -6, 11, 4, 10, -76, 29, 38, 7, -44, -5, 53, 24, 19, 7, -4, 13, -44, 49, -6, 6, -62, 29, -5, 1, -5, 55, 26, -1, 13, -1, 20, -45, 50, -6, 26, -82, 29, -16, 83, -66, -5, 55, 26, -1, 13, -1, 20, -39, 34, 1, 8, 6, 18, -75, 29, -16, 83, -66, -5, 48, 49, -51, 39, 5, 17, 11, -2, 11, -29, 24, 7, 7, 15, 6, 3, -12, 24, -6, 11, 4, -35, 46, 8, 0, -19, 34, -1, -69, 29, 57, 12, -4, 5, -59, -5, 56, 35, -9, 18, -41, 34, 24, -14, -22, 46, 8, 0, -70, 29, 57, 12, -4, 5, 22};

    public Activation2LicenseInfo(LicenseInfo2 licenseInfo) {
        this.licenseSource = licenseInfo;
        initState();
    }

    public Activation2LicenseInfo(TextBundle bundle) {
        this.licenseSource = new LicenseInfo2(bundle);
        initState();
    }

    /**
     * Must run after licenseSource is assigned, because both the state choice and
     * saveActivationState dereference it.
     */
    private void initState() {
        this.state.getAndSet(this.licenseSource.isTrial() ? 0 : 2);
        saveActivationState();
    }

    /**
     * Settings slot 0 holds an activation mode and slot 1 a timestamp in milliseconds; changes are
     * persisted only through saveAll.
     */
    private void saveActivationState() {
        if (this.licenseSource != null) {
            PurchaseSettings settings = SettingsRegistry.getSenarySettings();
            if (this.licenseSource.isTrial()) {
                // Only a trial whose stored mode is still 2 is switched to mode 1 and timestamped,
                // so later trial constructions keep the first time recorded; any other stored mode
                // is left untouched.
                if (((Integer) settings.getValue(0)).intValue() == 2) {
                    long time = new Date().getTime();
                    settings.setValue(0, 1);
                    settings.setValue(1, Long.valueOf(time));
                    settings.saveAll();
                    return;
                }
                return;
            }
            // A non-trial license always resets the stored mode to 2.
            settings.setValue(0, 2);
            settings.saveAll();
        }
    }

    @Override
    public int getPolarity() {
        return this.licenseSource.isTrial() ? 8 : 9;
    }

    @Override
    public int getWeight() {
        return (this.licenseSource.isValid() && !isRevoked()) ? 17 : 9;
    }

    @Override
    public int getSecondValue() {
        return LicenseUtils.isSubscriptionExpired(this) ? 24 : 9;
    }

    /**
     * For a trial this is 7 once saveActivationState has moved slot 0 off 2, and 9 while it is
     * still 2; a non-trial always gives 7.
     */
    @Override
    public int getFirstValue() {
        if (this.licenseSource.isTrial()) {
            return ((Integer) SettingsRegistry.getSenarySettings().getValue(0)).intValue() != 2 ? 7 : 9;
        }
        return 7;
    }

    @Override
    public String getProductId() {
        return this.licenseSource.getDetails().getName();
    }

    @Override
    public boolean hasFeature(int i) {
        return FeatureTable.isFeatureEnabled(i, this.state.get());
    }

    @Override
    public int getFlags() {
        return this.licenseSource.getDetails().getLevel();
    }

    /**
     * Yields a day value from CalendarDays.startOfDay, chosen from the last-check time or the
     * details start time depending on the license's status.
     */
    @Override
    public int getCount() {
        long flagCount = this.licenseSource.getLastCheck();
        long remainingTime = this.licenseSource.getDetails().getStartTime();
        // Every non-trial license takes this branch, because isOffline is true for it; so does a
        // revoked one.
        if (isOffline() || isRevoked()) {
            return (int) CalendarDays.startOfDay(flagCount);
        }
        // From here on the license is a trial and not revoked; an invalid one, or one with a
        // nonzero code, uses the last check only while LicenseUtils reports it usable.
        if (!this.licenseSource.isValid() || this.licenseSource.getCode() != 0) {
            return (int) CalendarDays.startOfDay(LicenseUtils.isLicenseUsable(this) ? flagCount : remainingTime);
        }
        // A retry count of exactly 1 reports Integer.MAX_VALUE instead of a day value.
        return this.licenseSource.getRetryCount() == 1 ? Integer.MAX_VALUE : (int) CalendarDays.startOfDay(remainingTime);
    }

    @Override
    public long getRemaining() {
        return this.licenseSource.getDetails().getStartTime();
    }

    @Override
    public long getTimestamp() {
        // Reads a stored long under a key built by decode; it gives 0 when nothing is stored.
        return JsonPrefs.getInstance().getLong(decode(0, 1, 1).intern(), 0L);
    }

    @Override
    public int getPriority() {
        return getCount();
    }

    @Override
    public void refreshValues() {
    }

    @Override
    public LicenseState2 getState() {
        return this.licenseSource;
    }

    @Override
    public boolean isOffline() {
        return !this.licenseSource.isTrial();
    }

    @Override
    public boolean isGrace() {
        // Calls getCount, so the day threshold of 14 applies to whichever branch getCount takes.
        return !this.licenseSource.isValid() && getCount() <= 14;
    }

    @Override
    public boolean isRevoked() {
        // Only a valid license can count as revoked, and then only once its end time is earlier
        // than the current wall-clock time.
        return this.licenseSource.isValid() && this.licenseSource.getDetails().getEndTime() < System.currentTimeMillis();
    }

    @Override
    public UcpLicenseInfoItem[] getItems() {
        TicketCache ticketCache = new TicketCache();
        String primaryTicketJson = ticketCache.getPrimaryTicketJson();
        String secondaryTicketJson = ticketCache.getSecondaryTicketJson();
        // The decoded format string takes the secondary ticket first and the primary second.
        String template = decode(1, 0, 0).intern();
        String ticketData = String.format(template, secondaryTicketJson, primaryTicketJson);
        String checksum = SettingsRegistry.getSenarySettings().getChecksum();
        // The activation-code item is appended only when a checksum is stored; otherwise the array
        // holds just the ticket item.
        if (!TextUtils.isEmpty(checksum)) {
            return new UcpLicenseInfoItem[]{new UcpLicenseInfoItem(UcpLicenseType.Activation2Ticket, ticketData.getBytes(), UcpLicenseStatus.Active, 0), new UcpLicenseInfoItem(UcpLicenseType.ActivationCode, checksum.getBytes(), UcpLicenseStatus.Active, 0)};
        }
        return new UcpLicenseInfoItem[]{new UcpLicenseInfoItem(UcpLicenseType.Activation2Ticket, ticketData.getBytes(), UcpLicenseStatus.Active, 0)};
    }

    // Decodes an obfuscated string from stringTable.
    private static String decode(int indexParam, int lengthParam, int charParam) {
        // The arguments set the start byte, the table offset and the length: decode(0, 1, 1) gives
        // 25 bytes with deltas read from index 4, and decode(1, 0, 0) gives 167 bytes from index
        // 28.
        int current = 123 - charParam * 15;
        int index = indexParam * 24 + 4;
        int length = 167 - lengthParam * 142;
        byte[] table = stringTable;
        int pos = -1;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            int start = index;
            index++;
            current = start + last - 5;
        }
        // Each next byte is the previous one plus the table byte minus 5, and the bytes become
        // chars through the hibyte-0 String constructor.
        while (true) {
            pos++;
            out[pos] = (byte) current;
            if (pos == last) {
                return new String(out, 0);
            }
            byte delta = table[index];
            index++;
            current = current + delta - 5;
        }
    }
}
