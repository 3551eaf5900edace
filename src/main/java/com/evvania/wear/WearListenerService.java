package com.evvania.wear;

import com.google.android.gms.wearable.WearableListenerService;

import app.core.BeepAlarm;
import app.core.Event2;

/**
 * Hears the app's watch: its "find my phone" request starts the beep, which the beep's
 * notification or screen stops.
 */
public class WearListenerService extends WearableListenerService {
    static final String PATH_FIND_PHONE = "/find_phone";

    @Override
    public void 難經本義(Event2 messageEvent) {
        if (PATH_FIND_PHONE.equals(messageEvent.getLabel()) && !BeepAlarm.getInstance().isActive()) {
            BeepAlarm.getInstance().start();
        }
    }
}
