package app.core;

import android.os.Bundle;

import java.util.Collections;

/**
 * RemoteApi state in which requests are queued rather than run.
 */
public class LocalClient implements RemoteApi {

    private final ConnectionManager2 owner;
    private static final byte[] encodedData = {24, 27, -110, 55, 5, 10, -16, 12, -1, 0, -9, -2, 17, -15, -1};
    private static int seed = 5;

    // Rebuilds a string from the delta-encoded byte table.
    private static String decode(int valueKey, int lengthKey, int indexKey) {
        byte[] data = encodedData;
        int index = 4 - indexKey * 3;
        int value = valueKey * 4 + 68;
        // length is 12 - lengthKey * 4: 12 bytes for lengthKey 0 and 8 for lengthKey 1. lengthKey
        // must stay below 3.
        int length = 12 - lengthKey * 4;
        int position = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            int start = index;
            index++;
            value = start + value;
        }
        while (true) {
            out[position] = (byte) value;
            if (position == last) {
                return new String(out, 0);
            }
            byte delta = data[index];
            position++;
            index++;
            value += delta;
        }
    }

    @Override
    public String describe() {
        return (decode(encodedData[9], encodedData[9], 0)).intern();
    }

    public LocalClient(ConnectionManager2 owner) {
        this.owner = owner;
    }

    @Override
    public <A extends ApiClientKey.AnyClient, R extends Result2, T extends ApiRequests.Request<R, A>> T execute2(final T request) {
        // The request is only queued. RemoteClient.drain later removes and executes the entries of
        // pendingRequests.
        owner.pendingRequests.add(request);
        return request;
    }

    @Override
    public void drain() {
        owner.disconnectAll();
        // The replacement is an immutable empty set, so adding a listener afterwards throws.
        owner.listeners = Collections.emptySet();
    }

    @Override
    public void reset() {
        for (final ConnectionManager2.Client<?> client: owner.pendingRequests) {
            // The death listener is detached before each deliberate disconnect.
            client.setDeathListener(null);
            client.disconnect();
        }
        // The queue is cleared only after every queued client has been disconnected.
        owner.pendingRequests.clear();
        owner.clientResults.clear();
        owner.cancelAllRequests();
    }

    @Override
    public void onBundle(Bundle bundle) {

    }

    @Override
    public void onDisconnected() {
        owner.enterConnectingState();
    }

    @Override
    public void onStateChange(int state) {

    }

    @Override
    public void onEvent(ConnectionData connectionData, ApiClientKey<?> instanceId, int requestCode) {

    }

}
