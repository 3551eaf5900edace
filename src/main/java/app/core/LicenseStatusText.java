/*
 * Builds the heading and body shown for a license and returns them as a Pair; the body may be
 * null. A valid state gets subscription wording chosen by its code and trial flag. An invalid
 * state gets expiry wording based on the snapshot's offline flag and day count. All text comes
 * from Android string resources, with the day count filled into format strings.
 */
package app.core;

import android.content.Context;
import android.util.Pair;

import com.evvania.hero.R;

public class LicenseStatusText {


    public static Pair<String, String> getLicenseStatusText(Context context, LicenseSnapshot information) {
        LicenseState2 licenseInfo = information.getState();
        if(licenseInfo.isValid()){
            return getSubscriptionStatusText(context, information);
        }else{
            return getExpiryStatusText(context, information);
        }
    }

    private static Pair<String, String> getSubscriptionStatusText(Context context, LicenseSnapshot information){
        String body = null;
        LicenseState2 licenseInfo = information.getState();
        int daysLeft = information.getCount();
        boolean isTrial = licenseInfo.isTrial();
        String heading;
        // An expired non-trial state takes priority over every code and gets the blocked heading
        // with no body.
        if (licenseInfo.isExpired() && !isTrial) {
            heading = context.getString(R.string.str_subscription_code_blocked);
        } else {
            switch (licenseInfo.getCode()) {
                case -1:
                    heading = context.getString(R.string.str_subscription_undefined);
                    break;
                case 0:
                    // Code 0 counts as active only for a trial that is not revoked; otherwise it
                    // gets the expired heading and the ticket-expired body.
                    if (isTrial && !information.isRevoked()) {
                        heading = context.getString(R.string.str_subscription_active_title);
                        break;
                    } else {
                        heading = context.getString(R.string.str_subscription_expired_title);
                        body = context.getString(R.string.str_subscription_ticket_expired);
                        break;
                    }
                // For codes 1, 2 and 3, a trial still shows the active heading, with the day count
                // inserted into a code-specific body. A non-trial gets the paused (1),
                // soft-cancelled (2) or hard-cancelled (3) heading and body.
                case 1:
                    if (isTrial) {
                        heading = context.getString(R.string.str_subscription_active_title);
                        body = String.format(context.getString(R.string.str_subscription_paused_but_active), daysLeft);
                        break;
                    } else {
                        heading = context.getString(R.string.str_subscription_paused_title);
                        body = context.getString(R.string.str_subscription_paused);
                        break;
                    }
                case 2:
                    if (isTrial) {
                        heading = context.getString(R.string.str_subscription_active_title);
                        body = String.format(context.getString(R.string.str_subscription_soft_cancelled_but_active), daysLeft);
                        break;
                    } else {
                        heading = context.getString(R.string.str_subscription_cancelled_title);
                        body = context.getString(R.string.str_subscription_soft_cancelled);
                        break;
                    }
                case 3:
                    if (isTrial) {
                        heading = context.getString(R.string.str_subscription_active_title);
                        body = String.format(context.getString(R.string.str_subscription_hard_cancelled_but_active), daysLeft);
                        break;
                    } else {
                        heading = context.getString(R.string.str_subscription_cancelled_title);
                        body = context.getString(R.string.str_subscription_hard_cancelled);
                        break;
                    }
                // Codes outside -1 to 3 get the same undefined heading as -1.
                default:
                    heading = context.getString(R.string.str_subscription_undefined);
                    break;
            }
        }
        return new Pair<String, String>(heading, body);

    }

    /**
     * The body is always null here; only the heading varies.
     */
    public static Pair<String, String> getExpiryStatusText(Context context, LicenseSnapshot information){
        String body = null;
        String heading ;
        // An offline snapshot shows the expired heading whatever its count.
        if(information.isOffline()){
            heading = context.getString(R.string.str_main_menu_license_expired);
        }else {
            int i = information.getCount();
            // Counts up to 14 use plural-aware wording. 1 takes the singular string, 2 to 4 the
            // two_four string, and every other value up to 14, including 0 and negatives, the
            // five_and_more string; so 3 picks two_four and 9 picks five_and_more.
            if (i <= 14) {
                if (i == 1) {
                    heading = String.format(context.getString(R.string.str_license_expiring_soon_one), i);
                } else if (i > 1 && i < 5) {
                    heading = String.format(context.getString(R.string.str_license_expiring_soon_two_four), i);
                } else {
                    heading = String.format(context.getString(R.string.str_license_expiring_soon_five_and_more), i);
                }
            } else {
                // Counts above 14, such as 30, use the plain days-to-expire string.
                heading = String.format(context.getString(R.string.str_license_days_to_expire), i);
            }
        }
        return new Pair<String, String>(heading, body);
    }
}
