/*
 * Carries an owner and an ad response. When run, it logs the response through the event logger,
 * together with a value reached via the owner's enclosing instance.
 */
package app.core;

import com.google.android.gms.ads.internal.zzk;

public class ResponseRunnable implements Runnable {
    final zzk.u50c5u8f38u5165u539fu6587 owner;
    final AdResponse response;

    public ResponseRunnable(zzk.u50c5u8f38u5165u539fu6587 requestOwner, AdResponse adResponse) {
        this.owner = requestOwner;
        this.response = adResponse;
    }

    @Override
    public void run() {
        AdLogger.getEventLogger().logResponse(this.owner.this$0.二難.難經本義卷上, this.response);
    }
}
