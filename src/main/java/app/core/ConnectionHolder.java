/*
 * Pairs a remote service connection with a listener wrapper built around the given callback, so
 * both travel as one object; ServiceConnector reads both parts and does nothing when either is
 * null.
 */
package app.core;

import android.support.annotation.Keep;

import com.google.android.gms.internal.zzen;
import com.google.android.gms.internal.zzhl;

@Keep
public class ConnectionHolder {
    private final zzhl listener;
    private final zzen c;

    public ConnectionHolder(zzen c, ConnectionCallback callback) {
        this.c = c;
        this.listener = new zzhl(callback);
    }

    public zzhl getListener() {
        return listener;
    }

    public zzen getConnection() {
        return c;
    }
}
