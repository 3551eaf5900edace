/*
 * Receives broadcasts and, whatever the intent, asks its owner to refresh, passing false to
 * refresh.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConnectivityReceiver
        extends BroadcastReceiver {

    final Callback3 owner;

    ConnectivityReceiver(Callback3 owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.owner.refresh(false);
    }
}
