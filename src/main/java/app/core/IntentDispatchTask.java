package app.core;

import android.content.Intent;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GcmListenerService;

/**
 * Runs GcmListenerService.難經本義 for one service and intent on a background thread.
 */
public class IntentDispatchTask extends AsyncTask {
    final GcmListenerService service;
    final Intent intent;

    public IntentDispatchTask(GcmListenerService service, Intent intent) {
        this.service = service;
        this.intent = intent;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The array must be a Void[] at runtime, or this cast throws ClassCastException.
        return this.dispatchIntent((Void[]) params);
    }

    protected Void dispatchIntent(Void... params) {
        GcmListenerService.難經本義(this.service, this.intent);
        return null;
    }
}
