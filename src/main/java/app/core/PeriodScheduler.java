/*
 * Contract for a scheduler that takes rules and a profile before run; the offset tables hold day
 * counts measured back from expiry.
 */
package app.core;

public interface PeriodScheduler {
    /**
     * Exact day offsets, each checked for equality with the days left before expiry.
     */
    public static final int[] REMINDER_OFFSETS_DAYS = {30, 15, 7, 3, 2, 1, 0};
    public static final int[] SHORT_OFFSETS_DAYS = {15, 7, 3, 2, 1};
    /**
     * Each pair is an inclusive band, the larger count first, filling the gaps between exact
     * offsets.
     */
    public static final int[][] RANGE_OFFSETS_DAYS = {new int[]{29, 16}, new int[]{14, 8}, new int[]{6, 4}};

    void run();

    void setRules(ScheduledMessage scheduledMessage);

    void setProfile(LicenseState2 licenseState2);
}
