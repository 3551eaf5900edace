/*
 * Network callback that reruns ScanScheduler.scheduleScan with its stored Context on every network
 * type change, retrying the scheduling that waited for connectivity.
 */
package app.core;

import android.content.Context;

import com.norsavia.shared.InternetConnectionReceiver;

final class ScanConnectionListener implements InternetConnectionReceiver.ConnectionListener {
    final Context context;

    ScanConnectionListener(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onNetworkTypeChanged(int networkType) {
        ScanScheduler.scheduleScan(this.context);
    }
}
