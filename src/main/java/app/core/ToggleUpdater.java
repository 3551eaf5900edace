package app.core;

class ToggleUpdater implements Runnable {
	
	final PrivacyToggleDialogFragment fragment;
	
	ToggleUpdater(PrivacyToggleDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {

		if(fragment.callback != null) {
			fragment.callback.onDone();
		}

		// Dismisses only while resumed; the callback is notified either way.
		if(fragment.isResumed()) {
			fragment.dismiss();
		}
		
	}

}
