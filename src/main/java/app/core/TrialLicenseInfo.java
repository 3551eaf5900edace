/*
 * Provides a LicenseSource backed by a DefaultLicenseState, so its product id, flags and remaining
 * time come from that state's EmptyTicketInfo: null, 8 and 0. The four value getters return 9, and
 * count and priority return Integer.MAX_VALUE. getTimestamp returns a moment fixed once in the
 * senary settings: the first construction stores the current time and later ones reuse it.
 */
package app.core;

import com.dorrarex.components.ucp.UcpLicenseInfoItem;

import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;

public class TrialLicenseInfo extends LicenseSource {
    private static final byte[] encodedZone = new byte[]{81, -90, 69, 127, 0, -1};
    private static int timeZoneSeed = 114;
    private final DefaultLicenseState licenseState = new DefaultLicenseState();
    private final long expirationMillis;

    @Override
    public int getPolarity() {
        return 9;
    }

    @Override
    public int getFirstValue() {
        return 9;
    }

    @Override
    public int getWeight() {
        return 9;
    }

    @Override
    public int getSecondValue() {
        return 9;
    }

    @Override
    public void refreshValues() {
    }

    @Override
    public LicenseState2 getState() {
        return this.licenseState;
    }

    @Override
    public String getProductId() {
        return this.licenseState.getDetails().getName();
    }

    @Override
    public boolean hasFeature(int featureCode) {
        // Code 19 follows the quinary settings' reminder flag, the listed codes are denied and
        // every other code is allowed.
        switch (featureCode) {
            case 19:
                return SettingsRegistry.getQuinarySettings().isReminderEnabled();
            case 1:
            case 2:
            case 7:
            case 10:
            case 17:
            case 18:
            case 21:
            case 22:
            case 36:
            case 39:
                return false;
            default:
                return true;
        }
    }

    @Override
    public int getFlags() {
        return this.licenseState.getDetails().getLevel();
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public long getRemaining() {
        return this.licenseState.getDetails().getStartTime();
    }

    @Override
    public long getTimestamp() {
        return this.expirationMillis;
    }

    @Override
    public int getPriority() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isRevoked() {
        return false;
    }

    @Override
    public boolean isOffline() {
        return false;
    }

    @Override
    public boolean isGrace() {
        return false;
    }

    @Override
    public UcpLicenseInfoItem[] getItems() {
        return null;
    }

    public TrialLicenseInfo() {
        PurchaseSettings settings = SettingsRegistry.getSenarySettings();
        long storedTimestamp = settings.getTimestamp();
        byte zoneSeed;
        // A stored 0 is read as no timestamp yet, so the value is chosen and saved once and reused
        // afterwards.
        if (storedTimestamp == 0L) {
            zoneSeed = encodedZone[4];
            // The zone has offset 0 and only its id comes from decodeString; a new calendar's
            // getTimeInMillis is the current instant in any zone, so this equals
            // System.currentTimeMillis() at that moment.
            this.expirationMillis = (new GregorianCalendar(new SimpleTimeZone(0, decodeString(zoneSeed, zoneSeed, zoneSeed).intern()))).getTimeInMillis();
            settings.setTimestamp(this.expirationMillis);
            settings.saveAll();
        } else {
            this.expirationMillis = storedTimestamp;
        }

    }

    // Rebuilds an obfuscated string from the embedded byte table.
    @SuppressWarnings("SameParameterValue")
    private static String decodeString(int indexSeed, int valueSeed, int lengthSeed) {
        // Output length is 3 - 3 * lengthSeed and the first byte is 71 - 2 * valueSeed; index is
        // advanced before each read, so table entries are used from 4 - 3 * indexSeed onward, each
        // subtracted with 6 added.
        int index = 3 - indexSeed * 3;
        byte[] encodedBytes = encodedZone;
        int i = 0;
        int length = 3 - lengthSeed * 3;
        int currentSeed = 71 - valueSeed * 2;
        byte[] chars = new byte[length];
        int limit = length - 1;

        if (encodedBytes == null) {
            currentSeed = index + -currentSeed + 6;
        }

        while (true) {
            chars[i] = (byte) currentSeed;
            ++index;
            if (i == limit) {
                break;
            }
            ++i;
            currentSeed = currentSeed + -encodedBytes[index] + 6;
        }

        // Hibyte 0 maps each byte to a char from 0 to 255; the caller interns the result.
        return new String(chars, 0);
    }
}
