/*
 * Stateless static translations from integer codes and LicensingStatus values into the ipm model's
 * license enums and status codes. Unrecognised input falls back to an unspecified, undefined or
 * NONE value rather than throwing, except that a null LicensingStatus makes the enum switch throw
 * a NullPointerException.
 */
package app.core;

import com.dorrarex.components.ipm.LicenseInfo;
import com.dorrarex.components.ipm.LicenseStatus;
import com.dorrarex.components.ipm.SubscriptionLicenseInfo;
import com.dorrarex.components.ipm.xml.LicenseType;
import com.dorrarex.components.licensing.LicensingStatus;

public class LicenseMapper {

    /**
     * Code 0 maps to UNDEFINED, while any value outside 0 to 4 maps to the separate
     * STATE_REASON_UNSPECIFIED.
     */
    public static SubscriptionLicenseInfo.StateReason stateReasonFrom(int sarDdfValue) {
        switch (sarDdfValue) {
            case 0:
                return SubscriptionLicenseInfo.StateReason.UNDEFINED;
            case 1:
                return SubscriptionLicenseInfo.StateReason.PROVIDER_INITIATED;
            case 2:
                return SubscriptionLicenseInfo.StateReason.CREDIT_CARD_AUTH_FAILED;
            case 3:
                return SubscriptionLicenseInfo.StateReason.CUSTOMER_INITIATED;
            case 4:
                return SubscriptionLicenseInfo.StateReason.CREDIT_CARD_AUTH_SUCCESS;
            default:
                return SubscriptionLicenseInfo.StateReason.STATE_REASON_UNSPECIFIED;
        }
    }

    /**
     * Code 0 is ACTIVE, not unspecified, so a zero default elsewhere reads as active.
     */
    public static SubscriptionLicenseInfo.State stateFrom(int ddf) {
        switch (ddf) {
            case 0:
                return SubscriptionLicenseInfo.State.ACTIVE;
            case 1:
                return SubscriptionLicenseInfo.State.PAUSED;
            case 2:
                return SubscriptionLicenseInfo.State.SOFT_CANCELED;
            case 3:
                return SubscriptionLicenseInfo.State.HARD_CANCELED;
            default:
                return SubscriptionLicenseInfo.State.STATE_UNSPECIFIED;
        }
    }

    /**
     * Only the sign matters: 5 gives PRESENT, 0 gives ABSENT, and -1 gives UNSPECIFIED.
     */
    public static SubscriptionLicenseInfo.GracePeriod gracePeriodFrom(int duration) {
        if (duration > 0) {
            return SubscriptionLicenseInfo.GracePeriod.GRACE_PERIOD_PRESENT;
        } else if (duration == 0) {
            return SubscriptionLicenseInfo.GracePeriod.GRACE_PERIOD_ABSENT;
        } else {
            return SubscriptionLicenseInfo.GracePeriod.GRACE_PERIOD_UNSPECIFIED;
        }
    }

    /**
     * Codes start at 1, so 0 and any other unlisted value give END_DATE_TYPE_UNDEFINED.
     */
    public static SubscriptionLicenseInfo.EndDateType endDateTypeFrom(int endDateType) {
        switch (endDateType) {
            case 1:
                return SubscriptionLicenseInfo.EndDateType.END_DATE_TYPE_UNLIMITED;
            case 2:
                return SubscriptionLicenseInfo.EndDateType.END_DATE_TYPE_LIMITED;
            case 3:
                return SubscriptionLicenseInfo.EndDateType.END_DATE_TYPE_SUSPENDED;
            default:
                return SubscriptionLicenseInfo.EndDateType.END_DATE_TYPE_UNDEFINED;
        }
    }

    public static LicenseInfo.Status statusFrom(LicenseSnapshot snapshot) {
        // A blocked state (isExpired()) gives BLOCKED and anything else VALID; no other status
        // is produced.
        return snapshot.getState().isExpired() ? LicenseInfo.Status.BLOCKED : LicenseInfo.Status.VALID;
    }

    /**
     * Codes 4, 5, 8 and any other unlisted value all give NONE, because the default returns the
     * NONE initial value.
     */
    public static LicenseType licenseTypeFrom(int ddf) {
        LicenseType licenseType = LicenseType.NONE;
        switch (ddf) {
            case 1:
                return LicenseType.COMMERCIAL;
            case 2:
                return LicenseType.BETA;
            case 3:
                return LicenseType.TRIAL;
            case 6:
                return LicenseType.SUBSCRIPTION;
            case 7:
                return LicenseType.SUBSCRIPTION_LIMIT;
            case 8:
                return LicenseType.NONE;
            default:
                return licenseType;
        }
    }


    /**
     * Each named LicensingStatus maps to the same-named LicenseStatus code, and any other constant
     * maps to Undefined's code.
     */
    public static int statusCodeFrom(LicensingStatus status) {
        switch (status) {
            case ValidLicense:
                return LicenseStatus.ValidLicense.getStatusCode();
            case GracePeriod:
                return LicenseStatus.GracePeriod.getStatusCode();
            case ExpiredLicense:
                return LicenseStatus.ExpiredLicense.getStatusCode();
            case BlockedLicense:
                return LicenseStatus.BlockedLicense.getStatusCode();
            case Pause:
                return LicenseStatus.Pause.getStatusCode();
            default:
                return LicenseStatus.Undefined.getStatusCode();
        }
    }
}
