package app.core;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in (see README) for the conversion tracking service, which cannot be had: each conversion
 * the app reports (install, launch, start, error, purchase, subscription, revenue) is written to the log under
 * the tag "Conversions" instead of being sent.
 */
public final class TrialTracker {
    private static final String TAG = "Conversions";

    private TrialTracker() {
    }

    public static void trackLaunchEvent(Context context) {
        Log.d(TAG, "launch");
    }

    public static void trackStartEvent(Context context) {
        Log.d(TAG, "start");
    }

    public static void trackErrorEvent(Context context) {
        Log.d(TAG, "error");
    }

    public static void trackInstallEvent(Context context) {
        Log.d(TAG, "install");
    }

    public static void trackPurchaseEvent(Context context) {
        Log.d(TAG, "purchase");
    }

    public static void trackSubscriptionEvent(Context context) {
        Log.d(TAG, "subscription");
    }

    public static void trackRevenue(Context context, String sku, double amount, String currency) {
        Log.d(TAG, "revenue " + sku + " " + amount + " " + currency);
    }
}
