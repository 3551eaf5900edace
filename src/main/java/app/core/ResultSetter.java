package app.core;

import android.content.Context;

class ResultSetter implements Runnable {
    final Context context;
    final DeviceInfoHelper owner;

    ResultSetter(DeviceInfoHelper owner, Context context) {
        super();
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        // The value is stored and waiters are woken under the same lock, so anyone waiting on
        // userAgentLock sees the new value.
        synchronized (this.owner.userAgentLock) {
            this.owner.cachedUserAgent = this.owner.getWebViewUserAgent(this.context);
            this.owner.userAgentLock.notifyAll();
        }
    }
}
