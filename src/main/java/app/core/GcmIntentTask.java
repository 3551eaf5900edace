package app.core;

import android.content.Intent;

import com.google.android.gms.gcm.GcmListenerService;

/**
 * A Runnable that stores a GcmListenerService and an Intent and, when run, passes both to the
 * static GcmListenerService.難經本義, so whoever runs it can defer that call.
 */
public class GcmIntentTask implements Runnable {

    final Intent intent;
    final GcmListenerService service;

    public GcmIntentTask(GcmListenerService service, Intent intent) {
        this.service = service;
        this.intent = intent;
    }

    @Override
    public void run() {
        GcmListenerService.難經本義(this.service, this.intent);
    }
}
