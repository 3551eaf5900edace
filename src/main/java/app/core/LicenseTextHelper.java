/*
 * Static helpers that turn license data into display text: a string resource id for a license
 * type, an expiration line and a days-left line. An expiration time of 0 means no expiry in both
 * text helpers.
 */
package app.core;

import android.content.Context;
import android.text.format.DateUtils;

import com.evvania.hero.R;

public class LicenseTextHelper {
    public static int getLicenseTypeName(int licenseFlags, long remaining) {
        switch (licenseFlags) {
            case 1:
                return R.string.str_license_codes_list_commercial;
            case 2:
                return R.string.str_license_codes_list_beta;
            case 3:
                return R.string.str_license_codes_list_trial;
            // Remaining 0 returns the same unlimited-subscription resource that LicenseInfoView
            // uses, otherwise the codes-list limited name. Unlisted flags give the unknown name.
            case 6:
            case 7:
                if (remaining == 0) {
                    return R.string.str_license_info_control_subscription;
                }
                return R.string.str_license_codes_list_subscription_limited;
            default:
                return R.string.str_license_codes_list_unknown;
        }
    }

    public static String getExpirationText(Context context, long expirationTime) {
        if (expirationTime != 0) {
            // Flag 20 formats the millisecond time as a date with year (FORMAT_SHOW_DATE 16 +
            // FORMAT_SHOW_YEAR 4).
            String expirationDateStr = DateUtils.formatDateTime(context, expirationTime, 20);
            return context.getResources().getString(R.string.str_license_ucp_found_license_expiration_date, expirationDateStr);
        }
        return context.getResources().getString(R.string.str_additional_licinfo_type_unlimited_text);
    }

    public static String getDaysLeftText(Context context, long expirationTime) {
        if (expirationTime != 0) {
            // A time of 0 returns an empty string. Otherwise the value from
            // CalendarDays.startOfDay is passed as a Long format argument to the days-left string.
            long dayCount = CalendarDays.startOfDay(expirationTime);
            return context.getResources().getString(R.string.str_license_ucp_found_license_days_left, Long.valueOf(dayCount));
        }
        return "";
    }
}
