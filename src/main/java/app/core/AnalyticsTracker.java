/*
 * Implements ResultCallback by sending most callbacks to a static GA.難經本義 overload, pairing a
 * fixed action constant or a boolean with the callback's arguments. onDetectedWithInfo instead
 * writes a token and email into the PurchaseSettings from SettingsRegistry.getSenarySettings, and
 * onCompleted does nothing.
 */
package app.core;

import android.text.TextUtils;

import com.google.android.apps.analytics.easytracking.GA;
import com.google.android.apps.analytics.easytracking.GA.IpmActions;
import com.google.android.apps.analytics.easytracking.GA.IpmSignatureCheckingResult;
import com.google.android.apps.analytics.easytracking.GA.LNCSActions;
import com.google.android.apps.analytics.easytracking.GA.OtherIpmActions;

public class AnalyticsTracker implements ResultCallback {
    private static final String TAG = AnalyticsTracker.class.getSimpleName();
    @Override
    public void onDetected(String message) {
        // Detected messages go out under IpmActions.Downloaded, errors under LNCSActions and
        // warnings under OtherIpmActions.
        GA.難經本義(IpmActions.Downloaded, message);
    }
    @Override
    public void onError(String message) {
        GA.難經本義(LNCSActions.Downloaded, message);
    }

    @Override
    public void onWarning(String message) {
        GA.難經本義(OtherIpmActions.Downloaded, message);
    }

    @Override
    public void onDetectedWithInfo(String message, String mail) {
        // The settings object is fetched on every call, even when the check below stores nothing.
        PurchaseSettings settings = SettingsRegistry.getSenarySettings();
        // Both values must be non-empty and must differ, so a call with message "a" and mail "a"
        // leaves the settings untouched.
        if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(mail) && !message.equals(mail)) {
            settings.setToken(message);
            settings.setEmail(mail);
            // The two setters run before saveAll, so both values are saved by the same call.
            settings.saveAll();
        }
    }

    @Override
    public void onResult(boolean verified) {
        GA.難經本義(verified);
    }

    @Override
    public void onResultWithMessage(boolean result, String message) {
        // The boolean picks Verified or NotVerified, so a false result is still sent, with its
        // message.
        GA.難經本義(result
            ? IpmSignatureCheckingResult.Verified : IpmSignatureCheckingResult.NotVerified,
            message);
    }

    @Override
    public void onCompleted() {
        // do nothing
    }
}
