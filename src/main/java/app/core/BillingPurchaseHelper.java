package app.core;

import android.app.Activity;
import android.widget.Toast;

import com.evvania.kmsshared.KMSApplication;

public final class BillingPurchaseHelper {
    /**
     * Purchases only when PhoneCapability is enabled. Otherwise a long toast shows and
     * billingCallback is never used.
     */
    public static void startPurchase(Activity activity, ContentNavigator billingCallback) {
        if (PhoneCapability.isEnabled()) {
            ResultCallback3 callback = new ResultCallback3(billingCallback, activity);
            callback.setBillingEnabled(true);
            KMSApplication.getInstance().getLicenseController().connectWithToken(callback, (String) null);
            return;
        }
        Toast.makeText(activity, activity.getString(com.evvania.hero.R.string.billing_is_not_supported), 1).show();
    }
}
