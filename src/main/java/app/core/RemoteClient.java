package app.core;

import android.os.Bundle;
import android.os.DeadObjectException;
import android.util.Log;

/**
 * RemoteApi state that runs requests at once. A dead remote leads to a posted retry instead of an
 * exception.
 */
public class RemoteClient implements RemoteApi {

    private final ConnectionManager2 owner;

    private static final byte[] encodedData = {49, -91, 81, 34, -13, 0, -1, 8, 1, -18, 14, 0, -19, -14, -5, 12, 5, -3, 68, -69, -6, 3, 0, 67, -88, 14, -2, -4, 6, 68, -71, -7, -10, 1, 10, -2, -6, 6, 70, -82, -5, 15, -17, 15, -21, 2, 68, -68, -13, 0, -1, 8, 1, -18, 10, -7, 0, 77, -85, 4, 78, -40, -41, -1, 7, -6, 6, 68, -49, -29, 10, -25, 88, -84, 13, -14, -5, 12, 5, -3, -15, 82, -88, 21, -19, 82, -77, -4, -5, -2, 5, -3, -1, -45, 0, -1, 8, 1, -18, 14, 0};
    private static int seed = 80;

    // Rebuilds a string from the delta-encoded byte table.
    private static String decode(int valueKey, int lengthKey, int indexKey) {
        int value = valueKey + 67;
        int position = 0;
        int index = 89 - indexKey * 2;
        byte[] data = encodedData;
        int length = lengthKey + 9;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = value + -index - 1;
        }
        while (true) {
            out[position] = (byte) value;
            if (position == last) {
                return new String(out, 0);
            }
            index++;
            byte delta = data[index];
            position++;
            value = value + -delta - 1;
        }
    }

    public RemoteClient(ConnectionManager2 owner) {
        this.owner = owner;
    }

    /**
     * Registers the request first, then either connects it or completes it with status 17.
     */
    private <A extends ApiClientKey.AnyClient> void executeOnce(ConnectionManager2.Client<A> request) throws DeadObjectException {
        owner.addClient(request);
        ApiClientKey.AnyClient client = owner.getClient(request.getClientKey());
        // A stored result for the key blocks connecting only while the client is disconnected.
        if (client.isConnected() || !owner.clientResults.containsKey(request.getClientKey())) {
            ((ConnectionManager2.Client) request).connect(client);
        } else {
            request.setRetryConfig(new Controller2(17));
        }
    }

    @Override
    public <A extends ApiClientKey.AnyClient, R extends Result2, T extends ApiRequests.Request<R, A>> T execute2(final T request) {
        return executeWithRetry(request);
    }

    public <A extends ApiClientKey.AnyClient, T extends ApiRequests.Request<? extends Result2, A>> T executeWithRetry(final T request) {
        try {
            executeOnce((ConnectionManager2.Client) request);
            return request;
        } catch (DeadObjectException e) {
            // The request is still returned to the caller. The posted RetryCallback later replays
            // onStateChange(1).
            owner.postTask(new RetryCallback(this, this));
            return request;
        }
    }

    @Override
    public void reset() {
        // Order: stored results are cleared, requests cancelled and the connection result reset
        // before queued events are drained.
        owner.clientResults.clear();
        owner.cancelAllRequests();
        owner.setConnectionResult(null);
        owner.eventDispatcher.drain();
    }

    @Override
    public void drain() {
        // Each request is removed before it runs, so one that throws is logged and dropped, not
        // retried, and the loop still ends.
        while (!owner.pendingRequests.isEmpty()) {
            try {
                executeOnce(owner.pendingRequests.remove());
            } catch (DeadObjectException e) {
                Log.w(decode(encodedData[59], encodedData[21], encodedData[5]).intern(), decode(seed&0x3c, ((seed&0x3c)|8), 39).intern(), e);
            }
        }
    }

    @Override
    public void onBundle(Bundle bundle) {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onStateChange(int state) {
        // State 1 reconnects the owner before any active client is failed.
        if (state == 1) owner.connect();
        for (final ConnectionManager2.Client<?> client: owner.activeClients) {
            // Every active client is given status 8 with a message, whatever the new state is.
            client.setConfig(new Controller2(8, decode(-encodedData[42], 45-7, 23).intern()));
        }
        owner.setConnectionResult(null);
        owner.eventDispatcher.onStateChange(state);
        owner.eventDispatcher.drain();
        // State 2 resets the owner only after the dispatcher has seen and drained the change.
        if (state == 2) owner.onStop();
    }

    @Override
    public void onEvent(ConnectionData connectionData, ApiClientKey<?> instanceId, int requestCode) {
    }

    @Override
    public String describe() {
        return (decode(encodedData[5], encodedData[5], 43)).intern();
    }
}
