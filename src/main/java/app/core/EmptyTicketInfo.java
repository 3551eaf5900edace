/*
 * Placeholder license details with no name or key, level 8, a start time of 0 and an end time of
 * Long.MAX_VALUE.
 */
package app.core;

public class EmptyTicketInfo extends LicenseInfoBase {
    private static final int LEVEL = 8;

    @Override
    public long getEndTime() {
        return Long.MAX_VALUE;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public int getLevel() {
        return LEVEL;
    }

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public long getStartTime() {
        return 0L;
    }
}
