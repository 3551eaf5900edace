/*
 * Contract for looking up information for a Context: a status code plus last-updated and expiry
 * times.
 */
package app.core;

import android.content.Context;

public interface InfoProvider {
    class Info {
        public int status;
        public long lastUpdated;
        public long expiry;
    }
    Info getInfo (Context context);
}
