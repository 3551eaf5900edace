/*
 * Contract for receiving a Bundle of data addressed by a path string.
 */
package app.core;

import android.os.Bundle;

public interface BundleHandler {
    void handleBundle(String path, Bundle data);
}
