/*
 * Turns licensing and billing messages into calls on a weakly held ContentNavigator, on the main
 * looper. handleMessage dispatches on msg.what. Some codes only set a progress index and a
 * visibility code. Codes 1, 9 and 13 read an integer result from the message bundle and pass it to
 * handleServiceResponse, handleCheckResult or handlePurchaseResult. A check result of 0 starts
 * billing by handing this handler to the license controller. A failed check and every purchase
 * result clear the helper on the held activity. Analytics events are sent only when
 * analyticsEnabled is true, and the billing and purchase flags change how some results are
 * reported.
 */
package app.core;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.evvania.kmsshared.KMSApplication;

import java.lang.ref.WeakReference;
import android.support.v4.app.FragmentActivity;

/**
 * Class handling both billing check and purchase result.
 */
public class ResultCallback3 extends Handler {

    /**
     * When true, a purchase result of 0 refreshes the navigator and a result of 4 sends visibility
     * code 28. When false, both results make no navigator call.
     */
    private boolean billingEnabled;
    /**
     * Read only for service result 57005: true sends visibility code 23, false sends 5.
     */
    private boolean purchaseEnabled;
    public void setBillingEnabled(final boolean enabled) {
        billingEnabled = enabled;
    }
    public boolean getBillingEnabled() {
        return billingEnabled;
    }
    public void setPurchaseEnabled(final boolean enabled) {
        purchaseEnabled = enabled;
    }

    public boolean getPurchaseEnabled() {
        return purchaseEnabled;
    }

    /**
     * Set only through the four-argument constructor; every other constructor leaves it false.
     */
    private boolean reportPending;
    public boolean getReportPending() { return reportPending; }


	/**
	 * Weak references, so a message queued on the main looper does not keep the navigator or
	 * activity alive. Each use calls get() and treats null as nothing to do.
	 */
	private WeakReference<ContentNavigator> callback = null;
	private WeakReference<Activity> activity = null;
    /**
     * Fixed at construction; when false, trackEvent and trackLicenseType send nothing.
     */
    private final boolean analyticsEnabled;

    /**
     * Tracks events by default.
     * @param callback  the needed callback reference
     * @param activity  the activity holding the billing helper
     */
    public ResultCallback3(ContentNavigator callback, final Activity activity) {
        this(callback, activity, true);
    }

    public ResultCallback3(ContentNavigator callback, final Activity activity, final boolean analyticsEnabled) {
        // Binding to the main looper means handleMessage, and so every navigator and view call
        // below, runs on the UI thread whatever thread sends the message.
        super(Looper.getMainLooper());
		// Only weak references are kept, so callers must hold the navigator and activity strongly
		// elsewhere for any result to reach them.
		this.callback = new WeakReference<>(callback);
		this.activity = new WeakReference<>(activity);
        this.analyticsEnabled = analyticsEnabled;
    }

    /**
     * Same as the three-argument form, but also records reportPending.
     */
    public ResultCallback3(ContentNavigator callback, final Activity activity, final boolean analyticsEnabled,final boolean reportPendingIn) {
        this(callback,activity, analyticsEnabled);
        reportPending = reportPendingIn;
    }

    /**
     * Event tracking can be turned off.
     * @param callback  the needed callback reference
     * @param analyticsEnabled  whether events are tracked
     */
    public ResultCallback3(ContentNavigator callback, final boolean analyticsEnabled) {
        // Passes a null activity, so getActivity returns null and the helper-clearing steps in
        // handleCheckResult and handlePurchaseResult do nothing.
        this(callback, null, analyticsEnabled);
    }

    /**
     * Track default event
     * @param callback  the needed callback reference
     */
    public ResultCallback3(ContentNavigator callback) {
        // The null can only match the Activity overload, so this ends with a null activity and
        // analytics enabled.
        this(callback, null);
    }

    /**
     * Call activation processing result to the activity.
     * @param result    the result to be passed on
     */
	private void callback(int result) {
		// Once the navigator has been collected, the result is dropped silently.
		final ContentNavigator callbackFetched = callback.get();
		if (callbackFetched == null) {
			return;
		}
		try {
			// Skips the update while the activity is finishing. Any exception here, including one
			// from a null activity, is caught and logged so the handler keeps running.
			if (!callbackFetched.getActivity().isFinishing()) {
				callbackFetched.setVisible(result);
			}
		} catch (Exception e) {
			Log.e(decodeString(stringTable[4] + 1, stringTable[466], 438),
					decodeString(stringTable[29], 34, stringTable[24]), e);
		}
	}

    /**
     * Unlike callback, this does not check whether the activity is finishing and does not catch
     * exceptions.
     */
    private void progress(int newProgress) {
    	final ContentNavigator callbackFetched = callback.get();
    	if (callbackFetched != null) {
    		callbackFetched.setIndex(newProgress);
    	}
    }

    /**
     * Dispatches the messages received by this handler.
     */
    @Override
    public void handleMessage(final Message msg) {
    	// Unlisted what values are ignored. Example: what 12 sets index 16 then visibility 17, and
    	// what 14 sets index 17 then visibility 24.
    	switch (msg.what) {
        case 0:
            progress(0);
            callback(0);
            break;
        case 1:
            handleServiceResponse(msg.getData());
            break;
        case 7:
            callback(16);
            break;
        case 9:
            handleCheckResult(msg.getData());
            break;
        case 12:
            progress(16);
            callback(17);
            break;
        case 13:
            handlePurchaseResult(msg.getData());
            break;
        case 14:
            progress(17);
            callback(24);
            break;
        default:
            break;
    	}
    }

    /**
     * Starts billing when the check succeeded, otherwise reports the failure.
     * @param resultData the given result
     */
    private void handleCheckResult(final Bundle resultData) {
        // Index 16 is set before the result is read, matching message 12.
        progress(16);
        // The bundle key is the same one read in handlePurchaseResult and handleServiceResponse. A
        // missing key yields -1, which takes the failure branch.
        if (resultData.getInt(
                decodeString(-stringTable[124], stringTable[142], stringTable[142] | 0x193),
                -1) == 0) {
            // Only a result of exactly 0 starts billing.
            startBilling();
        } else {
            callback(25);

            // The cast requires the stored activity to implement HelperHolder; a null or collected
            // activity skips the clear.
            final HelperHolder helper = (HelperHolder) activity.get();
            if (helper!=null)
                helper.setHelper(null);
        }
    }

    /**
     * Handles the purchase result and releases the billing helper.
     * @param resultData the given result
     */
    private void handlePurchaseResult(final Bundle resultData) {
        // Index 17 matches messages 13 and 14.
        progress(17);

        // Unlisted codes, including -1 for a missing key, change nothing here but still release
        // the helper below.
        switch (resultData.getInt(decodeString(-stringTable[124], stringTable[142], stringTable[142] | 0x193), -1)) {
            case 0:
                if (billingEnabled) {
                    final ContentNavigator callbackFetched = callback.get();
                    if (callbackFetched != null) {
                        callbackFetched.refresh();
                    }
                }
                break;

            case 4:
                if (billingEnabled) {
                    callback(28);
                }
                break;

            case 5:
                // Uses the application context, so the toast shows even when the navigator is
                // gone.
                Toast.makeText(KMSApplication.sContext, com.evvania.hero.R.string.billing_is_not_supported, Toast.LENGTH_LONG).show();
                break;

            default:
                break;
        }
        // Runs for every purchase result, after the switch.
        final HelperHolder helper = (HelperHolder) activity.get();
        if (helper!=null)
            helper.setHelper(null);
    }

    /**
     * Null when the navigator has been collected; the navigator's getActivity may also return
     * null.
     */
    protected FragmentActivity getBillingContext() {
        final ContentNavigator callbackFetched = callback.get();
        return callbackFetched == null ? null : callbackFetched.getActivity();
    }

    /**
     * Falls back to the application as the context when no activity is available, so
     * connectWithPolicy still gets a context. This handler is passed as the first argument.
     */
    protected void startBilling() {
        final FragmentActivity context = getBillingContext();
        final KMSApplication application = KMSApplication.getInstance();
        ContextWrapper ContextController =  context == null ? application : context;
        application.getLicenseController().connectWithPolicy(this, ContextController);
    }

    /**
     * Maps the flags of the license controller's current item to a GA license type; getItem must
     * return an item when this runs.
     */
    private static com.google.android.apps.analytics.easytracking.GA.LicenseType getLicenseType() {
        return com.google.android.apps.analytics.easytracking.GA.LicenseType.convertLicenseTypeToGA(KMSApplication.getInstance().getLicenseController().getItem().getFlags());
    }

    /**
     * Tracks the result code received in the bundle and passes it on to the callback.
     * @param result       the bundle holding the result
     */
    private void handleServiceResponse(final Bundle result) {
        // Index 0 is set first, as for message 0.
        progress(0);

        // callbackDone decides whether deliverResult passes the raw result to setMode after the
        // switch, and only cases 2 and 7 clear it. failureBefore lets case 627 fall into 634
        // without also tracking 634's event.
        boolean callbackDone = true;
        boolean failureBefore = false;

        final int actualResult = result.getInt(decodeString(-stringTable[124], stringTable[142], stringTable[142] | 0x193), -1);
        switch (actualResult) {
            // Clears the navigator and tracks the license type instead of an event. No visibility
            // code is sent and setMode is skipped.
            case 2: {
                final ContentNavigator callbackFetched = callback.get();
                if (callbackFetched != null) {
                    callbackFetched.clear();
                }
                callbackDone = false;
                trackLicenseType();
                break;
            }
            // Registers a network listener on the activity's support fragment manager only when an
            // activity exists. No visibility code is sent, but setMode(3) still follows.
            case 3: {
                trackEvent(decodeString(stringTable[15], flags & 0x2f, 223));
                final FragmentActivity context = getBillingContext();
                if (context != null) {
                    NetworkHelper.addListener(context.getSupportFragmentManager());
                }
                break;
            }
            case 5:
                trackEvent(decodeString(stringTable[18], flags & 0x2f, 467));
                callback(1);
                break;

            // The message comes from the bundle and is null if absent; it is passed to show
            // unchanged, and setMode is skipped.
            case 7: {
                trackEvent(decodeString(stringTable[63], flags & 0x2f, 251));
                final String message = result.getString(decodeString(stringTable[308], stringTable[142], stringTable[142] | 0x7e));
                final ContentNavigator callbackFetched = callback.get();
                if (callbackFetched != null) {
                    callbackFetched.show(message);
                }
                callbackDone = false;
                break;
            }
            case 601:
                trackEvent(decodeString(stringTable[15], flags & 0x2f, 98));
                callback(7);
                break;

            case 602:
                trackEvent(decodeString(stringTable[56], flags & 0x2f, 168));
                callback(8);
                break;

            case 603:
                trackEvent(decodeString(stringTable[142], stringTable[142] | 0x24, 342));
                callback(21);
                break;

            case 622:
                trackEvent(decodeString(stringTable[15], flags & 0x2f, 314));
                break;

            case 624:
                trackEvent(decodeString(stringTable[18], flags & 0x2f, 138));
                break;

            // Example: result 627 tracks its own event, sets failureBefore, falls into 634, skips
            // 634's event, calls callback(2), then setMode(627).
            case 627:
                trackEvent(decodeString(stringTable[3], stringTable[3] << 2, 377));
                failureBefore = true;
                // falls through

            case 634:
                if (!failureBefore) {
                    trackEvent(decodeString(stringTable[56], flags & 0x2f, -stringTable[6]));
                }
                callback(2);
                break;

            case 629:
                trackEvent(decodeString(stringTable[3], stringTable[3] << 2, 197));
                callback(3);
                break;

            case 636:
                trackEvent(decodeString(stringTable[35], flags & 0x2f, 440));
                callback(6);
                break;

            case 637:
                trackEvent(decodeString(stringTable[56], stringTable[2], stringTable[5]));
                callback(22);
                break;

            case 638:
                trackEvent(decodeString(stringTable[18], stringTable[53], 284));
                callback(23);
                break;

            case 1007:
                trackEvent(decodeString(stringTable[12], stringTable[246], 44));
                callback(20);
                break;

            // The enabled branch sends the same visibility code 23 as result 638.
            case 57005:
                trackEvent(decodeString(stringTable[35], flags & 0x2f, 411));

                if (getPurchaseEnabled()) {
                    callback(23);
                } else {
                    callback(5);
                }

                break;

            // Any other code, including -1, tracks the bundle's message string even if it is null.
            // When both the string and an activity exist, it shows the string in a themed alert
            // dialog; setMode then receives the unrecognised code.
            default:
                final String result2 = result.getString(decodeString(stringTable[308], stringTable[142], stringTable[142] | 0x7e));
                trackEvent(result2);
                final FragmentActivity hostActivity2 = getBillingContext();
                if  ((hostActivity2!=null) && (result2!=null))
                {
                    ThemedAlertDialog.AlertDialogBuilder builder2 = new ThemedAlertDialog.AlertDialogBuilder(hostActivity2);
                    builder2.setMessage(result2).show();
                }
                break;
        }
        // Reached for every case except 2 and 7.
        if (callbackDone) {
            deliverResult(actualResult);
        }
    }

    /**
     * The trial launch event is sent only when analytics is on, PhoneCapability is enabled and the
     * license type equals Trial.
     */
    private void trackLicenseType() {
        if (analyticsEnabled) {
            final com.google.android.apps.analytics.easytracking.GA.LicenseType licenseType = getLicenseType();
            com.google.android.apps.analytics.easytracking.GA.難經本義(licenseType);
            if (PhoneCapability.isEnabled() && com.google.android.apps.analytics.easytracking.GA.LicenseType.Trial.equals(licenseType)) {
                TrialTracker.trackLaunchEvent(KMSApplication.sContext);
            }
        }
    }

    private void trackEvent(final String str) {
        if (analyticsEnabled) {
            com.google.android.apps.analytics.easytracking.GA.論寸口脈與經經脈榮衛度數(str);
        }
    }

    /**
     * Receives the raw service result code, unlike callback, which receives mapped visibility
     * codes.
     */
    private void deliverResult(final int result) {
        final ContentNavigator callbackFetched = callback.get();
        if (callbackFetched != null) {
            callbackFetched.setMode(result);
        }
    }

	/**
	 * Null when no activity was given or it has been collected.
	 */
	public Activity getActivity() {
		return this.activity.get();
	}

    /**
     * Read only by decodeString here. Every bundle key, log text and event name above is built
     * from these bytes, so changing any byte shifts each string that reads it.
     */
    private static final byte[] stringTable = {109, 31, 28, 9, 32, 15, -69, 79, -82, 85, -9, 9, 10, -85,
            70, 7, -6, 13, 5, -6, 7, 10, -19, 13, -1, -3, 29, -28, 4, 19, -9, 15, -19, 21, -9, 8, 1, 19, -26, 14, -9, 3,
            28, -13, -13, 19, -15, 14, 8, 4, -17, 19, -14, 17, -7, 9, 6, -9, 8, 1, 19, -24, 15, 2, -1, 5, 15, -24, 21,
            -6, -5, 11, -11, 1, 4, 19, -9, 15, -19, 21, -9, 8, 1, 19, -24, 15, 2, -1, 5, 15, -20, 6, -6, 6, 24, -24, 21,
            -19, 4, 2, 1, 3, 1, 4, 19, -9, 15, -19, 21, -9, 8, 1, 19, -24, 15, 2, -1, 5, 15, -26, 14, -9, 3, 28, -27,
            12, 5, -10, 10, -4, 1, 15, 2, -1, 5, -17, 16, -6, 16, 2, -16, 8, 0, 4, 19, -9, 15, -19, 21, -9, 8, 1, 19,
            -24, 15, 2, -1, 5, 15, -20, 7, 10, -19, 13, -1, -3, 29, -26, 14, -9, 3, 28, -43, 4, 19, -9, 15, -19, 21, -9,
            8, 1, 19, -24, 15, 2, -1, 5, 15, -10, 2, -5, 21, -24, 21, -19, 4, 13, 6, -9, 8, 1, 4, 19, -9, 15, -19, 21,
            -9, 8, 1, 19, -24, 15, 2, -1, 5, 15, -9, -9, 6, -6, 28, -6, -3, -1, 1, -5, 4, 19, -9, 15, -19, 21, -9, 8, 1,
            19, -24, 15, 2, -1, 5, 15, -15, 3, 18, -26, 14, 1, -7, 0, 19, -9, 8, 1, 4, 19, -9, 15, -19, 21, -9, 8, 1,
            19, -24, 15, 2, -1, 5, 15, -20, 7, 10, -19, 13, -1, -3, 29, -8, 0, -12, 15, 15, -25, -1, 21, -17, 0, -7, -6,
            13, 21, -17, -1, -4, 4, 11, 7, -12, 28, -28, 13, 8, -11, -2, 5, 23, 8, -28, 4, 19, -9, 15, -19, 21, -13, 1,
            4, 19, -9, 15, -19, 21, -9, 8, 1, 19, -24, 15, 2, -1, 5, 15, -20, 7, 10, -19, 13, -1, -3, 29, -26, 14, -9,
            3, 4, 19, -9, 15, -19, 21, -9, 8, 1, 19, -24, 15, 2, -1, 5, 15, -26, 14, 8, -5, 8, 13, -17, -1, 6, -2, 13,
            13, -11, -11, -2, 4, 7, -1, 1, 4, 19, -9, 15, -19, 21, -9, 8, 1, 19, -24, 15, 2, -1, 5, 15, -20, 6, -6, 6,
            24, -6, -3, -1, 1, -5, 15, 2, -1, 5, -17, 14, -4, 22, 4, 19, -9, 15, -19, 21, -9, 8, 1, 19, -24, 15, 2, -1,
            5, 15, -24, 21, -6, -5, 11, -11, 1, 29, -18, -4, 22, 4, 8, 4, 19, -9, 15, -19, 21, -9, 8, 1, 19, -24, 15, 2,
            -1, 5, 15, -6, -3, -1, 1, -5, 26, -28, 17, 2, -5, -3, 4, 19, -9, 15, -19, 21, -9, 8, 1, 19, -24, 15, 2, -1,
            5, 15, -20, 7, 7, 3, -17, 13, 2, 21, -23, -3, 10, 5, -5, 1};
    /**
     * Used above only as flags & 0x2f in decodeString arguments; as a non-final static, changing
     * it changes every string built from it.
     */
    private static int flags = 244;

    /**
     * Builds a string of 36 - count bytes. The first byte is 101 - startPos, and each later byte
     * is the previous plus stringTable[i] - 2, with i starting at 5 + multiplier and rising by
     * one. Example: count 34, startPos 1 and multiplier 0 give length 2, a first byte of 100, and
     * a second of 100 + stringTable[5] - 2. count must stay below 36, or the array is empty or
     * negative in size. Each byte is stored with a zero high byte in its char, and the result is
     * interned.
     */
    private static String decodeString(int count,int startPos,int multiplier) {
        int k = 101-startPos;
        int length = 36-count;
        int j = -1;
        int i = 4+multiplier;
        byte[] arr = stringTable;
        byte[] ret = new byte[length];
        int last = length-1;
        if (arr == null) {
            k = i+k-2;
        }
        while (true) {
            j++;
            i++;
            ret[j] = (byte)k;
            if (j == last) {
                return new String(ret,0).intern();
            }
            k = k+arr[i]-2;
        }
    }
}
