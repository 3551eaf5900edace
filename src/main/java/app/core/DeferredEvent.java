/*
 * Holds an event and its bundle until UcpManager reports ready, then passes both to the
 * dispatcher's dispatchEvent.
 */
package app.core;

import android.os.Bundle;

class DeferredEvent implements UcpManager.Callback {
	DeferredEvent(UcpEventDispatcher parent, String event, Bundle bundle) {
		outer = parent;
		this.event = event;
		this.data = bundle;
	}

	@Override
	public void onReady() {
		outer.dispatchEvent(event, data);
	}

	final UcpEventDispatcher outer;
	final String event;
	final Bundle data;
}
