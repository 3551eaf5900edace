package app.core;

import android.support.v4.app.Fragment;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.UiEventType;

public class PrivacyDialogHelper {
	
	public static void openPrivacyDialog() {

		// The analytics event is recorded before the open event is posted.
		GA.難經本義(GA.MainWindowActions.PrivacyProtectionButtonPressed);

		AppContext.getEventBus().publish(UiEventType.OpenPrivacyProtectionDialog.newEvent());
	}

    public static void showPrivacyDialog(Fragment f) {
        
        // On KitKat or later, with the septenary setting on, confirm dialog 1 is shown with f as
        // target. Otherwise the privacy dialog opens directly.
        if( VersionChecks.isKitKatOrLater()
        		&& SettingsRegistry.getSeptenarySettings().isEnabled()) {

			ConfirmDialogs.show(f.getFragmentManager(), 1, f);
			
        } else {
        	openPrivacyDialog();
        }
        
    }
	
}
