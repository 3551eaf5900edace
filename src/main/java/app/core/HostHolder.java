/*
 * Holds a single AdSession, fixed at construction, and @Keep protects the class from code
 * shrinking.
 */
package app.core;

import android.support.annotation.Keep;

@Keep
public class HostHolder {
    private final AdSession host;

    public HostHolder(AdSession realSession) {
        this.host = realSession;
    }
}
