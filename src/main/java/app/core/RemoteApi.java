package app.core;

import android.os.Bundle;

/**
 * State contract for ConnectionManager2. LocalClient queues requests and RemoteClient executes
 * them.
 */
public interface RemoteApi {
    void drain();
    void onBundle(Bundle bundle);
    void onDisconnected();
    void onStateChange(int state);
    void onEvent(ConnectionData connectionData, ApiClientKey<?> instanceId, int requestCode);
    String describe();

    <A extends ApiClientKey.AnyClient, R extends Result2, T extends ApiRequests.Request<R, A>> T execute2(final T request);
    void reset();
}
