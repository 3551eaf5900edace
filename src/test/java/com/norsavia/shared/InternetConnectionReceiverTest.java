package com.norsavia.shared;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The receiver waits for a usable connection, tells its listener once and lets go.
 */
@RunWith(RobolectricTestRunner.class)
public class InternetConnectionReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    private void network(NetworkInfo.State state, int type) {
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, state));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theFirstUsableConnectionIsReportedOnce() {
        List<Integer> types = new ArrayList<>();
        InternetConnectionReceiver.ConnectionListener listener = types::add;
        InternetConnectionReceiver receiver = new InternetConnectionReceiver(app, listener);
        receiver.register();

        network(NetworkInfo.State.DISCONNECTED, ConnectivityManager.TYPE_WIFI);
        network(NetworkInfo.State.CONNECTED, ConnectivityManager.TYPE_BLUETOOTH);
        assertEquals(0, types.size());

        network(NetworkInfo.State.CONNECTED, ConnectivityManager.TYPE_MOBILE);
        network(NetworkInfo.State.CONNECTED, ConnectivityManager.TYPE_WIFI);
        assertEquals(1, types.size());
        assertEquals(ConnectivityManager.TYPE_MOBILE, (int) types.get(0));
        assertEquals(0, shadowOf(app).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.broadcastReceiver == receiver).count());
    }
}
