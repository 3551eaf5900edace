package app.core;

import android.os.Bundle;

public class UcpEventDispatcher extends EventBundleSender {

	private static UcpEventDispatcher instance;

	/**
	 * Created on first use with the delegate UcpManager returns at that time.
	 */
	public static UcpEventDispatcher getInstance() {
		if (instance == null)
			instance = new UcpEventDispatcher(UcpManager.getInstance());
		return  instance;
	}

	private UcpEventDispatcher(AbstractDelegate delegate) {
		super(delegate);
	}

	/**
	 * Events are dropped while UCP is disabled. Until it is connected they are handed to
	 * UcpManager.startWith, which runs them once the connection is made.
	 */
	@Override
	public void sendBundle(String event, Bundle bundle) {
		if (!UcpManager.isEnabled()) {
			return;
		} if (!UcpManager.isInitialized() || !UcpManager.hasPending()) {
			UcpManager.startWith(new DeferredEvent(this, event, bundle));
		} else {
			dispatchEvent(event, bundle);
		}
	}

	/**
	 * Rechecks the connection, so a deferred event that runs while disconnected is dropped.
	 */
	final void dispatchEvent(String event, Bundle bundle) {
		if (UcpManager.hasPending()) {
			super.sendBundle(event, bundle);
		}
	}
}
