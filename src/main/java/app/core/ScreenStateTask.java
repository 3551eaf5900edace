/*
 * Makes privacy protection follow the screen state. When the application context is a
 * KMSApplication and the profile settings are enabled, protection is turned on while
 * ScreenStateChangedReceiver reports the screen on, and off otherwise.
 */
package app.core;

import android.content.Context;

import com.evvania.kmsdaemon.ScreenStateChangedReceiver;
import com.evvania.kmsshared.KMSApplication;

public class ScreenStateTask implements Runnable {
    final Context context;
    final ScreenStateChangedReceiver receiver;

    public ScreenStateTask(ScreenStateChangedReceiver screenStateChangedReceiver, Context context) {
        this.receiver = screenStateChangedReceiver;
        this.context = context;
    }

    @Override
    public void run() {
        KMSApplication kMSApplication;
        try {
            // A failing cast is caught and leaves null, so the task then does nothing.
            kMSApplication = (KMSApplication) this.context.getApplicationContext();
        } catch (Exception e) {
            e.printStackTrace();
            kMSApplication = null;
        }
        if (kMSApplication != null) {
            PrivacyProtectionSettings settings = AppContext.getProfileStore();
            if (settings.isEnabled()) {
                settings.setProtectionEnabled(ScreenStateChangedReceiver.getScreenOn());
            }
        }
    }
}
