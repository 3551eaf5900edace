package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;

import java.lang.ref.WeakReference;

/**
 * Progress dialog that is shown while the privacy mode is switched. The switch runs on the main
 * handler. A connectivity callback posts ToggleUpdater, which notifies the host and dismisses the
 * dialog.
 */
public class PrivacyToggleDialogFragment extends TrackedActivity
	implements ScreenStateListener {
	
	private boolean privacyEnabled;
	
	ActivityCallback callback;

	private ToggleTask toggleTask;

	private static final byte[] encodedBytes = new byte[] {
            118, 7, -8, -62, -52, 8, -15, 80, -70, -1, -16, 68, -80, 81, -69, -6,
            66, -81, -10, 6, -3, -5, 0, -8, 12, -1, -20, 8, -9, -2, 12, -17,
            -5, 8, -4
    };
	
	private static int seed = 163;

	public static PrivacyToggleDialogFragment newInstance() {
        // Without an argument, the target is the opposite of the current quinary setting.
        return newInstance(! SettingsRegistry.getQuinarySettings().isReminderEnabled());
    }

    public static PrivacyToggleDialogFragment newInstance(boolean enablePP) {

        PrivacyToggleDialogFragment f = new PrivacyToggleDialogFragment();

        Bundle args = new Bundle();

        // onCreate reads this flag with the same decoded key, so the two must match.
        args.putBoolean(
                decodeString(encodedBytes[22], encodedBytes[22], encodedBytes[22]).intern(),
                enablePP
        );
        f.setArguments(args);

        return f;
    }

    public interface ActivityCallback {

        void onDone();

    }
	
	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		if(activity instanceof ActivityCallback) {
			callback = (ActivityCallback)activity;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();

        // Throws when no arguments bundle is set; both newInstance overloads always set one.
        if(args == null) {
            throw new IllegalStateException(
                    decodeString(-encodedBytes[9], -encodedBytes[9], -encodedBytes[9])
                            .intern()
            );
        }
		
		// A missing key falls back to the inverse of the current setting, as newInstance does.
		privacyEnabled = args.getBoolean(
                decodeString(encodedBytes[22], encodedBytes[22], encodedBytes[22]).intern(),
                ! SettingsRegistry.getQuinarySettings().isReminderEnabled()
        );

		GA.論脈有輕重(privacyEnabled);

		toggleTask = new ToggleTask(this);
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		
		// ToggleTask holds this fragment weakly, so it ends without effect if the fragment has
		// been collected.
		postToMainHandler(toggleTask);
	
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		ProgressDialog progressDialog = new ProgressDialog(getActivity());

		// The message follows the setting at the time the dialog is built: enabled means switching
		// back to normal.
		if(SettingsRegistry.getQuinarySettings().isReminderEnabled()) {
			progressDialog.setMessage(getString(R.string.str_pp_toggle_mode_tonormal));
		} else {
			progressDialog.setMessage(getString(R.string.str_pp_toggle_mode_tohidden));
		}

		return progressDialog;
	}

	@Override
	public void onConnectivityChanged(boolean connected) {
		
		postToMainHandler(new ToggleUpdater(this));
		
	}

	@Override
	public void onReset() {
		
	}

	@Override
	public void onScreenOff() {
		
	}

	@Override
	public void onScreenOn() {
		
	}
	
	private void postToMainHandler(Runnable action) {

        Handler mainHandler = AppContext.getMainHandler();

        // removeCallbacks matches by instance, so a reused ToggleTask is queued at most once. Each
        // new ToggleUpdater is queued separately.
        mainHandler.removeCallbacks(action);
        mainHandler.post(action);

    }
	
	private void postDelayedToMainHandler(Runnable action, long delayMillis) {

        Handler mainHandler = AppContext.getMainHandler();

        mainHandler.removeCallbacks(action);
        mainHandler.postDelayed(action, delayMillis);

    }

	@Override
	public String getTrackingName() {
		return getString(R.string.sn_privacy_protection_switch);
	}

	// Builds a string from the key table starting at the given offsets.
	private static String decodeString(int value0, int value1, int value2) {

        int current = 112 - value2 * 47;
        int i = 20 - value0 * 17;
        byte[] key = encodedBytes;
        // Output length is 15 + 3 * value1. Key reads start at index 21 - 17 * value0.
        byte[] result = new byte[15 + value1 * 3];

        int idx = -1;

        if (key == null) {
            current += -(result.length - 1) - 3;
        }

        while (true) {
            idx++;
            i++;

            result[idx] = (byte) current;

            if (idx == result.length - 1) {
                break;
            }

            current += -(key[i]) - 3;
        }

        return new String(result, 0);
    }

    /**
     * Applies the fragment's target state once the application reports ready.
     */
    static class ToggleTask implements Runnable {

        private WeakReference<PrivacyToggleDialogFragment> fragmentRef;

        public ToggleTask(PrivacyToggleDialogFragment f) {
            fragmentRef = new WeakReference<PrivacyToggleDialogFragment>(f);
        }

        @Override
        public void run() {

            PrivacyToggleDialogFragment f = fragmentRef.get();

            if(f == null) {
                return;
            }

            // retries every 200 ms until the application is ready
            if( KMSApplication.getInstance().isReady() ) {
                AppContext.getProfileStore().hideMessage(f.privacyEnabled, f, null);
            } else {
                f.postDelayedToMainHandler(this, 200);
            }

        }
    }
}
